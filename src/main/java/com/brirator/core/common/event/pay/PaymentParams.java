/*
 * Carries the Activity, PayInfo and RoleInfo for a payment call. The nested Builder collects them,
 * none required, and build copies them into a new object with getters only. It holds the same
 * three values as PayRequestEvent but does not extend BaseEvent.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.RoleInfo;

public class PaymentParams {

	private Activity activity;
	private PayInfo paymentInfo;
	private RoleInfo roleInfo;

	private PaymentParams() {
	}

	/**
	 * Copies the builder's current values, so an unset one stays null here.
	 */
	private PaymentParams(Builder builder) {
		this.activity = builder.activity;
		this.roleInfo = builder.roleInfo;
		this.paymentInfo = builder.paymentInfo;
	}

	public Activity getActivity() {
		return activity;
	}

	public PayInfo getPaymentInfo() {
		return paymentInfo;
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public static final class Builder {
		private Activity activity;
		private PayInfo paymentInfo;
		private RoleInfo roleInfo;

		public Builder() {
		}

		public Builder activity(Activity val) {
			activity = val;
			return this;
		}

		public PaymentParams build() {
			return new PaymentParams(this);
		}

		public Builder paymentInfo(PayInfo val) {
			paymentInfo = val;
			return this;
		}

		public Builder roleInfo(RoleInfo val) {
			roleInfo = val;
			return this;
		}
	}

}
