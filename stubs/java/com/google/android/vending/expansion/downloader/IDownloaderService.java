// Stand-in for the Play APK expansion downloader library: the downloader service interface.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);

    void requestContinueDownload();

    void requestPauseDownload();
}
