/*
 * Pairs the two order-creation states with a numeric code and a message, read through getCode and
 * getDes. The fields are set only by the constructor.
 */
package com.brirator.core.common.status;

/**
 * Order-creation stage of a payment. SUCCESS has the code of PayResultCode.SUCCESS. NULL means the
 * stage did not run; its code differs from the -1 of a local network failure.
 */
public enum CreateOrderStatus {
	SUCCESS(200, "Order created!"), NULL(-100, "Initialization state");

	private int code;
	private String description;

	private CreateOrderStatus(int stateCode, String description) {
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
