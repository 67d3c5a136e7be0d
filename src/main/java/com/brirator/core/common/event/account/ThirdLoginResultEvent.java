package com.brirator.core.common.event.account;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.Platform;

/**
 * What a third-party login platform answered, before the SDK's own server login. Not a BaseEvent,
 * so the BaseEvent subscribers never take it for a LoginEvent. Built by LoginEventHelper.Builder.
 */
public class ThirdLoginResultEvent {

    private final EventType eventType;
    private final Result res;
    private final Platform loginPlatform;
    private final String platformUid;
    private final String platformToken;
    private final String bindId;
    private final String des;

    ThirdLoginResultEvent(LoginEventHelper.Builder builder) {
        eventType = builder.eventType;
        res = builder.res;
        loginPlatform = builder.loginPlatform;
        platformUid = builder.platformUid;
        platformToken = builder.platformToken;
        bindId = builder.bindId;
        des = builder.des;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Result getRes() {
        return res;
    }

    public Platform getLoginPlatform() {
        return loginPlatform;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getBindId() {
        return bindId;
    }

    public String getDes() {
        return des;
    }
}
