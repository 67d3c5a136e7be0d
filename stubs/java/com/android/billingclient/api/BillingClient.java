// Stand-in for Google Play Billing 2.x (the client): connects OK, describes every requested SKU, and answers
// every purchase flow unpaid (USER_CANCELED). Only a test's own setTestPurchasesPaid(true) makes it answer
// paid; the purchases it then holds are listed, acknowledged and consumed like the store's.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    private static boolean testPurchasesPaid;
    /** The account's purchases by SKU type: owned ones (not consumed) and all ever made. */
    private static final Map<String, List<Map<String, Object>>> owned = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> history = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: true makes every later purchase flow answer paid; false (the default) unpaid. */
    public static void setTestPurchasesPaid(boolean paid) {
        testPurchasesPaid = paid;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Connection always succeeds here, and onBillingServiceDisconnected is never called,
        // unlike Play Billing, whose connection can fail or drop.
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected")));
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported supported, unlike Play Billing, which answers
        // FEATURE_NOT_SUPPORTED for features the installed Play Store lacks.
        return new BillingResult(BillingResponseCode.OK, feature + " supported");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        if (!testPurchasesPaid) {
            // No purchase screen is shown: the answer is posted at once, unlike Play Billing,
            // which answers only after the player acts in its UI.
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, sku + " not paid"), null));
        } else {
            Random r = new Random();
            Map<String, Object> fields = new HashMap<>();
            fields.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                    r.nextInt(10000), r.nextInt(10000), r.nextInt(10000), r.nextInt(100000)));
            fields.put("packageName", activity.getPackageName());
            fields.put("productId", sku);
            fields.put("purchaseTime", System.currentTimeMillis());
            fields.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            fields.put("purchaseToken", UUID.randomUUID().toString());
            fields.put("acknowledged", false);
            fields.put("developerPayload", "");
            list(owned, params.skuDetails.getType()).add(fields);
            list(history, params.skuDetails.getType()).add(fields);
            final Purchase purchase = parse(Purchase::new, fields);
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, sku + " paid"),
                    Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK, sku);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final Map<String, Object> fields = find(params.purchaseToken);
        if (fields != null) {
            list(owned, SkuType.INAPP).remove(fields);
            list(owned, SkuType.SUBS).remove(fields);
            fields.put("developerPayload", params.developerPayload);
        }
        post(() -> responseListener.onConsumeResponse(result(fields), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final Map<String, Object> fields = find(params.purchaseToken);
        if (fields != null) {
            fields.put("acknowledged", true);
            fields.put("developerPayload", params.developerPayload);
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(fields)));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Map<String, Object> fields : list(history, skuType)) {
            records.add(parse(PurchaseHistoryRecord::new, fields));
        }
        post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map<String, Object> fields : list(owned, skuType)) {
            purchases.add(parse(Purchase::new, fields));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        // Every requested SKU is described with only productId and type, even one the store does
        // not have, unlike Play Billing, which leaves unknown SKUs out of the list.
        for (String sku : params.skus) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("productId", sku);
            fields.put("type", params.type);
            details.add(parse((json, signature) -> new SkuDetails(json), fields));
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    private static Map<String, Object> find(String purchaseToken) {
        for (List<Map<String, Object>> purchases : owned.values()) {
            for (Map<String, Object> fields : purchases) {
                if (fields.get("purchaseToken").equals(purchaseToken)) {
                    return fields;
                }
            }
        }
        return null;
    }

    private static BillingResult result(Map<String, Object> fields) {
        return fields != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> byType, String skuType) {
        return byType.computeIfAbsent(skuType, k -> new ArrayList<>());
    }

    private interface Parser<T> {
        T parse(String json, String signature) throws JSONException;
    }

    /** Builds the JSON of the fields and parses it; the signature is a hash of that JSON. */
    private static <T> T parse(Parser<T> parser, Map<String, Object> fields) {
        String json = new JSONObject(fields).toString();
        try {
            return parser.parse(json, UUID.nameUUIDFromBytes(json.getBytes()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, unlike Play Billing 2.x, whose build() throws
         * IllegalArgumentException when no listener is set or enablePendingPurchases was not
         * called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
