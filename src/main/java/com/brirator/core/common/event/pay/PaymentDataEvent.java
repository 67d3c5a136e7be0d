/*
 * Event whose type is given at construction and which carries a value of type T and a Result. Both
 * are set later and are null until then.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;

/**
 * 携带data与处理结果的事件
 */
public class PaymentDataEvent<T> extends BaseEvent {

    private T data;
    private Result res;

    /**
     * Passes the type straight to BaseEvent's constructor, so it is fixed from the start.
     */
    public PaymentDataEvent(EventType eventType) {
        super(eventType);
    }

    public T getData() {
        return data;
    }

    public Result getRes() {
        return res;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setRes(Result res) {
        this.res = res;
    }
}
