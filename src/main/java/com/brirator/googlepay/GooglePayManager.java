/*
 * Drives Google Play purchases over the event bus and keeps the role last announced by
 * RoleInfoEvent. After a successful INIT_RES it asks the server for the goods ids, and on
 * QUERY_SKULIST_RES it has GooglePayHelper load their details. A PAY_REQ for channel 101 becomes
 * PaymentParams for the server order, and the PaymentOrder that answers it starts the helper's
 * purchase. sendNotifyServerEvent sends the purchase outcome as PaymentData, and the returned
 * OrderRecord ends the chain with a PayResultEvent. Purchase history reaches checkSubscriptions,
 * and the verified subscriptions are republished as a DataHolder.
 */
package com.brirator.googlepay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PurchaseInfo;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.event.DataHolder;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.pay.OrderRecord;
import com.brirator.core.common.event.pay.PayRequestEvent;
import com.brirator.core.common.event.pay.PayResultEvent;
import com.brirator.core.common.event.pay.PaymentData;
import com.brirator.core.common.event.pay.PaymentDataEvent;
import com.brirator.core.common.event.pay.PaymentOrder;
import com.brirator.core.common.event.pay.PaymentParams;
import com.brirator.core.common.event.pay.QueryOrderEvent;
import com.brirator.core.common.event.result.ResultEvent;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.InitStatus;
import com.brirator.core.common.status.NotifyStatus;
import com.brirator.core.common.status.PayResultCode;
import com.brirator.core.common.status.PaymentStatus;
import com.brirator.core.common.status.SkuResultCode;
import com.brirator.core.common.status.StatusCode;
import com.brirator.googlepay.util.GooglePayHelper;
import com.brirator.googlepay.util.IabTool;
import com.brirator.task.order.GoodsListRequest;
import com.brirator.task.order.OrderListRequest;
import com.brirator.task.order.VerifyOrderRequest;
import com.brirator.task.pay.order.SkuListResponse;
import com.brirator.task.pay.order.SubscriptionResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Google Play pay module (pay channel 101). Created through sdk_event_listeners. Pay chain:
 * PayRequestEvent -> PaymentParams -> PaymentOrder -> purchase -> PaymentData -> OrderRecord ->
 * PayResultEvent. It also loads the goods once init succeeded and reports the verified
 * subscriptions.
 */
public class GooglePayManager {

    /**
     * Filters PAY_REQ and is also sent as the channel of the goods list and subscription queries.
     */
    private static final int PAY_CHANNEL_ID = 101;

    /**
     * Holds the billing work. It is started in onGameActivityCreate and is fed the game activity's
     * results below.
     */
    private final GooglePayHelper helper = new GooglePayHelper();
    /**
     * Null until the first RoleInfoEvent arrives; while it is null, checkSubscriptions sends
     * nothing.
     */
    private RoleInfo roleInfo;

    private static class InstanceHolder {
        private static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GooglePayManager() {
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        switch (event.getLifecycleEventType()) {
            case onGameActivityCreate:
                // Billing is built on the game activity, so it starts only once that exists.
                helper.onCreate(event.getActivity(), this::checkSubscriptions);
                break;
            case onGameActivityResult:
                // Every game activity result is forwarded unfiltered, whatever its request code.
                helper.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleInfoEvent(RoleInfoEvent event) {
        roleInfo = event.getRoleInfo();
        // The same role is handed to the helper and also kept here for the subscription query.
        helper.setRoleInfo(roleInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case INIT_RES:
                // Goods are requested only after a successful init. TaskManager routes
                // QUERY_SKULIST_REQ to OrderManager.queryGoodsList, and the answer returns as
                // QUERY_SKULIST_RES below.
                if (((ResultEvent) event).getRes().getCode() == InitStatus.SUCCESS.getCode()) {
                    QueryOrderEvent<GoodsListRequest> query = new QueryOrderEvent<>(EventType.QUERY_SKULIST_REQ);
                    query.setData(new GoodsListRequest(PAY_CHANNEL_ID));
                    EventManager.postEvent(query);
                }
                break;
            case PAY_REQ:
                PayRequestEvent request = (PayRequestEvent) event;
                // Requests for other pay channels are ignored. PaymentParams goes to
                // TaskManager.onPaymentParams, which submits the order through OrderManager.
                if (request.getPaymentInfo().getPayChannelId() == PAY_CHANNEL_ID) {
                    EventManager.postEvent(new PaymentParams.Builder()
                            .activity(request.getActivity())
                            .roleInfo(request.getRoleInfo())
                            .paymentInfo(request.getPaymentInfo())
                            .build());
                }
                break;
            case QUERY_SKULIST_RES:
                PaymentDataEvent skuEvent = (PaymentDataEvent) event;
                if (skuEvent.getRes().getCode() == SkuResultCode.SUCCESS.getCode()) {
                    SkuListResponse goods = (SkuListResponse) skuEvent.getData();
                    // In-app ids and subscription ids go to the helper as separate lists. A failed
                    // query loads no details at all.
                    helper.querySkuDetailsAsync(goods.getInapp(), goods.getSubs());
                }
                break;
            case QUERY_SUBSSTATUS_RES:
                PaymentDataEvent subsEvent = (PaymentDataEvent) event;
                if (subsEvent.getRes().getCode() == SkuResultCode.SUCCESS.getCode()) {
                    DataHolder<List<PurchaseRecord>> holder = new DataHolder<>();
                    holder.setData(((SubscriptionResponse) subsEvent.getData()).getSubsOrders());
                    // The type name labels the list for whoever reads the DataHolder. The list
                    // itself is forwarded exactly as the server returned it.
                    holder.setTypeName("List<VerifiedSubsOrder>");
                    EventManager.postEvent(holder);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentOrder(PaymentOrder order) {
        // PaymentOrder is the server's answer to the submitted order, and only a created order
        // opens the Play purchase.
        if (order.getRes().getCode() == PayResultCode.SUCCESS.getCode()) {
            helper.startPay(order.getActivity(), order.getPaymentInfo());
        } else {
            // The purchase and the notify did not run.
            Result none = new Result(PaymentStatus.NULL.getCode(), PaymentStatus.NULL.getDes());
            postPayResult(order.getPaymentInfo(), order.getRes(), none, none, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRecord(OrderRecord record) {
        // Only a purchase the server confirmed leaves the device; any other is resent at the next
        // start.
        Purchase purchase = (Purchase) IabTool.getInstance().getRecord().get(record.getPurchaseOrderId() + "_purchase");
        // The record is keyed by the Play order id plus _purchase. A missing entry or a failed
        // notify leaves the record in place, and the pay result is posted in every case.
        if (purchase != null && record.getNotifyServerResult().getCode() == NotifyStatus.SUCCESS.getCode()) {
            helper.removeRecord(purchase);
        }
        postPayResult(record.getPaymentInfo(), record.getCreateOrderResult(), record.getPaymentResult(),
                record.getNotifyServerResult(), record.isTestOrder());
    }

    /**
     * Sends the outcome of a purchase to the server. role may be null (its fields then come from
     * payInfo); payInfo is null for purchases finished by the startup inventory query (it is then
     * read from the stored record); purchase is null for a failed pay.
     */
    public void sendNotifyServerEvent(StatusCode status, RoleInfo role, PayInfo payInfo, Purchase purchase, boolean supplementary) {
        VerifyOrderRequest.VerifyRequestBuilder builder = new VerifyOrderRequest.VerifyRequestBuilder();
        if (purchase != null) {
            // The stored PayInfo is keyed by the Play order id plus _paymentInfo.
            if (payInfo == null) {
                payInfo = (PayInfo) IabTool.getInstance().getRecord().get(purchase.getOrderId() + "_paymentInfo");
            }
            // Purchase fields are sent only when a purchase exists. A failed pay therefore reports
            // just the role and order fields below.
            builder.purchaseId(purchase.getSku())
                    .purchaseOrderId(purchase.getOrderId())
                    .purchaseData(purchase.getOriginalJson())
                    .purchaseSign(purchase.getSignature())
                    .purchaseStatus(purchase.getPurchaseState())
                    .skuType(helper.getSkuType(purchase.getSku()));
        }
        // Role fields come from role when it is set and otherwise from payInfo. Channel, product,
        // platform order id, amount and currency always come from payInfo, so payInfo must be
        // non-null by this point.
        builder.serverId(role != null ? role.getServerId() : payInfo.getServerId())
                .serverName(role != null ? role.getServerName() : payInfo.getServerName())
                .roleId(role != null ? role.getRoleId() : payInfo.getRoleId())
                .roleName(role != null ? role.getRoleName() : payInfo.getRoleName())
                .platformUId(role != null ? role.getPlatformUId() : payInfo.getPlatformUId())
                .payChannelId(payInfo.getPayChannelId())
                .productCode(payInfo.getProductCode())
                .platformOrderId(payInfo.getPlatformOrderId())
                .amount(payInfo.getAmount())
                .currency(payInfo.getCurrency());

        // TaskManager.onPaymentData hands this PaymentData to OrderManager.verifyOrder. The
        // supplementary flag is carried through exactly as given.
        PaymentData<VerifyOrderRequest> data = new PaymentData<>();
        data.setPaymentInfo(payInfo);
        data.setPaymentResult(new Result(status.getCode(), status.getDes()));
        data.setSupplementary(supplementary);
        data.setData(builder.build());
        EventManager.postEvent(data);
    }

    /**
     * Both history queries (in-app and subscriptions) answer here; only subscriptions are sent, so
     * the in-app answer cannot replace the subscription list.
     */
    private void checkSubscriptions(List<PurchaseHistoryRecord> records) {
        List<PurchaseInfo> orderData = new ArrayList<>();
        for (PurchaseHistoryRecord record : records) {
            // Only records whose SKU the helper types as subs are kept. An in-app history list
            // therefore ends up empty and returns at the check below.
            if ("subs".equals(helper.getSkuType(record.getSku()))) {
                orderData.add(new PurchaseInfo.PurchaseInfoBuilder()
                        .purchaseData(record.getOriginalJson())
                        .purchaseSign(record.getSignature())
                        .build());
            }
        }
        // Nothing is sent without subscription records or without a known role, because the query
        // identifies the player by the role's fields.
        if (orderData.isEmpty() || roleInfo == null) return;
        QueryOrderEvent<OrderListRequest> query = new QueryOrderEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
        query.setData(new OrderListRequest.OrderListBuilder()
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .payChannelId(PAY_CHANNEL_ID)
                .orderData(orderData)
                .build());
        // TaskManager routes this to OrderManager.checkSubscription, and the answer comes back as
        // QUERY_SUBSSTATUS_RES in onSdkEvent.
        EventManager.postEvent(query);
    }

    /**
     * Both endings of the pay chain, a failed order and a finished record, report through here as
     * one PayResultEvent holding the three stage results.
     */
    private void postPayResult(PayInfo payInfo, Result createOrder, Result payment, Result notify, boolean testOrder) {
        EventManager.postEvent(new PayResultEvent.Builder()
                .paymentInfo(payInfo)
                .createOrderResult(createOrder)
                .paymentResult(payment)
                .notifyServerResult(notify)
                .isTestOrder(testOrder)
                .build());
    }
}
