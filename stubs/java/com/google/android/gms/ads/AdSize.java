// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    // Full width (-1), height chosen by the ad (-2).
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50, whereas the SDK derives it from the device and the width.
        return new AdSize(width, 50);
    }
}
