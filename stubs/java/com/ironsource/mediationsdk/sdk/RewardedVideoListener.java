// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Rewarded video listener.
 */
public interface RewardedVideoListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean isAvailable);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdClicked(Placement placement);
}
