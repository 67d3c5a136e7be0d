/*
 * Mutable generic holder pairing one value with a type-name string; both start null until set.
 */
package com.brirator.core.common.event;

public class DataHolder<T> {
	private T data;
	private String typeName;

	public T getData() {
		return data;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
