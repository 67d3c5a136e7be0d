/*
 * Response type of the history order query, extending TaskBase; its order list is read only
 * through the getter.
 */
package com.brirator.task.pay.order;

import java.util.List;

/**
 * History orders of one role. Each entry is passed on to the game as the server sent it.
 */
public class QueryOrderResponse extends TaskBase {
	private List<Object> orderList;

	public List<Object> getOrderList() {
		return orderList;
	}
}
