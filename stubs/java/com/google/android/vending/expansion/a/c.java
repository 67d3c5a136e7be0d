// Stand-in for the Play APK expansion downloader library (client marshaller). The download sits behind
// Play's licence check, which cannot pass here, so it never delivers a file: with the expected expansion
// files already in the OBB folder it answers 0 (no download needed), otherwise 2 (download required) and
// the download ends unlicensed (state 15), posted to the connected client.
package com.google.android.vending.expansion.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class c {
    /** The connected in-process client. */
    static f client;

    /** startDownloadServiceIfRequired */
    public static int a(Context context, PendingIntent notificationClient, Class<?> serviceClass) {
        if (e.expectedFilesPresent()) {
            return 0;
        }
        // fetching the download details (licence check), then refused
        post(2);
        post(15);
        return 2;
    }

    /** startDownloadServiceIfRequired, from the download alarm */
    public static int a(Context context, Intent notificationClient, Class<?> serviceClass) {
        return a(context, (PendingIntent) null, serviceClass);
    }

    /** CreateStub */
    public static h a(final f downloaderClient, Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        return new h() {
            public void a(Context context) {
                client = downloaderClient;
                new Handler(Looper.getMainLooper()).post(() -> downloaderClient.onServiceConnected(messenger));
            }

            public void b(Context context) {
                if (client == downloaderClient) {
                    client = null;
                }
            }

            public Messenger a() {
                return messenger;
            }
        };
    }

    /** Posts a download state to the client connected at delivery time. */
    static void post(final int state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (client != null) {
                client.onDownloadStateChanged(state);
            }
        });
    }
}
