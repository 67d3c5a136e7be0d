/*
 * Answers connectivity questions from the ConnectivityManager's active network, and opens the
 * Wi-Fi settings screen. Every query goes through one private helper that returns the active
 * network only while it is connected. A network that is still connecting or is suspended therefore
 * counts the same as no network.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtil {

    /**
     * The connected active network, or null.
     */
    private static NetworkInfo connected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not connected comes back as null, so callers get "NONE" or
        // false.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * The type name of the connected network ("WIFI", "MOBILE", "ETHERNET"...), or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = connected(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    public static boolean isNetworkAvaiable(Context context) {
        return connected(context) != null;
    }

    public static boolean isWifiNetWork(Context context) {
        NetworkInfo info = connected(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void toWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
