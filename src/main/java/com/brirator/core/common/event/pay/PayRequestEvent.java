/*
 * Event asking for a payment, holding the host Activity, the PayInfo and the RoleInfo. The Builder
 * gathers these, and build passes them to the private constructor, which always sets the type to
 * EventType.PAY_REQ. Unlike the login and result events, the caller cannot choose the type.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;

/**
 * 支付请求事件
 */

public class PayRequestEvent extends BaseEvent {

    private Activity activity;

    private PayInfo paymentInfo;

    private RoleInfo roleInfo;

    private PayRequestEvent() {
        super();
    }

    /**
     * Events come only from the Builder through this constructor. The type is fixed here, so every
     * built event is PAY_REQ.
     */
    private PayRequestEvent(Builder builder) {
        super();
        super.setEventType(EventType.PAY_REQ);
        this.activity = builder.activity;
        this.roleInfo = builder.roleInfo;
        // Values are copied as given; nothing is required, so an unset activity, role or payment
        // info stays null.
        this.paymentInfo = builder.paymentInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static final class Builder {
        private String platform;
        private Activity activity;

        private PayInfo paymentInfo;
        private RoleInfo roleInfo;

        public Builder() {
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public PayRequestEvent build() {
            return new PayRequestEvent(this);
        }

        public Builder paymentInfo(PayInfo val) {
            paymentInfo = val;
            return this;
        }

        public Builder platform(String val) {
            platform = val;
            return this;
        }

        public Builder roleInfo(RoleInfo val) {
            roleInfo = val;
            return this;
        }
    }
}
