/*
 * Event of type INIT_RES that carries a value of type T and a Result.
 */
package com.brirator.core.common.event.result;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;

/**
 * 携带数据与处理结果的事件
 */
public class ResultEvent<T> extends BaseEvent {
	private Result res;
	private T data;

	public ResultEvent() {
		super();
		setEventType(EventType.INIT_RES);
	}

	public T getData() {
		return data;
	}
	public Result getRes() {
		return res;
	}

	/**
	 * Setting both in one call is the only way to change them; passing null clears either one.
	 */
	public void setResult(T data, Result res) {
		this.data = data;
		this.res = res;
	}
}
