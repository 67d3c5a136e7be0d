/*
 * Holds the builder for ThirdLoginResultEvent. The builder's fields are package-private so the
 * event's package-private constructor, in the same package, can read them directly. The event type
 * is fixed in the builder's constructor, and everything else is set by chained calls.
 */
package com.brirator.core.common.event.account;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.Platform;

/**
 * Builds the ThirdLoginResultEvent that a login platform posts.
 */
public class LoginEventHelper {

    public static final class Builder {
        EventType eventType;
        Result res;
        Platform loginPlatform;
        String platformUid;
        String platformToken;
        String bindId;
        String des;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder res(Result val) {
            res = val;
            return this;
        }

        public Builder loginPlatform(Platform val) {
            loginPlatform = val;
            return this;
        }

        public Builder platformUid(String val) {
            platformUid = val;
            return this;
        }

        public Builder platformToken(String val) {
            platformToken = val;
            return this;
        }

        public Builder bindId(String val) {
            bindId = val;
            return this;
        }

        public Builder des(String val) {
            des = val;
            return this;
        }

        /**
         * Each call returns a new event built from the builder's current values.
         */
        public ThirdLoginResultEvent build() {
            return new ThirdLoginResultEvent(this);
        }
    }
}
