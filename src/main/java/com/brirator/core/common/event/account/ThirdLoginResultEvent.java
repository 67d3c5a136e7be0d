/*
 * Immutable result of a third-party login. Its constructor is package-private, so only
 * LoginEventHelper.Builder creates it. It carries the platform's Result, which platform answered,
 * and the uid and token that platform returned.
 */
package com.brirator.core.common.event.account;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.status.Platform;

/**
 * What a third-party login platform answered, before the SDK's own server login. Not a BaseEvent,
 * so the BaseEvent subscribers never take it for a LoginEvent. Built by LoginEventHelper.Builder.
 */
public class ThirdLoginResultEvent {

    private final Result res;
    private final Platform loginPlatform;
    private final String platformUid;
    private final String platformToken;

    /**
     * The values are copied once, so later changes to the builder do not affect this event.
     */
    ThirdLoginResultEvent(LoginEventHelper.Builder builder) {
        res = builder.res;
        loginPlatform = builder.loginPlatform;
        platformUid = builder.platformUid;
        platformToken = builder.platformToken;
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
}
