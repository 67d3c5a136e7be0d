/*
 * Receives broadcasts and, for each one, asks the expansion downloader library to start
 * ObbDownloaderService if a download is still needed; any exception is only printed.
 */
package com.brirator.sdk.obblib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ObbAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
