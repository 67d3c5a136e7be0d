/*
 * The game implements this interface to hear about ad openings, clicks, closes, open failures and
 * offerwall credits. Each ad callback names the AdType and the placement involved.
 */
package com.brirator.core.ad.callback;

import com.brirator.core.common.status.AdType;

/**
 * The game's callback for ad events, the third argument of SdkAdapter.init.
 */
public interface AdCallback {

    void onAdClicked(AdType adType, String placement);

    void onAdClosed(AdType adType, String placement, boolean rewarded);

    void onAdOpenFailed(AdType adType, String placement, int code, String msg);

    void onAdOpened(AdType adType, String placement);

    void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placement);
}
