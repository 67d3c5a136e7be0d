/*
 * Forwards the four IDownloaderService calls unchanged to a proxy built by
 * DownloaderServiceMarshaller and keeps no other state. Creation is announced to ObbHandler only
 * after the framework's own setup in super.onCreate.
 */
package com.brirator.sdk.obblib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * The expansion file download service. The download itself is the downloader library's; this
 * service hands the client's requests on to it and tells ObbHandler when it is created.
 */
public class ObbDownloaderService extends Service implements IDownloaderService {

    /**
     * Built when the service object is constructed, before onCreate runs. Every download control
     * call goes through this proxy.
     */
    private final IDownloaderService download = DownloaderServiceMarshaller.CreateProxy(null);

    @Override
    public void onCreate() {
        super.onCreate();
        ObbHandler.getInstance().onObbDownloaderServiceCreate(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void setDownloadFlags(int flags) {
        download.setDownloadFlags(flags);
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        download.onClientUpdated(clientMessenger);
    }

    @Override
    public void requestContinueDownload() {
        download.requestContinueDownload();
    }

    @Override
    public void requestPauseDownload() {
        download.requestPauseDownload();
    }
}
