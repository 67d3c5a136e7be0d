// Stand-in for the Play APK expansion downloader library (helpers under their real names): expansion file
// name and check in the app's OBB folder.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import com.google.android.vending.expansion.a.e;

public class Helpers {
    public static String getExpansionAPKFileName(Context context, boolean isMain, int version) {
        return e.a(context, isMain, version);
    }

    public static boolean doesFileExist(Context context, String fileName, long size, boolean deleteOnMismatch) {
        return e.a(context, fileName, size, deleteOnMismatch);
    }
}
