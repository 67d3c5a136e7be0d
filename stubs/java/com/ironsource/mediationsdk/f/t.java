// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.c.b_2;
import com.ironsource.mediationsdk.e.l;

/**
 * Rewarded video listener.
 */
public interface t {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean isAvailable);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(l placement);

    void onRewardedVideoAdShowFailed(b_2 error);

    void onRewardedVideoAdClicked(l placement);
}
