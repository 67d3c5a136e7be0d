// Stand-in for Google Play Billing 2.x: which purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;
    String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
