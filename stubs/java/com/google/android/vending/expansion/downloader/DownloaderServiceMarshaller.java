// Stand-in for the Play APK expansion downloader library (service marshaller): a proxy to the in-process
// download, which stays unlicensed.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.os.Messenger;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger serviceMessenger) {
        return new IDownloaderService() {
            public void setDownloadFlags(int flags) {
            }

            public void onClientUpdated(Messenger clientMessenger) {
            }

            public void requestContinueDownload() {
                // the files may have been put in place meanwhile; else the licence check refuses again
                if (DownloaderClientMarshaller.startDownloadServiceIfRequired(null, (PendingIntent) null, null) == 0) {
                    DownloaderClientMarshaller.post(5);
                }
            }

            public void requestPauseDownload() {
                DownloaderClientMarshaller.post(7);
            }
        };
    }
}
