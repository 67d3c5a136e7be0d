// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // No mediation adapter is bundled, so the status map is empty.
        final InitializationStatus status = () -> Collections.emptyMap();
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
