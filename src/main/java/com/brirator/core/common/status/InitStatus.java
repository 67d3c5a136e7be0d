/*
 * Holds the two init outcomes with their codes and messages, read through getCode and getDes. The
 * messages are fixed English strings in code, not resources.
 */
package com.brirator.core.common.status;

/**
 * Result of the SDK init. SUCCESS has the code of ResultCode.SUCCESS; FAIL_NONETWORK's text is
 * shown to the user.
 */
public enum InitStatus {
	SUCCESS(200, "Initialization successful!"),
	FAIL_NONETWORK(10403, "No network connection. Please check your network and try again.");

	private int code;
	private String description;

	private InitStatus(int stateCode, String description) {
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
