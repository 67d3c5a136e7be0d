/*
 * Handles Firebase Cloud Messaging events. Whenever a new token arrives, the app subscribes to the
 * PUSH_RC topic. For each incoming message, it first marks config as stale if the data payload has
 * a CONFIG_STATE key. If the message has a notification payload, it then posts a notification that
 * opens the app's launch activity. The icon, channel and color come from application meta-data
 * through ConfigReader, with the app icon and a fallback channel used when that meta-data is
 * missing.
 */
package com.brirator.firebase.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirator.core.common.util.ConfigReader;

public class LyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "FCM";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed Firebase token: " + token);
        // Subscribing again after every token refresh keeps the device receiving PUSH_RC topic
        // messages under its new token.
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().containsKey("CONFIG_STATE")) {
            // Set flag to force config refresh
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(this);
            // Only the presence of the key matters, and its value is ignored. The flag goes into
            // default SharedPreferences under CONFIG_STALE, and apply() writes it asynchronously.
            prefs.edit().putBoolean("CONFIG_STALE", true).apply();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            Log.d(TAG, "title:" + notification.getTitle() + " msg:" + notification.getBody());

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent == null) {
                // Returning here posts no notification and also skips the super.onMessageReceived
                // call at the end of the method.
                return;
            }

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            int smallIconId = ConfigReader.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_icon");
            // A result of 0 means no usable icon resource was configured, because 0 is never a
            // valid Android resource id.
            if (smallIconId == 0) {
                smallIconId = ConfigReader.getAppIcon();
            }
            String channelId = ConfigReader.getApplicationMetaData("com.google.firebase.messaging.default_notification_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                channelId = CHANNEL_ID;
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Since android Oreo notification channel is needed.
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                // The channel is created only when it is missing, so an existing channel keeps its
                // current settings.
                if (channel == null) {
                    channel = new NotificationChannel(channelId,
                            ConfigReader.findStringByName(CHANNEL_NAME),
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(smallIconId)
                    .setLocalOnly(true)
                    .setAutoCancel(true)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody());
            int colorId = ConfigReader.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_color");
            if (colorId != 0) {
                // Color is applied only when meta-data names a color resource, and otherwise the
                // system default is used.
                builder.setColor(ConfigReader.getAppResources().getColor(colorId));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, updated to the latest launch intent. FLAG_IMMUTABLE is required for
            // apps targeting Android 12 and above.
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The id is fixed at 0, so a new notification replaces any earlier one with the same
            // tag. When the tag is null, each untagged message replaces the previous untagged one.
            notificationManager.notify(notification.getTag(), 0,
                    builder.build());
        }

        super.onMessageReceived(remoteMessage);
    }

    /**
     * This is the name of a string resource that findStringByName resolves into the channel's
     * visible label.
     */
    private static final String CHANNEL_NAME = "fcm_fallback_notification_channel_label";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";
}
