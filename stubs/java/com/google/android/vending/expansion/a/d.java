// Stand-in for the Play APK expansion downloader library (service marshaller): a proxy to the in-process
// download, which stays unlicensed.
package com.google.android.vending.expansion.a;

import android.app.PendingIntent;
import android.os.Messenger;

public class d {
    /** CreateProxy */
    public static g a(Messenger serviceMessenger) {
        return new g() {
            public void setDownloadFlags(int flags) {
            }

            public void onClientUpdated(Messenger clientMessenger) {
            }

            public void requestContinueDownload() {
                // the files may have been put in place meanwhile; else the licence check refuses again
                if (c.a(null, (PendingIntent) null, null) == 0) {
                    c.post(5);
                }
            }

            public void requestPauseDownload() {
                c.post(7);
            }
        };
    }
}
