// Stand-in for the Play APK expansion downloader library (client marshaller). The download sits behind
// Play's licence check, which cannot pass here, so it never delivers a file: with the expected expansion
// files already in the OBB folder it answers 0 (no download needed), otherwise 2 (download required) and
// the download ends unlicensed (state 15), posted to the connected client.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    /** The connected in-process client. */
    static IDownloaderClient client;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) {
        if (Helpers.expectedFilesPresent()) {
            return 0;
        }
        // fetching the download details (licence check), then refused
        post(2);
        post(15);
        return 2;
    }

    /** From the download alarm. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) {
        return startDownloadServiceIfRequired(context, (PendingIntent) null, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient downloaderClient, Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        return new IStub() {
            public void connect(Context context) {
                client = downloaderClient;
                new Handler(Looper.getMainLooper()).post(() -> downloaderClient.onServiceConnected(messenger));
            }

            public void disconnect(Context context) {
                if (client == downloaderClient) {
                    client = null;
                }
            }

            public Messenger getMessenger() {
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
