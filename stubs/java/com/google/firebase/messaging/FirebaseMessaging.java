// Stand-in for Firebase Cloud Messaging: topic subscriptions are only logged.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.d("Firebase", "subscribed to topic " + topic);
    }
}
