/*
 * Holds the details of a payment order (product code, platform order id, goods id, amount and
 * currency) on top of the shared result and extra arguments. It can be filled from PayOrderBuilder
 * or created empty. Amount and currency are kept as plain strings with no parsing or checks, so
 * their format is whatever the caller supplied.
 */
package com.brirator.task.pay.order;

import com.brirator.core.common.entity.Result;

public class PayOrder extends TaskBase {
	private String productCode;
	private String platformOrderId;
	private String goodsId;
	private String amount;
	private String currency;

	/**
	 * An empty order leaves every field null; after construction only the product code and the
	 * inherited result and extra arguments have setters.
	 */
	public PayOrder() {
	}

	/**
	 * Public, unlike the other tasks' constructors, so it can also be called directly with a
	 * builder.
	 */
	public PayOrder(PayOrderBuilder builder) {
		setRes(builder.res);
		setExtArgs(builder.extArgs);

		productCode = builder.productCode;
		platformOrderId = builder.platformOrderId;
		goodsId = builder.goodsId;
		amount = builder.amount;
		currency = builder.currency;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getPlatformOrderId() {
		return platformOrderId;
	}

	public String getProductCode() {
		return productCode;
	}

	/**
	 * Returns the same protected field as TaskBase.getRes, so the result read here matches the
	 * base class.
	 */
	@Override
	public Result getRes() {
		return res;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public static final class PayOrderBuilder {
		private String amount;
		private String currency;
		private String extArgs;
		private String goodsId;
		private String platformOrderId;
		private String productCode;
		private Result res;

		public PayOrderBuilder amount(String amount) {
			this.amount = amount;
			return this;
		}

		public PayOrder build() {
			return new PayOrder(this);
		}

		public PayOrderBuilder currency(String currency) {
			this.currency = currency;
			return this;
		}

		public PayOrderBuilder extArgs(String extArgs) {
			this.extArgs = extArgs;
			return this;
		}

		public PayOrderBuilder goodsId(String goodsId) {
			this.goodsId = goodsId;
			return this;
		}

		public PayOrderBuilder platformOrderId(String platformOrderId) {
			this.platformOrderId = platformOrderId;
			return this;
		}

		public PayOrderBuilder productCode(String productCode) {
			this.productCode = productCode;
			return this;
		}

		public PayOrderBuilder res(Result res) {
			this.res = res;
			return this;
		}
	}
}
