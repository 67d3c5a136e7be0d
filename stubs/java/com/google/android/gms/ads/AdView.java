// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A blank banner: an empty FrameLayout. Offline, it fails to load with the network error code.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private volatile AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing checks that the size and unit id were set, whereas the SDK's loadAd throws
     * IllegalStateException without them.
     */
    public void loadAd(AdRequest request) {
        // The listener is read on delivery, so one set after loadAd still hears the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onAdFailedToLoad(2);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
    }
}
