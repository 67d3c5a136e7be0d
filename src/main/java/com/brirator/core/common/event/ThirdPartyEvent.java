/*
 * Immutable app-event message, built through its Builder and posted on the bus to tracker
 * subscribers such as AdjustManager. Each builder setter returns the builder so calls can be
 * chained. build copies the builder's fields into a new event, and the event itself exposes only
 * getters.
 */
package com.brirator.core.common.event;

import android.content.Context;

import java.util.Map;

/**
 * An app event for the third-party trackers. platforms is a list such as "FB,Adjust,Firebase";
 * each tracker logs the event only when its own name is in it, so it must not be null.
 */
public class ThirdPartyEvent {

    private Context context;
    /**
     * Names are matched as substrings; AdjustManager checks contains("Adjust") on this string.
     */
    private String platforms;
    private String channelId;
    private String userId;
    private String roleId;
    private String eventName;
    /**
     * AdjustManager skips the event when this token is null or empty.
     */
    private String eventToken;
    private String orderId;
    /**
     * When non-empty, AdjustManager parses this with Double.parseDouble and sends it as revenue.
     */
    private String amount;
    private String currencyCode;
    /**
     * Stores the same map reference the builder received, so later changes by the caller are
     * visible through getExtendParams.
     */
    private Map<String, String> extendParams;

    /**
     * No poster sets orderId, amount or currencyCode yet; their getters give null.
     */
    private ThirdPartyEvent(Builder builder) {
        // The builder's fields are read once, here. Changing the builder afterwards does not alter
        // this event, although the extendParams map is still shared.
        context = builder.context;
        platforms = builder.platforms;
        channelId = builder.channelId;
        userId = builder.userId;
        roleId = builder.roleId;
        eventName = builder.eventName;
        eventToken = builder.eventToken;
        extendParams = builder.extendParams;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Each setter overwrites the previous value, and any field never set stays null.
     */
    public static final class Builder {
        private Context context;
        private String platforms;
        private String channelId;
        private String userId;
        private String roleId;
        private String eventName;
        private String eventToken;
        private Map<String, String> extendParams;

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder platforms(String val) {
            platforms = val;
            return this;
        }

        public Builder channelId(String val) {
            channelId = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder eventName(String val) {
            eventName = val;
            return this;
        }

        public Builder eventToken(String val) {
            eventToken = val;
            return this;
        }

        public Builder extendParams(Map<String, String> val) {
            extendParams = val;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new event from the builder's current
         * values.
         */
        public ThirdPartyEvent build() {
            return new ThirdPartyEvent(this);
        }
    }
}
