/*
 * Built by GooglePayManager after a successful init; TaskManager passes it to
 * OrderManager.queryGoodsList.
 */
package com.brirator.task.order;

/**
 * Asks for the goods ids of one pay channel, e.g. 101 for Google Play.
 */
public class GoodsListRequest extends BaseRequest {

    private int payChannelId;

    public GoodsListRequest(int payChannelId) {
        this.payChannelId = payChannelId;
    }
}
