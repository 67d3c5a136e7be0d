/*
 * Holds the outcomes of the store-payment stage as codes and messages. FINISH and SUCCESS have
 * different codes, so a check for a paid state that compares only against 200 misses FINISH.
 */
package com.brirator.core.common.status;

/**
 * Store-payment stage of a payment. SUCCESS has the code of StatusCode.SUCCESS. FINISH counts as
 * paid without a server notify. NULL means the stage did not run; its code differs from -1 and from
 * the store's own response codes.
 */
public enum PaymentStatus {
	SUCCESS(200, "Payment successful!"),
	FINISH(10200, "Payment finished!"),
	NULL(-100, "Initialization state");

	private int code;
	private String description;

	private PaymentStatus(int stateCode, String description) {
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
