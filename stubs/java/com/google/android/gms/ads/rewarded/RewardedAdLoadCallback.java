// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
