// Stand-in for the Play APK expansion downloader library (helpers): expansion file names and checks in the
// app's OBB folder, and progress texts.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Helpers {
    /** The expansion files asked about and their expected sizes. */
    private static final Map<File, Long> expected = new HashMap<>();

    private static final String[] STATES = {"Unknown state", "Idle", "Fetching download details",
            "Connecting to the download server", "Downloading", "Download complete",
            "Paused: no network", "Paused", "Paused: Wi-Fi disabled, cellular download needs permission",
            "Paused: Wi-Fi unavailable, cellular download needs permission", "Paused: Wi-Fi disabled",
            "Paused: Wi-Fi needed", "Paused: roaming", "Paused: network setup failed",
            "Paused: storage unavailable", "Download failed: the app is not licensed",
            "Download failed: could not fetch the download details", "Download failed: storage full",
            "Download canceled", "Download failed"};

    /** KB/s */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.getDefault(), "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    public static String getTimeRemaining(long millis) {
        long s = millis / 1000;
        return s >= 3600 ? String.format(Locale.getDefault(), "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.getDefault(), "%d:%02d", s / 60, s % 60);
    }

    public static String getDownloadProgressString(long progress, long total) {
        return String.format(Locale.getDefault(), "%.2fMB / %.2fMB", progress / 1048576f, total / 1048576f);
    }

    public static String getExpansionAPKFileName(Context context, boolean isMain, int version) {
        return (isMain ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb";
    }

    /** Checks the file in the OBB folder and its length, deleting it on a mismatch if asked. */
    public static boolean doesFileExist(Context context, String fileName, long size, boolean deleteOnMismatch) {
        File file = new File(context.getObbDir(), fileName);
        expected.put(file, size);
        if (file.exists()) {
            if (file.length() == size) {
                return true;
            }
            if (deleteOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    static boolean expectedFilesPresent() {
        for (Map.Entry<File, Long> entry : expected.entrySet()) {
            if (entry.getKey().length() != entry.getValue()) {
                return false;
            }
        }
        return !expected.isEmpty();
    }

    /** The stand-in has no string resources, so a state's "resource id" is the state itself. */
    public static int getDownloaderStringResourceIDFromState(Context context, int state) {
        return state;
    }

    /** Text of a state id from getDownloaderStringResourceIDFromState(). */
    public static String getDownloaderString(Context context, int id) {
        return STATES[id > 0 && id < STATES.length ? id : 0];
    }
}
