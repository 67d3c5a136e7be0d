// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.c.b_2;

/**
 * Interstitial listener.
 */
public interface k {

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(b_2 error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(b_2 error);

    void onInterstitialAdClicked();
}
