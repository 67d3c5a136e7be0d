// Stand-in for the Play APK expansion downloader library: the client stub (connect, disconnect, messenger).
package com.google.android.vending.expansion.a;

import android.content.Context;
import android.os.Messenger;

public interface h {
    void a(Context context);

    void b(Context context);

    Messenger a();
}
