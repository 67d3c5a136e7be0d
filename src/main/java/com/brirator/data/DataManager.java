/*
 * Forwards analytics input to the SensorsTracker singleton. getInstance creates the instance and
 * registers it on the event bus, so subscriptions start only after the first getInstance call.
 * From then on it receives login results, tracking events and role updates on the main thread and
 * passes platform, properties and role info to the tracker. sensorsTrack and setPlatformUId offer
 * the same path for direct calls.
 */
package com.brirator.data;

import android.text.TextUtils;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.login.LoginEvent;
import com.brirator.core.common.event.info.EventInfo;
import com.brirator.core.common.status.LoginResult;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理神策(SA)的事件处理
 */
public class DataManager {
    private static DataManager instance;

    public static DataManager getInstance() {
        if (instance == null)
            instance = new DataManager();
        return instance;
    }

    private DataManager() {
        EventManager.register(this);
    }

    //-----------神策---------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(LoginEvent loginEvent) {
        Result result = loginEvent.getRes();
        // Only a SUCCESS code updates the platform; other codes leave the previously set platform
        // in place.
        if (LoginResult.SUCCESS.getCode() == result.getCode()) {
            SensorsTracker.getInstance(ActivityTracker
                    .getApplicationContext()).setPlatform(loginEvent.getAccountPlatform());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackEvent(EventInfo eventInfo) {
        Map<String, String> properties = null;
        try {
            properties = eventInfo.properties;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        // Code and description are added only when both are non-empty, and a map is created for
        // them if the event carried none. Otherwise properties may still be null here, and
        // trackEvent replaces null with an empty map.
        if (!TextUtils.isEmpty(eventInfo.code)
                && !TextUtils.isEmpty(eventInfo.description)) {
            if (properties == null)
                properties = new HashMap<>();
            properties.put("code", eventInfo.code);
            properties.put("description", eventInfo.description);
        }
        // The Sensors event id comes from the event's type, not from its code.
        SensorsTracker.getInstance(ActivityTracker
                .getApplicationContext()).trackEvent(eventInfo.getEventType().eventId, properties);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent updateRoleInfoEvent) {
        SensorsTracker.getInstance(ActivityTracker
                .getApplicationContext()).setRoleInfo(updateRoleInfoEvent.getRoleInfo());
    }

    public void sensorsTrack(String eventId, Map<String, String> properties) {
        SensorsTracker.getInstance(ActivityTracker
                .getApplicationContext()).trackEvent(eventId, properties);
    }

    public void setPlatformUId(String platformUId) {
        SensorsTracker.getInstance(ActivityTracker
                .getApplicationContext()).setPlatformUId(platformUId);
    }
}
