// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.c.b_2;

/**
 * Offerwall listener.
 */
public interface p {

    void onOfferwallAvailable(boolean isAvailable);

    void onOfferwallOpened();

    void onOfferwallShowFailed(b_2 error);

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(b_2 error);

    void onOfferwallClosed();
}
