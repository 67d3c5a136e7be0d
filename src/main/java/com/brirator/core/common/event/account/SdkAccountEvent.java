/*
 * Bus event for one account action. The type passed to the constructor chooses the action, and
 * platformDef, set afterwards, chooses the login platform. platformDef stays null until
 * setPlatformDef is called.
 */
package com.brirator.core.common.event.account;

import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.Platform;

/**
 * An account request from the game (login, logout, user center). The platform is null for the
 * user center.
 */
public class SdkAccountEvent extends BaseEvent {

    private Platform platformDef;

    public SdkAccountEvent(EventType eventType) {
        super(eventType);
    }

    public Platform getPlatformDef() {
        return platformDef;
    }

    public void setPlatformDef(Platform platformDef) {
        this.platformDef = platformDef;
    }
}
