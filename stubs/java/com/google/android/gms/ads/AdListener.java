// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
