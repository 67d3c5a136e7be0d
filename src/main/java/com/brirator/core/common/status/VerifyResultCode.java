/*
 * Maps the outcomes of the order-verify API to codes and messages. FAIL (10400) and
 * FAIL_SIGNATURE_ERROR (10401) reuse HistoryResultCode's values, so the caller must know which API
 * answered.
 */
package com.brirator.core.common.status;

/**
 * Result of the order-verify API. SUCCESS has the code of NotifyStatus.SUCCESS.
 */
public enum VerifyResultCode {
	SUCCESS(200, "Order verified!"),
	FAIL(10400, "Order verification failed!"),
	FAIL_SIGNATURE_ERROR(10401, "Signature error returned by verify API!");

	private int code;
	private String description;

	private VerifyResultCode(int stateCode, String description) {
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
