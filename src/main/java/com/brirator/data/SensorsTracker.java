/*
 * Keeps the platform, role info and a fallback platform uid set by DataManager, and merges them
 * into the properties of each event sent to the Sensors analytics SDK. The SDK is initialized when
 * getInstance first creates the singleton, so any instance method runs after initialization.
 * Stored values persist across events until they are replaced.
 */
package com.brirator.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.data.constants.Constants;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SensorsTracker {
    private static SensorsTracker instance;
    private Platform platform;
    private RoleInfo roleInfo;
    private String platformUId;
    private SensorsTracker() {
    }


    /**
     * The context is used only on the first call; later calls ignore it.
     */
    static SensorsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SensorsTracker();
            initSdk(context);
        }
        return instance;
    }

    static void initSdk(Context context) {
        // The server host comes from the module's Constants singleton; SDK log output follows the
        // debug setting.
        String saServerUrl = Constants.getInstance().getServerHost();
        Log.d("LyLog","sa_serverUrl = "+saServerUrl);
        SensorsDataAPI.sharedInstance(context,saServerUrl);
        SensorsDataAPI.sharedInstance().enableLog(DebugUtils.getInstance().isEnableLog());
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    void trackEvent(String eventId, Map<String, String> properties) {
        try {
            Logger.d("saEvent Id  = " + eventId);
            if (properties == null)
                properties = new HashMap<>();
            // Role fields overwrite any same-named keys the caller supplied, and they are added to
            // the map passed in, not to a copy.
            if (roleInfo != null) {
                properties.put("platformUId", roleInfo.getPlatformUId());
                properties.put("serverId", roleInfo.getServerId());
                properties.put("roleId", roleInfo.getRoleId());
            }
            // The stored uid is a fallback: for example, with no role info, or a role whose uid is
            // empty, a stored "u1" becomes platformUId.
            if(TextUtils.isEmpty(properties.get("platformUId"))
                    && !TextUtils.isEmpty(platformUId))
                properties.put("platformUId", platformUId);
            if (platform != null) {
                properties.put("thirdId", platform.getPlatformId()+"");
            }
            JSONObject json = new JSONObject(properties);
            // Time is sent in whole seconds, so 12,345 ms becomes 12; any exception is printed and
            // the event is dropped.
            SensorsDataAPI.sharedInstance().track(eventId, json, GsonUtil.getInstance().toJson(BasicInfo.getInstance()), System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
