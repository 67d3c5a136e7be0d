// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem rewardItem);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
