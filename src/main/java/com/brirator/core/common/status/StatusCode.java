/*
 * Maps Google Play purchase outcomes to codes and user-readable messages. The store's own codes
 * travel the same path, so a handler tells them apart by range. The smallest value here, 10400, is
 * far above the store's largest, 8. FAIL's 10400 is also used by HistoryResultCode and
 * VerifyResultCode.
 */
package com.brirator.core.common.status;

/**
 * Result of a Google Play purchase. SUCCESS has the code of PaymentStatus.SUCCESS. The codes lie
 * outside the store's own response codes (-3..8), which are reported through the same path.
 */
public enum StatusCode {
	SUCCESS(200, "Purchase successful!"),
	FAIL(10400, "Purchase failed!"),
	CANCEL(10700, "Purchase canceled by user!"),
	NOTCONNECT(10601, "Could not connect to Google Play!"),
	NOTIFYSTOREFAIL(10602, "Could not confirm the purchase with Google Play!"),
	UNSUPPORT(10603, "This purchase is not supported on this device!"),
	NOPRODUCT(10604, "The product is not available!");

	private int code;
	private String description;

	private StatusCode(int stateCode, String description) {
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
