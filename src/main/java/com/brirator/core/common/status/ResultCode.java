/*
 * Holds the server success code, 200, and its message, read through getCode and getDes.
 */
package com.brirator.core.common.status;

/**
 * Result code of a server answer. SUCCESS has the code of InitStatus.SUCCESS.
 */
public enum ResultCode {
	SUCCESS(200, "Success!");

	private int code;
	private String description;

	private ResultCode(int stateCode, String description) {
		this.code = stateCode;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDes() {
		return description;
	}
}
