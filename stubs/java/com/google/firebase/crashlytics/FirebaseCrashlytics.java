// Stand-in for Firebase Crashlytics: logs what it gets.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.d("Firebase", "crashlytics user id " + id);
    }
}
