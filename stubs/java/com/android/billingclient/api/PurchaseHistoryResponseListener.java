// Stand-in for Google Play Billing 2.x: a listener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
