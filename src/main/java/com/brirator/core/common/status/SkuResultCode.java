/*
 * Maps the outcomes of the goods-list and subscription APIs to codes and messages. SUCCESS is 200,
 * and the signature error is 10401, as in the other API result enums.
 */
package com.brirator.core.common.status;

/**
 * Result of the goods-list and subscription APIs.
 */
public enum SkuResultCode {
	SUCCESS(200, "Goods queried!"),
	FAIL_SIGNATURE_ERROR(10401, "Signature error returned by goods API!");

	private int code;
	private String description;

	private SkuResultCode(int stateCode, String description) {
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
