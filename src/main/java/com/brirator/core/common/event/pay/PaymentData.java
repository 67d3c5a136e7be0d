/*
 * Generic holder pairing a value of any type T with its PayInfo, the payment Result and a
 * supplementary flag. It has only a no-argument constructor and setters, so callers fill it step
 * by step; anything not set reads back as null or false.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.Result;

/**
 * 支付数据及其支付结果
 */

public class PaymentData<T> {

	/**
	 * The caller chooses T, and nothing here checks the value.
	 */
	private T data;

	private PayInfo paymentInfo;
	private Result paymentResult;
	private boolean supplementary;

	public PaymentData() {

	}

	public T getData() {
		return data;
	}

	public PayInfo getPaymentInfo() {
		return paymentInfo;
	}

	public Result getPaymentResult() {
		return paymentResult;
	}


	public boolean isSupplementary() {
		return supplementary;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setPaymentInfo(PayInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public void setPaymentResult(Result paymentResult) {
		this.paymentResult = paymentResult;
	}

	public void setSupplementary(boolean supplementary) {
		this.supplementary = supplementary;
	}
}
