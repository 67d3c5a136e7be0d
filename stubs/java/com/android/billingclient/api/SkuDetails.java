// Stand-in for Google Play Billing 2.x: details of one SKU, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;
    private final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        parsed = new JSONObject(json);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    String getType() {
        return parsed.optString("type");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
