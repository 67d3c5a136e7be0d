/*
 * Connects the shared IabTool billing singleton to GooglePayManager server notifications. onCreate
 * must run first: it stores the context and inventory callback, registers this object as the
 * purchase callback and starts the billing connection. Once in-app product details arrive and a
 * role has been set through setRoleInfo, stored unfinished orders are resent and owned purchases
 * and history are queried. startPay keeps the PayInfo in pendingPayInfo so that the later success
 * or failure callback can report it with the role, then clears it.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.status.StatusCode;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.googlepay.GooglePayManager;

import java.util.List;
import java.util.Map;

/**
 * 使用google play bill
 */
public class GooglePayHelper implements IabTool.PurchaseCallback {
    private Context context;
    private RoleInfo roleInfo;
    private InventoryCallback inventoryCallback;
    private IabTool iabTool;
    private PayInfo pendingPayInfo;


    /**
     * Delegates to IabTool, which returns "subs" only for ids already loaded as subscriptions and
     * "inapp" for everything else.
     */
    public String getSkuType(String skuId){
        IabTool iabTool = IabTool.getInstance();
        return iabTool.getSkuType(skuId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    public void onCreate(Context context, InventoryCallback inventoryCallback) {
        this.context = context;
        iabTool = IabTool.getInstance();
        this.inventoryCallback = inventoryCallback;
        // Only the in-app detail response triggers the follow-up work; subscription responses fall
        // through the type check.
        iabTool.startConnection(this, new IabTool.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsResponse(List<String> skuIds, String skuType) {
                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                    // 往服务器补发未完成订单
                    if (GooglePayHelper.this.roleInfo != null) {
                        uploadOrder();
                        queryInventory();
                    } else {
                        // Until setRoleInfo has supplied a role, the same response is handled
                        // again every 1000 ms, so the upload and inventory queries wait for the
                        // role.
                        MainThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSkuDetailsResponse(skuIds, skuType);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    public void onDestroy(Context context) {

    }

    public void onResume() {

    }

    /**
     * The two synchronous purchase queries hand each owned purchase to IabTool.handlePurchase
     * before the history query starts. Because the subscription history call also queries in-app
     * history, inventoryCallback can be called twice, once per type.
     */
    public void queryInventory() {
        //查询谷歌支付库存
        final IabTool iabTool = IabTool.getInstance();
        iabTool.queryInappPurchases();
        iabTool.querySubsPurchases();
        iabTool.querySubsPurchaseHistoryAsync(new IabTool.PurchaseHistoryCallback() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> records) {
                Logger.d("purchaseHistoryRecordList:" + records.size());
                if (inventoryCallback != null) {
                    inventoryCallback.onQuerySuccess(records);
                }
            }

            @Override
            public void onQueryFail(final int code, String msg) {
                final IabTool.PurchaseHistoryCallback callback = this;
                // On any history failure the whole history query is retried after 60000 ms with
                // the same callback, and this repeats until a query succeeds.
                MainThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iabTool.querySubsPurchaseHistoryAsync(callback);
                    }
                }, 60000);
            }
        });
    }

    public void querySkuDetailsAsync(List<String> inapp, List<String> subs) {
        IabTool.getInstance().queryInappSkuDetailsAsync(inapp);
        IabTool.getInstance().querySubsSkuDetailsAsync(subs);
    }

    public void removeRecord(Purchase purchase) {
        IabTool.getInstance().removeRecord(purchase);
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public void onPurchaseFail(int code, String msg) {
        // A failure is reported only for a purchase started through startPay while a role is set;
        // otherwise nothing is sent and pendingPayInfo stays as it is.
        if (roleInfo != null && pendingPayInfo != null) {
            GooglePayManager.getInstance().sendNotifyServerEvent(StatusCode.FAIL, roleInfo, pendingPayInfo, null, false);
            pendingPayInfo = null;
        }

    }

    @Override
    public void onPurchaseSuccess(final Purchase purchase, String skuType) {
        // pendingPayInfo and roleInfo can be null here, for example when a purchase found by
        // queryInventory succeeds without startPay having been called.
        GooglePayManager.getInstance().sendNotifyServerEvent(StatusCode.SUCCESS, roleInfo, pendingPayInfo, purchase, false);
        pendingPayInfo = null;
    }

    public void startPay(Activity activity, PayInfo payInfo) {
        pendingPayInfo = payInfo;
        IabTool.getInstance().launchBillingFlow(activity, payInfo);
    }

    /**
     * Resends each order persisted by IabTool as a success, with the last flag set to true.
     * Entries stay in storage until removeRecord is called for that order.
     */
    public void uploadOrder() {
        IabTool iabTool = IabTool.getInstance();
        Map<String, Object> map = iabTool.getRecord();
        List<String> orderIds = (List<String>) map.get("orderIds");
        if (orderIds == null) {
            return;
        }
        for (String id : orderIds) {
            final PayInfo payInfo = (PayInfo) map.get(id + "_paymentInfo");
            // getRecord leaves out the _purchase entry when the stored JSON could not be rebuilt,
            // so purchase can be null here.
            final Purchase purchase = (Purchase) map.get(id + "_purchase");
            GooglePayManager.getInstance().sendNotifyServerEvent(StatusCode.SUCCESS, roleInfo, payInfo, purchase, true);
        }
    }

    public interface InventoryCallback {
        void onQuerySuccess(List<PurchaseHistoryRecord> records);
    }
}
