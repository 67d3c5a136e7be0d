/*
 * Share outcomes with code and English message; 200, 10700, 10400 and -1 match the codes of
 * LoginResult's SUCCESS, CANCEL, FAIL and NULL.
 */
package com.brirator.core.common.status;

public enum ShareResult {
	SUCCESS(200, "Share successful!"), CANCEL(10700, "Share canceled by user!"), FAIL(10400,
			"Share failed!"
	), NULL(-1, "Initialization state");

	private int code;
	private String description;

	private ShareResult(int stateCode, String description) {
		this.code = stateCode;
		this.description = description;
	}

	/**
	 * Any code not among the four, e.g. 10401, maps to NULL.
	 */
	public static ShareResult fromStatusCode(int stateCode) {
		ShareResult[] resultArr = ShareResult.values();

		for (ShareResult state : resultArr) {
			if (state.getCode() == stateCode) {
				return state;
			}
		}

		return NULL;
	}

	public int getCode() {
		return code;
	}

	public String getDes() {
		return description;
	}
}
