// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.c.b_2;

/**
 * Banner listener.
 */
public interface a_2 {

    void onBannerAdLoaded();

    void onBannerAdLoadFailed(b_2 error);

    void onBannerAdClicked();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdLeftApplication();
}
