/*
 * Collects the inputs for starting a login: the EventType, an Android Activity or Fragment as
 * host, a bind id, a third id, whether to ignore a cache, and the account platform. The Builder
 * takes the event type in its constructor and the other values through chained setters. Build
 * copies them into a new request that has getters only. Nothing is checked, so any field left
 * unset is null, or false for the flag.
 */
package com.brirator.core.common.event.login;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.Platform;

/**
 * 登录入参
 */

public class LoginRequest {
    private EventType eventType;
    private Activity activity;
    /**
     * Activity and fragment are set independently, so a request may carry either, both or neither.
     */
    private Fragment fragment;
    private String bindId;
    private String thirdId;
    /**
     * False unless the builder sets it.
     */
    private boolean ignoreCache;
    /**
     * 登录账号平台
     */
    private Platform accountPlatform;

    private LoginRequest(Builder builder) {
        this.eventType = builder.eventType;
        this.activity = builder.activity;
        this.fragment = builder.fragment;
        this.accountPlatform = builder.accountPlatform;
        this.bindId = builder.bindId;
        this.thirdId = builder.thirdId;
        this.ignoreCache = builder.ignoreCache;
    }

    public static final class Builder {
        private EventType eventType;
        private Activity activity;
        private Fragment fragment;
        private String bindId;
        private String thirdId;
        /**
         * Unlike the other builder fields this one is public, so it can be assigned directly as
         * well as through ignoreCache.
         */
        public boolean ignoreCache;
        /**
         * 登录账号平台
         */
        private Platform accountPlatform;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder thirdId(String val) {
            thirdId = val;
            return this;
        }

        public Builder bindId(String val) {
            bindId = val;
            return this;
        }

        public Builder ignoreCache(boolean val) {
            ignoreCache = val;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder fragment(Fragment val) {
            fragment = val;
            return this;
        }

        public Builder accountPlatform(Platform val) {
            accountPlatform = val;
            return this;
        }

        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBindId() {
        return bindId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getThirdId() {
        return thirdId;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }
}
