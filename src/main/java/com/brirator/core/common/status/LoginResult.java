/*
 * Login, logout and authorization outcomes, each pairing a numeric status code with a fixed
 * English message.
 */
package com.brirator.core.common.status;

public enum LoginResult {
	SUCCESS(200, "Login successful!"), LOGOUT_SUCCESS(10201, "Logout successful!"), CANCEL(10700,
			"Login canceled by user!"), FAIL(10400, "Login failed!"), FAIL_SIGNATURE_ERROR(10401,
			"Signature error returned by account API!"), FAIL_NORESPONE(
			10402,
			"The server did not return data or could not connect to the server!"
	), AUTHORIZED(10100, "Authorized success!"), AUTHFAIL(10101,
			"Authorization failure!"
	), REAUTH(10102, "Need to reauthorize!"), NULL(-1, "Initialization state");

	private int code;
	private String description;

	private LoginResult(int stateCode, String description) {
		this.code = stateCode;
		this.description = description;
	}

	/**
	 * Linear search over values(); the codes are distinct, so at most one matches, and an unknown
	 * code such as 999 yields NULL (code -1), never a null reference.
	 */
	public static LoginResult fromStatusCode(int stateCode) {
		LoginResult[] resultArr = LoginResult.values();

		for (LoginResult state : resultArr) {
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
