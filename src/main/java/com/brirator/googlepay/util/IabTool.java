/*
 * Wraps the Play Billing client as a lazily created singleton that connects, caches product
 * details, launches purchases and finalizes them. Calls that need a connection either queue
 * themselves in pendingTasks, which onBillingSetupFinished runs, or report NOTCONNECT. Product
 * detail queries fill skuDetailsMap and the inappSkuIds and subsSkuIds lists, and those lists
 * later decide whether a purchase is consumed or acknowledged. Each purchased item is first saved
 * under the "orderDatas" store key, then consumed or acknowledged, and the outcome goes to the
 * PurchaseCallback given to startConnection; getRecord and removeRecord read and prune that store.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.status.StatusCode;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.http.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付工具类
 */
public class IabTool implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * Set true only by a successful onBillingSetupFinished, and false on a disconnect or a failed
     * setup; purchase and query calls check it.
     */
    private boolean connected;

    /**
     * Set by startConnection. All purchase success and failure reports go here and are dropped
     * while it is null.
     */
    private PurchaseCallback purchaseListener;
    private SkuDetailsCallback skuDetailsListener;

    /**
     * SkuDetails by product id, filled by both detail queries; launchBillingFlow can start a
     * purchase only for ids present here.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    /**
     * Queries requested before the connection is ready; they run in insertion order when setup
     * succeeds.
     */
    private List<Runnable> pendingTasks;
    /**
     * Product ids confirmed by a successful subscription detail query. They mark a product as a
     * subscription in getSkuType, launchBillingFlow and handlePurchase.
     */
    private List<String> subsSkuIds;
    /**
     * Product ids confirmed as in-app, which handlePurchase consumes.
     */
    private List<String> inappSkuIds;
    /**
     * PayInfo of the most recent launchBillingFlow call; its dev payload is used for purchases
     * handled afterwards, including ones found by the purchase queries.
     */
    private PayInfo currentPayInfo;


    /**
     * Builds the client with this object as purchase listener and with pending purchases enabled,
     * using the activity from ActivityTracker. If anything throws, the trace is printed and the
     * fields remain null.
     */
    private IabTool() {
        try {
            billingClient = BillingClient.newBuilder(ActivityTracker.getGameActivity())
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            skuDetailsMap = new ArrayMap<>();
            pendingTasks = new ArrayList<>();
            subsSkuIds = new ArrayList<>();
            inappSkuIds = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final IabTool INSTANCE = new IabTool();
    }

    public static IabTool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores order data as one JSON map of strings under "orderDatas", where "orderIds" holds a
     * JSON-encoded list and each order adds keys ending in _paymentInfo, _originalJson and
     * _signature. For order id A with payload P, the map gains orderIds ["A"], A_paymentInfo P,
     * and A's JSON and signature; saving A again keeps one list entry and overwrites its keys.
     */
    private void savePurchaseRecord(Purchase purchase, String devPayload) {
        String json = SpStore.getString("orderDatas");
        Map<String, String> map;
        if (TextUtils.isEmpty(json)) {
            map = new ArrayMap<>();
        } else {
            map = GsonUtil.getInstance().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        List<String> orderIds;
        if (map.containsKey("orderIds")) {
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"), new TypeToken<List<String>>() {
            }.getType());
        } else {
            orderIds = new ArrayList<>();
        }
        if (!orderIds.contains(purchase.getOrderId())) {
            orderIds.add(purchase.getOrderId());
        }
        map.put("orderIds", GsonUtil.getInstance().toJson(orderIds));
        // An empty payload leaves any earlier _paymentInfo for the order untouched.
        if (!TextUtils.isEmpty(devPayload)) {
            map.put(purchase.getOrderId() + "_paymentInfo", devPayload);
        }
        map.put(purchase.getOrderId() + "_originalJson", purchase.getOriginalJson());
        map.put(purchase.getOrderId() + "_signature", purchase.getSignature());
        SpStore.setString("orderDatas", GsonUtil.getInstance().toJson(map));
    }

    /**
     * Only PURCHASED items are processed. Pending or other states, and products in neither id
     * list, are ignored without any callback.
     */
    void handlePurchase(final Purchase purchase) {
        if (connected) {
            //检验商品状态
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String token = purchase.getPurchaseToken();
                String devPayload = currentPayInfo != null ? currentPayInfo.toDevPayload() : "";
                // The record is saved before consumption is requested, so the order stays in
                // storage even if the consume callback never arrives.
                if (inappSkuIds.contains(purchase.getSku())) {
                    //是消耗品
                    savePurchaseRecord(purchase, devPayload);
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(token)
                            .setDeveloperPayload(devPayload)
                            .build();

                    // Reports success with type "inapp" only when the consume call returns OK; any
                    // other code becomes NOTIFYSTOREFAIL.
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Logger.d(billingResult.getResponseCode() + billingResult.getDebugMessage());
                                if (purchaseListener != null) {
                                    purchaseListener.onPurchaseSuccess(purchase, "inapp");
                                }
                            } else {
                                if (purchaseListener != null) {
                                    purchaseListener.onPurchaseFail(StatusCode.NOTIFYSTOREFAIL.getCode(), StatusCode.NOTIFYSTOREFAIL.getDes());
                                }
                            }
                        }
                    };

                    billingClient.consumeAsync(consumeParams, listener);
                } else if (subsSkuIds.contains(purchase.getSku())) {
                    //是订阅
                    if (!purchase.isAcknowledged()) {
                        savePurchaseRecord(purchase, devPayload);
                        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(token)
                                .setDeveloperPayload(devPayload)
                                .build();
                        billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Logger.d(billingResult.getResponseCode() + billingResult.getDebugMessage());
                                    if (purchaseListener != null) {
                                        purchaseListener.onPurchaseSuccess(purchase, "subs");
                                    }
                                } else {
                                    if (purchaseListener != null) {
                                        purchaseListener.onPurchaseFail(StatusCode.NOTIFYSTOREFAIL.getCode(), StatusCode.NOTIFYSTOREFAIL.getDes());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFail(StatusCode.NOTCONNECT.getCode(), StatusCode.NOTCONNECT.getDes());
            }
        }
    }

    /**
     * Reverses savePurchaseRecord. It returns "orderIds" as a List<String>, and for each id a
     * PayInfo under id_paymentInfo and a Purchase rebuilt from the stored JSON and signature under
     * id_purchase. With nothing stored, the result holds just an empty id list.
     */
    public Map<String, Object> getRecord() {
        String json = SpStore.getString("orderDatas");
        Map<String, String> map;
        if (TextUtils.isEmpty(json)) {
            map = new ArrayMap<>();
        } else {
            map = GsonUtil.getInstance().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        List<String> orderIds;
        if (map.containsKey("orderIds")) {
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"), new TypeToken<List<String>>() {
            }.getType());
        } else {
            orderIds = new ArrayList<>();
        }
        Map<String, Object> result = new ArrayMap<>();
        result.put("orderIds", orderIds);
        for (String id : orderIds) {
            result.put(id + "_paymentInfo", PayInfo.loadFromDevPayload(map.get(id + "_paymentInfo")));
            // A Purchase that cannot be rebuilt is skipped after its trace is printed, so its
            // _purchase key is absent while the id stays listed.
            try {
                Purchase purchase = new Purchase(map.get(id + "_originalJson"), map.get(id + "_signature"));
                result.put(id + "_purchase", purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Any id not loaded as a subscription, including unknown ids, is reported as "inapp".
     */
    public String getSkuType(String skuId){
        String skuType = "inapp";
        if(subsSkuIds != null && subsSkuIds.contains(skuId)){
            skuType = "subs";
        }
        return skuType;
    }

    public void launchBillingFlow(Activity activity, PayInfo payInfo) {
        // currentPayInfo is replaced before any check, so even a failed launch changes the payload
        // used by later handlePurchase calls.
        currentPayInfo = payInfo;
        if (connected) {
            // Subscriptions are refused with UNSUPPORT when the device reports the feature as
            // unsupported.
            if (subsSkuIds.contains(payInfo.getGoodsId())) {
                BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseFail(StatusCode.UNSUPPORT.getCode(), StatusCode.UNSUPPORT.getDes());
                    }
                    return;
                }
            }
            // A non-OK launch result is passed on with its raw response code; on OK the outcome
            // arrives later through onPurchasesUpdated.
            if (skuDetailsMap.containsKey(payInfo.getGoodsId())) {
                SkuDetails skuDetails = skuDetailsMap.get(payInfo.getGoodsId());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseFail(result.getResponseCode(), result.getDebugMessage());
                    }
                }
            } else {
                //查询商品
                if (subsSkuIds.contains(payInfo.getGoodsId())) {
                    // Re-queries the full id list of the product's type; an id found in neither
                    // list starts no query.
                    querySubsSkuDetailsAsync(subsSkuIds);
                } else if (inappSkuIds.contains(payInfo.getGoodsId())) {
                    queryInappSkuDetailsAsync(inappSkuIds);
                }

                // Whether or not a re-query was started, this attempt ends with NOPRODUCT, so the
                // purchase has to be started again after the details arrive.
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFail(StatusCode.NOPRODUCT.getCode(), String.format(payInfo.getGoodsId(), StatusCode.NOPRODUCT.getDes()));
                }
            }
        } else {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFail(StatusCode.NOTCONNECT.getCode(), StatusCode.NOTCONNECT.getDes());
            }
        }
    }

    /**
     * Billing client listener for launched flows. An OK result with a list hands each purchase to
     * handlePurchase, user cancellation maps to CANCEL, and other codes pass through unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFail(StatusCode.CANCEL.getCode(), StatusCode.CANCEL.getDes());
            }
        } else {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Delivers the in-app history list to callback on OK, and otherwise calls onQueryFail with the
     * billing code. While disconnected, the call is queued and repeated once setup succeeds.
     */
    public void queryInappPurchaseHistoryAsync(final PurchaseHistoryCallback callback) {
        if (connected) {
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                    list != null) {
                                if (null != callback) {
                                    callback.onQuerySuccess(list);
                                }
                                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                    Logger.d(purchaseHistoryRecord.toString());
                                }
                            } else {
                                if (null != callback) {
                                    callback.onQueryFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            }
                        }
                    });
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappPurchaseHistoryAsync(callback);
                }
            });
        }
    }

    /**
     * Synchronously reads owned in-app purchases and runs each through handlePurchase, which
     * consumes them. When not connected it does nothing, and unlike the async queries it is not
     * queued.
     */
    public void queryInappPurchases() {
        if (connected) {
            // 查询充值的商品
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchaseList = result.getPurchasesList();
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    //消耗商品
                    handlePurchase(purchase);
                    Logger.d(purchase.toString());
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored. On success each returned id is cached and appended to
     * inappSkuIds, and the listener receives the whole accumulated list. On failure the same list
     * is queried again after 60000 ms, repeating until it succeeds.
     */
    public void queryInappSkuDetailsAsync(final List<String> skuIds) {
        if (skuIds == null || skuIds.isEmpty()) return;
        if (connected) {
            final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            //去查询类型的消耗品列表
            params.setSkusList(skuIds).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult != null
                                    && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                    inappSkuIds.add(skuDetails.getSku());
                                }
                                if (skuDetailsListener != null) {
                                    skuDetailsListener.onSkuDetailsResponse(inappSkuIds, BillingClient.SkuType.INAPP);
                                }
                                Logger.d("InappSkuDetails" + skuDetailsList.toString());
                            } else {
                                Logger.d("查询订阅商品失败！");
                                MainThreadUtil.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryInappSkuDetailsAsync(skuIds);
                                    }
                                }, 60000);
                            }
                        }
                    });
        } else {
            // While disconnected, the query waits in pendingTasks for onBillingSetupFinished.
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappSkuDetailsAsync(skuIds);
                }
            });
        }
    }


    /**
     * Also starts the in-app history query, so callback gets two separate results, in-app and
     * subscription, and either can be a failure. A queued call repeats both queries.
     */
    public void querySubsPurchaseHistoryAsync(final PurchaseHistoryCallback callback) {
        if (connected) {
            queryInappPurchaseHistoryAsync(callback);
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                    list != null) {
                                if (null != callback) {
                                    callback.onQuerySuccess(list);
                                }
                                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                    Logger.d(purchaseHistoryRecord.toString());
                                }
                            } else {
                                if (null != callback) {
                                    callback.onQueryFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            }
                        }
                    });
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsPurchaseHistoryAsync(callback);
                }
            });
        }
    }

    /**
     * Synchronous subscription counterpart of queryInappPurchases; handlePurchase acknowledges any
     * subscription not yet acknowledged.
     */
    public void querySubsPurchases() {
        if (connected) {
            // 查询订阅的商品
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchaseList = result.getPurchasesList();
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    //确认商品
                    handlePurchase(purchase);
                    Logger.d(purchase.toString());
                }
            }
        }
    }

    /**
     * Same flow as queryInappSkuDetailsAsync, but with the SUBS type filling subsSkuIds. These ids
     * are what make launchBillingFlow check subscription support and make handlePurchase
     * acknowledge instead of consume.
     */
    public void querySubsSkuDetailsAsync(final List<String> skuIds) {
        if (skuIds == null || skuIds.isEmpty()) return;
        if (connected) {
            final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            //去查询类型的订阅商品列表
            params.setSkusList(skuIds).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult != null
                                    && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                    subsSkuIds.add(skuDetails.getSku());
                                }
                                if (skuDetailsListener != null) {
                                    skuDetailsListener.onSkuDetailsResponse(subsSkuIds, BillingClient.SkuType.SUBS);
                                }
                                Logger.d("SubsSkuDetails:" + skuDetailsList.toString());
                            } else {
                                Logger.d("查询订阅商品失败！");
                                MainThreadUtil.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        querySubsSkuDetailsAsync(skuIds);
                                    }
                                }, 60000);
                            }
                        }
                    });
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsSkuDetailsAsync(skuIds);
                }
            });
        }
    }

    /**
     * Deletes one order's id and its three keys from the stored map and writes the map back,
     * matching only by order id. It does nothing when no data is stored.
     */
    public void removeRecord(Purchase purchase) {
        String json = SpStore.getString("orderDatas");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Map<String, String> map;
        map = GsonUtil.getInstance().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        List<String> orderIds;
        if (map.containsKey("orderIds")) {
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"), new TypeToken<List<String>>() {
            }.getType());
            orderIds.remove(purchase.getOrderId());
            map.put("orderIds", GsonUtil.getInstance().toJson(orderIds));
        }
        map.remove(purchase.getOrderId() + "_paymentInfo");
        map.remove(purchase.getOrderId() + "_originalJson");
        map.remove(purchase.getOrderId() + "_signature");
        SpStore.setString("orderDatas", GsonUtil.getInstance().toJson(map));
    }

    /**
     * Must be called before purchases or queries can succeed. The callbacks given here replace
     * earlier ones and are reused by automatic reconnects.
     */
    public void startConnection(final PurchaseCallback purchaseCallback,
                                final SkuDetailsCallback skuDetailsCallback) {
        this.purchaseListener = purchaseCallback;
        this.skuDetailsListener = skuDetailsCallback;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A reconnect is scheduled after 90000 ms and skipped if a connection was restored
                // in the meantime.
                connected = false;
                // 与 Google Play 的服务断开，90 秒后仍未连接则重新连接
                MainThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!connected) {
                            startConnection(purchaseCallback, skuDetailsCallback);
                        }
                    }
                }, 90000);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // Queued queries run on the thread that delivers this callback, in the order
                    // they were queued.
                    if (!pendingTasks.isEmpty()) {
                        for (Runnable task : pendingTasks) {
                            task.run();
                        }
                    }
                } else {
                    // A failed setup leaves connected false and schedules no retry here.
                    connected = false;
                }
            }
        });
    }

    /**
     * GooglePayHelper implements this. On success skuType is "inapp" or "subs"; on failure the
     * code is either a StatusCode value or a raw billing response code.
     */
    public interface PurchaseCallback {
        void onPurchaseSuccess(Purchase purchase, String skuType);

        void onPurchaseFail(int code, String msg);
    }

    /**
     * Receives the accumulated id list of one type after each successful detail query.
     */
    public interface SkuDetailsCallback {
        void onSkuDetailsResponse(List<String> skuIds, String skuType);
    }

    /**
     * querySubsPurchaseHistoryAsync calls this once per product type for a single request.
     */
    public interface PurchaseHistoryCallback {
        void onQuerySuccess(List<PurchaseHistoryRecord> records);

        void onQueryFail(int code, String msg);
    }
}
