// Stand-in for Google Play Billing 2.x: a listener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
