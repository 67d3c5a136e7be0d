// Stand-in for the Adjust Android SDK: keeps the config and tracked events in memory and logs them, sends
// nothing; once started it gives a generated ad id (and a generated Google ad id), posted to the main looper.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    static AdjustConfig config;
    static final List<AdjustEvent> events = new ArrayList<>();
    private static volatile String adid;
    /** The device's advertising id, generated once per process. */
    private static final String googleAdId = UUID.randomUUID().toString();

    public static void onCreate(final AdjustConfig adjustConfig) {
        if (TextUtils.isEmpty(adjustConfig.appToken)) {
            Log.e(TAG, "Missing app token, Adjust not started");
            return;
        }
        config = adjustConfig;
        Log.d(TAG, "started: app token " + adjustConfig.appToken + ", environment " + adjustConfig.environment);
        // the first session answer carries the device's Adjust id
        new Handler(Looper.getMainLooper()).post(() -> adid = UUID.randomUUID().toString().replace("-", ""));
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        Log.d(TAG, (config == null ? "not started, kept: " : "tracked: ") + event);
    }

    /** null until the SDK has started and heard back. */
    public static String getAdid() {
        return adid;
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        // The real SDK reads the device's advertising id from Google Play services; this stub
        // instead returns a random UUID fixed for the process.
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(googleAdId));
    }
}
