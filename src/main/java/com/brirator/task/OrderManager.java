/*
 * Builds JSON requests for the pay server: create order, verify order, order history, goods list
 * and subscription status. It posts them through OkHttpUtil and reports each outcome as an event
 * on EventManager instead of returning a value. Each callback maps a transport failure or a null
 * body to a failed result object, so listeners get an event either way. A response whose code is
 * success but whose isVerified() is false is rewritten to the matching FAIL_SIGNATURE_ERROR result
 * before posting. The class holds no fields of its own, and submitOrder writes server order
 * details back into the caller's PayInfo.
 */
package com.brirator.task;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.pay.OrderRecord;
import com.brirator.core.common.event.pay.PaymentData;
import com.brirator.core.common.event.pay.PaymentDataEvent;
import com.brirator.core.common.event.pay.PaymentOrder;
import com.brirator.core.common.event.pay.PaymentParams;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.HistoryResultCode;
import com.brirator.core.common.status.PayResultCode;
import com.brirator.core.common.status.SkuResultCode;
import com.brirator.core.common.status.VerifyResultCode;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.HttpCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.url.ApiUrls;
import com.brirator.task.pay.order.OrderNotify;
import com.brirator.task.pay.order.PayOrder;
import com.brirator.task.pay.order.QueryOrderResponse;
import com.brirator.task.pay.order.SkuListResponse;
import com.brirator.task.pay.order.SubscriptionResponse;
import com.brirator.task.order.GoodsListRequest;
import com.brirator.task.order.OrderListRequest;
import com.brirator.task.order.PayRequest;
import com.brirator.task.order.RoleInfoRequest;
import com.brirator.task.order.VerifyOrderRequest;

class OrderManager {

    static OrderManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance() call, and JVM class
     * initialization makes that happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static OrderManager instance = new OrderManager();
    }

    /**
     * Turns a create-order result into one PaymentOrder event. The signature check runs first, so
     * a success code reaching the second test means the order was both accepted and verified.
     */
    private void dispatchPayResult(PayOrder data, PaymentParams paymentParams) {
        //渠道订单状态码为成功，且服务器验签返回失败，则报错
        if (PayResultCode.SUCCESS.getCode() == data.getRes().getCode()) {
            if (!data.isVerified()) {
                data.getRes().setCode(PayResultCode.FAIL_SIGNATURE_ERROR.getCode());
                data.getRes().setMsg(PayResultCode.FAIL_SIGNATURE_ERROR.getDes());
            }
        }

        if (data.getRes().getCode() == PayResultCode.SUCCESS.getCode()) {
            // On success, the server's order id, goods id, amount and currency overwrite the
            // caller's PayInfo, so the event's paymentInfo carries the server values.
            PayInfo payInfo = paymentParams.getPaymentInfo();
            payInfo.setPlatformOrderId(data.getPlatformOrderId());
            payInfo.setGoodsId(data.getGoodsId());
            payInfo.setAmount(data.getAmount());
            payInfo.setCurrency(data.getCurrency());
            EventManager.postEvent(new PaymentOrder.Builder()
                    .res(data.getRes())
                    .activity(paymentParams.getActivity())
                    .roleInfo(paymentParams.getRoleInfo())
                    .paymentInfo(paymentParams.getPaymentInfo())
                    .build());
        } else {
            // Builds the same event as the success branch; here the PayInfo is posted without the
            // overwrite above.
            EventManager.postEvent(new PaymentOrder.Builder()
                    .res(data.getRes())
                    .activity(paymentParams.getActivity())
                    .roleInfo(paymentParams.getRoleInfo())
                    .paymentInfo(paymentParams.getPaymentInfo())
                    .build());
        }
    }

    //将验单结果组装为订单记录并分发
    private void dispatchVerifyResult(OrderNotify orderNotifyResponse, PaymentData paymentData) {
        // The record always reports order creation as SUCCESS and supplementary as false. Only the
        // payment result, notify-server result, test flag and purchase id vary.
        OrderRecord orderRecord = new OrderRecord();
        orderRecord.setPaymentInfo(paymentData.getPaymentInfo());

        // The cast has no type check, so data of another type throws ClassCastException. Null data
        // gives an empty purchase order id.
        VerifyOrderRequest verifyOrderRequest = (VerifyOrderRequest) paymentData.getData();
        orderRecord.setPurchaseOrderId(verifyOrderRequest == null ? "" : verifyOrderRequest.getPurchaseOrderId());

        orderRecord.setCreateOrderResult(new Result(PayResultCode.SUCCESS.getCode(), PayResultCode.SUCCESS.getDes()));
        orderRecord.setPaymentResult(paymentData.getPaymentResult());
        // Set by verifyOrder to the server's res, a FAIL result or FAIL_SIGNATURE_ERROR.
        orderRecord.setNotifyServerResult(orderNotifyResponse.getNotifyServerResult());
        orderRecord.setSupplementary(false);
        orderRecord.setTestOrder(orderNotifyResponse.isTestOrder());
        EventManager.postEvent(orderRecord);
    }

    /**
     * Posts the response as given; the signature downgrade for history results is done earlier, in
     * queryHistoryOrders.
     */
    private void postQueryOrderResult(QueryOrderResponse orderListResponse) {
        PaymentDataEvent<QueryOrderResponse> event = new PaymentDataEvent<>(EventType.QUERY_ORDER_RES);

        Result res = orderListResponse.getRes();
        event.setRes(res);
        event.setData(orderListResponse);

        EventManager.postEvent(event);
    }

    private void postSkuListResult(SkuListResponse skuListResponse) {
        // The downgrade happens here rather than in the callback, so both the failure and success
        // paths of queryGoodsList pass through it.
        if (SkuResultCode.SUCCESS.getCode() == skuListResponse.getRes().getCode()) {
            if (!skuListResponse.isVerified()) {
                skuListResponse.getRes().setCode(SkuResultCode.FAIL_SIGNATURE_ERROR.getCode());
                skuListResponse.getRes().setMsg(SkuResultCode.FAIL_SIGNATURE_ERROR.getDes());
            }
        }
        PaymentDataEvent<SkuListResponse> event = new PaymentDataEvent<>(EventType.QUERY_SKULIST_RES);

        Result res = skuListResponse.getRes();
        event.setRes(res);
        event.setData(skuListResponse);

        EventManager.postEvent(event);
    }


    /**
     * Same as postSkuListResult but posts QUERY_SUBSSTATUS_RES, reusing SkuResultCode codes for
     * subscription results.
     */
    private void postSubscriptionResult(SubscriptionResponse response) {
        if (SkuResultCode.SUCCESS.getCode() == response.getRes().getCode()) {
            if (!response.isVerified()) {
                response.getRes().setCode(SkuResultCode.FAIL_SIGNATURE_ERROR.getCode());
                response.getRes().setMsg(SkuResultCode.FAIL_SIGNATURE_ERROR.getDes());
            }
        }
        PaymentDataEvent<SubscriptionResponse> event = new PaymentDataEvent<>(EventType.QUERY_SUBSSTATUS_RES);

        Result res = response.getRes();
        event.setRes(res);
        event.setData(response);

        EventManager.postEvent(event);
    }

    /**
     * Creates a server order from the role and payment info. The outcome reaches listeners only as
     * the PaymentOrder event sent by dispatchPayResult.
     */
    void submitOrder(final PaymentParams paymentParams) {
        final int channelId = paymentParams.getPaymentInfo().getPayChannelId();

        RoleInfo roleInfo = paymentParams.getRoleInfo();
        final PayInfo payInfo = paymentParams.getPaymentInfo();

        PayRequest payRequest = new PayRequest.PayRequestBuilder()
                .platformUId(roleInfo.getPlatformUId())
                .payChannelId(channelId)
                .productCode(payInfo.getProductCode())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .gameOrderId(payInfo.getGameOrderId())
                .gameExt(payInfo.getGameExt())
                .amount(payInfo.getAmount())
                .currency(payInfo.getCurrency())
                .build();
        String json = GsonUtil.getInstance().toJson(payRequest);
        // The URL takes the shared BasicInfo singleton, while the body carries the role and
        // payment fields.
        String url = ApiUrls.buildPayUrl(ApiUrls.URL_GOOGLE_CREATEORDER, BasicInfo.getInstance());
        OkHttpUtil.getInstance().postJsonData(url, json, new HttpCallback<PayOrder>() {
            @Override
            public void onFailure() {
                // On failure, a PayOrder holding code -1, an empty message and the requested
                // product code is dispatched, so listeners still get a PaymentOrder event. PayInfo
                // keeps the caller's values here.
                PayOrder data = new PayOrder();
                data.setRes(new Result(-1, ""));
                data.setProductCode(paymentParams.getPaymentInfo().getProductCode());
                dispatchPayResult(data, paymentParams);
            }

            @Override
            public void onResponse(PayOrder payOrder) {
                // A null parsed body is handled exactly like a transport failure.
                if (payOrder == null) {
                    onFailure();
                    return;
                }
                payOrder.setProductCode(paymentParams.getPaymentInfo().getProductCode());
                // These fields are written before dispatchPayResult checks the signature, so they
                // change even when the result is later rewritten to a signature error.
                payInfo.setPlatformOrderId(payOrder.getPlatformOrderId());
                payInfo.setGoodsId(payOrder.getGoodsId());
                payInfo.setAmount(payOrder.getAmount());
                payInfo.setCurrency(payOrder.getCurrency());
                dispatchPayResult(payOrder, paymentParams);
            }
        }, PayOrder.class);
    }

    /**
     * Sends the purchase data held in paymentData to the server and hands every outcome to
     * dispatchVerifyResult as an OrderRecord.
     */
    void verifyOrder(PaymentData paymentData) {
        int channelId = paymentData.getPaymentInfo().getPayChannelId();

        //仅101与103渠道有验单地址
        String url = "";
        // Both accepted channels build the same verify path.
        if (101 == channelId) {
            url = ApiUrls.buildPayUrl("/sdk/Pay/orderVerify", BasicInfo.getInstance());
        } else if (103 == channelId) {
            url = ApiUrls.buildPayUrl("/sdk/Pay/orderVerify", BasicInfo.getInstance());
        }

        VerifyOrderRequest verifyOrderRequest = (VerifyOrderRequest) paymentData.getData();
        String json = GsonUtil.getInstance().toJson(verifyOrderRequest);
        OkHttpUtil.getInstance().postJsonData(url, json, new HttpCallback<OrderNotify>() {
            @Override
            public void onFailure() {
                // Failure leaves res unset and puts VerifyResultCode.FAIL in notifyServerResult.
                // That field and isTestOrder are what dispatchVerifyResult reads from this object.
                OrderNotify orderNotifyResponse = new OrderNotify.OrderNotifyBuilder()
                        .notifyServerResult(new Result(VerifyResultCode.FAIL.getCode(), VerifyResultCode.FAIL.getDes()))
                        .build();
                dispatchVerifyResult(orderNotifyResponse, paymentData);
            }

            @Override
            public void onResponse(OrderNotify orderNotifyResponse) {
                if (orderNotifyResponse == null) {
                    onFailure();
                    return;
                }
                //渠道订单状态码为成功，且服务器验签返回失败，则记为验签错误
                if (VerifyResultCode.SUCCESS.getCode() == orderNotifyResponse.getRes().getCode()) {
                    if (!orderNotifyResponse.isVerified()) {
                        orderNotifyResponse.setNotifyServerResult(new Result(VerifyResultCode.FAIL_SIGNATURE_ERROR.getCode(), VerifyResultCode.FAIL_SIGNATURE_ERROR.getDes()));
                    } else {
                        orderNotifyResponse.setNotifyServerResult(orderNotifyResponse.getRes());
                    }
                } else {
                    // notifyServerResult mirrors res when the code is not success or the response
                    // is verified, so server failures pass through unchanged. Only an unverified
                    // success is rewritten.
                    orderNotifyResponse.setNotifyServerResult(orderNotifyResponse.getRes());
                }
                dispatchVerifyResult(orderNotifyResponse, paymentData);
            }
        }, OrderNotify.class);
    }

    void queryHistoryOrders(RoleInfoRequest roleInfoRequest) {
        String url;
        String json = GsonUtil.getInstance().toJson(roleInfoRequest);
        // Unlike the other calls, which use the BasicInfo singleton, the URL here is built from
        // the request's own BasicInfo.
        url = ApiUrls.buildPayUrl(ApiUrls.URL_QUERY_ORDER, roleInfoRequest.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, json, new HttpCallback<QueryOrderResponse>() {
            @Override
            public void onFailure() {
                // Failure yields a response whose only content is the HistoryResultCode.FAIL
                // result.
                Result result = new Result(HistoryResultCode.FAIL.getCode(), HistoryResultCode.FAIL.getDes());
                QueryOrderResponse response = new QueryOrderResponse();
                response.setRes(result);
                postQueryOrderResult(response);
            }

            @Override
            public void onResponse(QueryOrderResponse orderListResponse) {
                if (orderListResponse == null) {
                    onFailure();
                    return;
                }
                // The check uses HistoryResultCode, and postQueryOrderResult does no check of its
                // own, so this is the only downgrade for history results.
                if (HistoryResultCode.SUCCESS.getCode() == orderListResponse.getRes().getCode()) {
                    if (!orderListResponse.isVerified()) {
                        Result res = orderListResponse.getRes();
                        res.setCode(HistoryResultCode.FAIL_SIGNATURE_ERROR.getCode());
                        res.setMsg(HistoryResultCode.FAIL_SIGNATURE_ERROR.getDes());
                    }
                }
                postQueryOrderResult(orderListResponse);
            }
        }, QueryOrderResponse.class);
    }

    /**
     * Fetches the sku list and reports it as a QUERY_SKULIST_RES event; the body is the serialized
     * goodsListRequest alone.
     */
    void queryGoodsList(GoodsListRequest goodsListRequest) {
        String json = GsonUtil.getInstance().toJson(goodsListRequest);
        String url = ApiUrls.buildPayUrl(ApiUrls.URL_GOOGLE_SKULIST, BasicInfo.getInstance());
        OkHttpUtil.getInstance().postJsonData(url, json, new HttpCallback<SkuListResponse>() {
            @Override
            public void onFailure() {
                // Failure sends code -1 and an empty message through postSkuListResult, which
                // compares the code to the success code before posting.
                SkuListResponse response = new SkuListResponse();
                response.setRes(new Result(-1, ""));
                postSkuListResult(response);
            }

            @Override
            public void onResponse(SkuListResponse skuListResponse) {
                if (skuListResponse == null) {
                    onFailure();
                    return;
                }
                postSkuListResult(skuListResponse);
            }
        }, SkuListResponse.class);
    }

    /**
     * Follows the same flow as queryGoodsList against the subscription-check endpoint, posting
     * QUERY_SUBSSTATUS_RES.
     */
    void checkSubscription(OrderListRequest orderListRequest) {
        String json = GsonUtil.getInstance().toJson(orderListRequest);
        String url = ApiUrls.buildPayUrl("/sdk/Pay/checkSubcript", BasicInfo.getInstance());
        OkHttpUtil.getInstance().postJsonData(url, json, new HttpCallback<SubscriptionResponse>() {
            @Override
            public void onFailure() {
                SubscriptionResponse response = new SubscriptionResponse();
                response.setRes(new Result(-1, ""));
                postSubscriptionResult(response);
            }

            @Override
            public void onResponse(SubscriptionResponse response) {
                // A null body goes through onFailure and produces the same -1 result.
                if (response == null) {
                    onFailure();
                    return;
                }
                postSubscriptionResult(response);
            }
        }, SubscriptionResponse.class);
    }
}
