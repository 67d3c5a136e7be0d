// Stand-in for Firebase Cloud Messaging: the messaging service base, a plain Service that logs what it gets.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
        Log.d("Firebase", "new token " + token);
    }

    public void onDeletedMessages() {
        Log.d("Firebase", "messages deleted");
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d("Firebase", "message from " + message.getFrom() + " " + message.getData());
    }
}
