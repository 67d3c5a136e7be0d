/*
 * Bundles what a payment order needs: the host Activity, the PayInfo, the RoleInfo, a des string
 * and a Result. The nested Builder collects these with no required values. Build copies them into
 * a new order that has getters and no setters, so any unset value reads as null.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.entity.RoleInfo;

/**
 * 支付单
 */

public class PaymentOrder {

	private Activity activity;
	private PayInfo paymentInfo;
	private RoleInfo roleInfo;
	private String des;
	private Result res;

	private PaymentOrder() {
	}

	/**
	 * Each build call makes a separate order from the builder's current values, so a builder can
	 * be reused after changing some fields.
	 */
	private PaymentOrder(Builder builder) {
		this.activity = builder.activity;
		this.roleInfo = builder.roleInfo;
		this.paymentInfo = builder.paymentInfo;
		this.res = builder.res;
		this.des = builder.des;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getDes() {
		return des;
	}

	public PayInfo getPaymentInfo() {
		return paymentInfo;
	}

	public Result getRes() {
		return res;
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public static final class Builder {
		private Activity activity;
		private PayInfo paymentInfo;
		private RoleInfo roleInfo;
		private String des;
		private Result res;

		public Builder() {
		}

		public Builder activity(Activity val) {
			activity = val;
			return this;
		}

		public PaymentOrder build() {
			return new PaymentOrder(this);
		}

		public Builder des(String val) {
			des = val;
			return this;
		}

		public Builder paymentInfo(PayInfo val) {
			paymentInfo = val;
			return this;
		}

		public Builder res(Result val) {
			res = val;
			return this;
		}

		public Builder roleInfo(RoleInfo val) {
			roleInfo = val;
			return this;
		}
	}
}
