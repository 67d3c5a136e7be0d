// Stand-in for Firebase Analytics: logs what it gets.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserProperty(String name, String value) {
        Log.d("Firebase", "user property " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.d("Firebase", "event " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.d("Firebase", "analytics user id " + id);
    }
}
