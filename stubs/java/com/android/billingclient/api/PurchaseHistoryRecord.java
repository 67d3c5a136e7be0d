// Stand-in for Google Play Billing 2.x: one purchase history entry, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        parsed = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord: " + originalJson;
    }
}
