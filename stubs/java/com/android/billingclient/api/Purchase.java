// Stand-in for Google Play Billing 2.x: one purchase, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        parsed = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return parsed.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return parsed.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public boolean isAcknowledged() {
        return parsed.optBoolean("acknowledged");
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
