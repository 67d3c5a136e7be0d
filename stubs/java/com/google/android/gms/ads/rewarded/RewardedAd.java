// Stand-in for Google Mobile Ads (play-services-ads 19.x, pre-v20 API): serves blank placeholder ads, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private final String adUnitId;
    private final Context context;

    // 0 not loaded, 1 loaded, 2 shown.
    private volatile int state;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public boolean isLoaded() {
        return state == 1;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Offline the load fails with the real ERROR_CODE_NETWORK_ERROR (2).
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                callback.onRewardedAdFailedToLoad(2);
                return;
            }
            state = 1;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        // The real error codes: 1 the ad was already shown, 2 the ad is not ready.
        final int errorCode = state == 1 ? 0 : state == 2 ? 1 : 2;
        if (errorCode == 0) {
            state = 2;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorCode != 0) {
                callback.onRewardedAdFailedToShow(errorCode);
                return;
            }
            callback.onRewardedAdOpened();
            // The reward is granted at once, without the viewing the SDK requires, and the item
            // carries no type or amount.
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
