// Stand-in for the Play APK expansion downloader library: the client stub (connect, disconnect, messenger).
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    void connect(Context context);

    void disconnect(Context context);

    Messenger getMessenger();
}
