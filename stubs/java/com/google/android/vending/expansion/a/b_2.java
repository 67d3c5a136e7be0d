// Stand-in for the Play APK expansion downloader library: download progress info.
package com.google.android.vending.expansion.a;

public class b_2 {
    /** overall total, overall progress (bytes), time remaining (ms), current speed (bytes per ms) */
    public long a;
    public long b;
    public long c;
    public float d;
}
