// Stand-in for the Play APK expansion downloader library: download progress info.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    /** Overall total and progress in bytes, time remaining in ms, current speed in bytes per ms. */
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}
