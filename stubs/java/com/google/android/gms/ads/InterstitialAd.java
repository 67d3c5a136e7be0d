// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private volatile AdListener adListener;
    private volatile boolean loading;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, a missing unit id is not checked, and the load succeeds even offline.
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        // Like the real one, showing an ad that is not loaded only logs a warning.
        if (!loaded) {
            Log.w("Ads", "Interstitial " + adUnitId + " is not loaded, nothing shown");
            return;
        }
        // An ad is shown once; another needs a new load.
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdOpened();
                // The close follows the open at once, because no ad is displayed.
                listener.onAdClosed();
            }
        });
    }
}
