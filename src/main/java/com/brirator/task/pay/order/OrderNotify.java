/*
 * Carries the outcome of an order notification, with the server's reply and a test-order flag,
 * alongside the result and extra arguments inherited from TaskBase. It can only be made through
 * OrderNotifyBuilder, whose build() copies each collected value into the private constructor.
 */
package com.brirator.task.pay.order;

import com.brirator.core.common.entity.Result;

public class OrderNotify extends TaskBase {
	/**
	 * Transient, so default Java serialization skips the server reply; it stays available only in
	 * memory.
	 */
	private transient Result notifyServerResult;
	/**
	 * Left unset on the builder, it defaults to false, so orders count as real unless flagged.
	 */
	private boolean isTestOrder;

	private OrderNotify(OrderNotifyBuilder builder) {
		setRes(builder.res);
		setExtArgs(builder.extArgs);

		notifyServerResult = builder.notifyServerResult;
		isTestOrder = builder.isTestOrder;
	}

	public Result getNotifyServerResult() {
		return notifyServerResult;
	}

	public boolean isTestOrder() {
		return isTestOrder;
	}

	public void setNotifyServerResult(Result notifyServerResult) {
		this.notifyServerResult = notifyServerResult;
	}

	public static final class OrderNotifyBuilder {
		private String extArgs;
		private boolean isTestOrder;
		private Result notifyServerResult;
		private Result res;

		public OrderNotify build() {
			return new OrderNotify(this);
		}

		public OrderNotifyBuilder extArgs(String extArgs) {
			this.extArgs = extArgs;
			return this;
		}

		public OrderNotifyBuilder isTestOrder(boolean isTestOrder) {
			this.isTestOrder = isTestOrder;
			return this;
		}

		public OrderNotifyBuilder notifyServerResult(Result notifyServerResult) {
			this.notifyServerResult = notifyServerResult;
			return this;
		}

		public OrderNotifyBuilder res(Result res) {
			this.res = res;
			return this;
		}
	}
}
