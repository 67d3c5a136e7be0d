/*
 * Carries nothing beyond its fixed INIT_REQ type. The constructor is private, so instances come
 * only from Builder.build.
 */
package com.brirator.core.common.event.init;

import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;

/**
 * Asks for the server init. The answer comes back as a ResultEvent of type INIT_RES.
 */
public class InitRequestEvent extends BaseEvent {

    private InitRequestEvent() {
        super(EventType.INIT_REQ);
    }

    public static final class Builder {

        public InitRequestEvent build() {
            return new InitRequestEvent();
        }
    }
}
