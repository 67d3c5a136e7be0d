/*
 * Holds the history-query outcome as a code and a message. Only success is represented.
 */
package com.brirator.core.common.status;

/**
 * Result of a history order query. SUCCESS has the code of HistoryResultCode.SUCCESS.
 */
public enum QueryOrderStatus {
	SUCCESS(200, "Orders queried!");

	private int code;
	private String description;

	private QueryOrderStatus(int stateCode, String description) {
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
