// Stand-in for the Play APK expansion downloader library: the downloader client interface.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    void onServiceConnected(Messenger messenger);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
