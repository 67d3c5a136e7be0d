/*
 * Holds the server-notify outcome as a code and a message. Only success is represented.
 */
package com.brirator.core.common.status;

/**
 * Server-notify stage of a payment. SUCCESS has the code of VerifyResultCode.SUCCESS.
 */
public enum NotifyStatus {
	SUCCESS(200, "Server notified!");

	private int code;
	private String description;

	private NotifyStatus(int stateCode, String description) {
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
