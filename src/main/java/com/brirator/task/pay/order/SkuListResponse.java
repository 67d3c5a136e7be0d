/*
 * Response type of the store goods id query, extending TaskBase, with two id lists that are each
 * read through their own getter.
 */
package com.brirator.task.pay.order;

import java.util.List;

/**
 * Store goods ids of the pay channel, split into one-time products and subscriptions.
 */
public class SkuListResponse extends TaskBase {
	private List<String> inapp;
	private List<String> subs;

	public List<String> getInapp() {
		return inapp;
	}

	public List<String> getSubs() {
		return subs;
	}
}
