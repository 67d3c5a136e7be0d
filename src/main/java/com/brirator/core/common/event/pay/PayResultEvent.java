/*
 * Reports the outcome of a payment: the PayInfo, the Results of creating the order, paying and
 * notifying the server, and whether it was a test order. The Builder starts with
 * EventType.PAY_RES, and eventType can replace it. Build hands the values to the private
 * constructor, which routes most of them through the public setters. After building, the PayInfo
 * and the three Results can still be replaced through those setters, while testOrder keeps its
 * built value.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;

/**
 * 支付结果事件
 */

public class PayResultEvent extends BaseEvent {
    private PayInfo paymentInfo;
    private Result createOrderResult;
    private Result paymentResult;
    private Result notifyServerResult;
    private boolean testOrder;

    private PayResultEvent(Builder builder) {
        super();
        // The type comes from the builder: PAY_RES unless eventType changed it.
        super.setEventType(builder.eventType);
        setPaymentInfo(builder.paymentInfo);
        setCreateOrderResult(builder.createOrderResult);
        setPaymentResult(builder.paymentResult);
        setNotifyServerResult(builder.notifyServerResult);
        // testOrder has no setter, so it is assigned directly and stays as built.
        this.testOrder = builder.testOrder;
    }

    public static final class Builder {
        private PayInfo paymentInfo;
        private Result createOrderResult;
        private Result paymentResult;
        private Result notifyServerResult;
        private boolean testOrder;
        private EventType eventType;

        /**
         * Default type, so a builder used without eventType yields a PAY_RES event.
         */
        public Builder() {
            this.eventType = EventType.PAY_RES;
        }

        public Builder createOrderResult(Result val) {
            createOrderResult = val;
            return this;
        }

        public Builder eventType(EventType val) {
            eventType = val;
            return this;
        }

        /**
         * This builder method sets the flag that the event's isTestOrder getter later reads.
         */
        public Builder isTestOrder(boolean val) {
            testOrder = val;
            return this;
        }

        public Builder notifyServerResult(Result val) {
            notifyServerResult = val;
            return this;
        }

        public Builder paymentInfo(PayInfo val) {
            paymentInfo = val;
            return this;
        }

        public Builder paymentResult(Result val) {
            paymentResult = val;
            return this;
        }

        public PayResultEvent build() {
            return new PayResultEvent(this);
        }
    }

    public Result getCreateOrderResult() {
        return createOrderResult;
    }

    public Result getNotifyServerResult() {
        return notifyServerResult;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public Result getPaymentResult() {
        return paymentResult;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public void setCreateOrderResult(Result createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public void setNotifyServerResult(Result notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public void setPaymentInfo(PayInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPaymentResult(Result paymentResult) {
        this.paymentResult = paymentResult;
    }
}
