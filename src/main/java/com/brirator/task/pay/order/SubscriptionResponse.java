/*
 * Response type of the subscription order query, extending TaskBase; its one list of
 * PurchaseRecord entries is handed out by the getter as the field itself.
 */
package com.brirator.task.pay.order;

import com.brirator.core.common.entity.PurchaseRecord;

import java.util.List;

/**
 * One record per subscription purchase the server has verified, with its expiry time in ms.
 */
public class SubscriptionResponse extends TaskBase {
	private List<PurchaseRecord> subsOrders;

	public List<PurchaseRecord> getSubsOrders() {
		return subsOrders;
	}
}
