// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Offerwall listener.
 */
public interface OfferwallListener {

    void onOfferwallAvailable(boolean isAvailable);

    void onOfferwallOpened();

    void onOfferwallShowFailed(IronSourceError error);

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(IronSourceError error);

    void onOfferwallClosed();
}
