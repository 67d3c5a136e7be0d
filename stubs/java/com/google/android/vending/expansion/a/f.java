// Stand-in for the Play APK expansion downloader library: the downloader client interface.
package com.google.android.vending.expansion.a;

import android.os.Messenger;

public interface f {
    void onServiceConnected(Messenger messenger);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(b_2 progress);
}
