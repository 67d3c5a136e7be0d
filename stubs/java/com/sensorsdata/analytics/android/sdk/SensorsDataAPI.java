// Stand-in for the Sensors Analytics Android SDK: keeps what it is given in memory and logs it, sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAPI {

    private static final String TAG = "SensorsData";

    private static SensorsDataAPI instance;

    private String serverUrl;
    private boolean logEnabled;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The Context is ignored here, while the real SDK uses it to set itself up.
     */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl) {
        sharedInstance().serverUrl = serverUrl;
        Log.d(TAG, "serverUrl = " + serverUrl);
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    /**
     * This stub logs whatever the flag, while the real SDK uses it to switch its log output.
     */
    public void enableLog(boolean enable) {
        logEnabled = enable;
        Log.d(TAG, "enableLog = " + enable);
    }

    public void track(String eventName, JSONObject properties, String commonProperties, long timeSeconds) {
        String event = eventName + " " + properties + " " + commonProperties + " at " + timeSeconds;
        events.add(event);
        Log.d(TAG, "track " + event);
    }
}
