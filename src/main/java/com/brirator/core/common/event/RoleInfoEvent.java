/*
 * Immutable bus message carrying one role. AppEventsManager copies the role into its own field
 * when the message arrives.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.entity.RoleInfo;

/**
 * The current role. A null role means the session was reset.
 */
public class RoleInfoEvent {

    private final RoleInfo roleInfo;

    public RoleInfoEvent(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
