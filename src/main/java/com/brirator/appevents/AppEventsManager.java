/*
 * Builds one ThirdPartyEvent per game event, addressed to all three trackers, and posts it on the
 * bus. The event carries the role most recently received. onRoleInfoEvent updates the role on the
 * main thread, while trackEvent reads it on whatever thread calls it. Before any role event, or
 * after a reset with a null role, the user id and role id are null. The Adjust token is looked up
 * per event name through AppEvents.
 */
package com.brirator.appevents;

import com.brirator.appevents.common.AppEvents;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.ThirdPartyEvent;
import com.brirator.core.common.util.ActivityTracker;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns the game's trackEvent calls into app events for Facebook, Adjust and Firebase, each tagged
 * with the current role.
 */
public class AppEventsManager {

    /**
     * Each RoleInfoEvent overwrites this, including with null, and there is no locking between the
     * writer and readers.
     */
    private RoleInfo roleInfo;

    private static class InstanceHolder {
        private static final AppEventsManager INSTANCE = new AppEventsManager();
    }

    public static AppEventsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppEventsManager() {
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleInfoEvent(RoleInfoEvent event) {
        roleInfo = event.getRoleInfo();
    }

    public void trackEvent(String eventId, String channelId, Map<String, String> properties) {
        // Every tracker is listed, so each subscriber filters by its own name. Adjust also drops
        // the event when the token lookup returns an empty string.
        EventManager.postEvent(new ThirdPartyEvent.Builder()
                .context(ActivityTracker.getApplicationContext())
                .platforms("FB,Adjust,Firebase")
                .channelId(channelId)
                .userId(roleInfo == null ? null : roleInfo.getPlatformUId())
                .roleId(roleInfo == null ? null : roleInfo.getRoleId())
                .eventName(eventId)
                .eventToken(AppEvents.getEventToken(eventId))
                .extendParams(properties)
                .build());
    }
}
