/*
 * Reads and writes one private SharedPreferences file named ly_sdk_sp, fetched again on every call
 * from ActivityTracker's application context, so that context must be available. Writes use
 * apply(), which saves to disk in the background. A read right after a write in the same process
 * already sees the new value.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences on ActivityTracker's context. getBoolean/getInteger give def (which may be
 * null) for an absent key, so absent differs from false.
 */
public class SpStore {

    private static SharedPreferences sp() {
        return ActivityTracker.getApplicationContext().getSharedPreferences("ly_sdk_sp", Context.MODE_PRIVATE);
    }

    public static Boolean getBoolean(String key, Boolean def) {
        SharedPreferences sp = sp();
        // The false default is never returned because contains() was checked first; a key stored
        // with another type makes getBoolean throw ClassCastException.
        return sp.contains(key) ? Boolean.valueOf(sp.getBoolean(key, false)) : def;
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static Integer getInteger(String key, Integer def) {
        SharedPreferences sp = sp();
        return sp.contains(key) ? Integer.valueOf(sp.getInt(key, 0)) : def;
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * "" when absent.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        // After removal the key is absent again, so getBoolean and getInteger return their def.
        sp().edit().remove(key).apply();
    }
}
