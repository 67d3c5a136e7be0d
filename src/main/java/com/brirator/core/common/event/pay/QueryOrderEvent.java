/*
 * Passes the chosen event type up to PaymentDataEvent and adds nothing else.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.status.EventType;

/**
 * A history order query; data holds the role to query for.
 */
public class QueryOrderEvent<T> extends PaymentDataEvent<T> {

    public QueryOrderEvent(EventType eventType) {
        super(eventType);
    }
}
