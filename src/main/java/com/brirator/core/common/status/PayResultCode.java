/*
 * Maps the outcomes of the order-creation API to codes and messages. FAIL_SIGNATURE_ERROR shares
 * 10401 with the other API result enums.
 */
package com.brirator.core.common.status;

/**
 * Result of the order-creation API. SUCCESS has the code of CreateOrderStatus.SUCCESS.
 */
public enum PayResultCode {
	SUCCESS(200, "Order created!"),
	FAIL_SIGNATURE_ERROR(10401, "Signature error returned by pay API!");

	private int code;
	private String description;

	private PayResultCode(int stateCode, String description) {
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
