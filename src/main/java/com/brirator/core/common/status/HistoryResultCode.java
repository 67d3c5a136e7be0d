/*
 * Maps the outcomes of the history-order API to codes and messages, read through getCode and
 * getDes.
 */
package com.brirator.core.common.status;

/**
 * Result of the history-order API. SUCCESS has the code of QueryOrderStatus.SUCCESS.
 */
public enum HistoryResultCode {
	SUCCESS(200, "Orders queried!"),
	FAIL(10400, "Order query failed!"),
	/**
	 * 10401 is also the signature-error code in PayResultCode, VerifyResultCode and SkuResultCode,
	 * so the code alone does not tell which API failed.
	 */
	FAIL_SIGNATURE_ERROR(10401, "Signature error returned by order API!");

	private int code;
	private String description;

	private HistoryResultCode(int stateCode, String description) {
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
