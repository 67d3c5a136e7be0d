// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Interstitial listener.
 */
public interface InterstitialListener {

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();
}
