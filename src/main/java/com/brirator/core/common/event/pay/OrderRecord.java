/*
 * Mutable record of one order's progress through payment: the PayInfo, the Results of creating the
 * order, paying and notifying the server, a purchase order id, and flags for supplementary and
 * test orders. There is no builder. A record starts empty from the no-argument constructor and
 * each value is filled by its own setter, so any step not yet recorded reads as a null Result or a
 * false flag.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.Result;

/**
 * 订单记录类
 */
public class OrderRecord {
    private PayInfo paymentInfo;
    /**
     * False until setSupplementary(true) is called.
     */
    private boolean supplementary;
    private Result createOrderResult;
    private Result paymentResult;
    /**
     * Each of the three Results is set on its own, so an earlier one may be present while later
     * ones are still null.
     */
    private Result notifyServerResult;
    private boolean testOrder;
    /**
     * Plain string id with no format check, null until setPurchaseOrderId is called.
     */
    private String purchaseOrderId;

    public OrderRecord() {
    }

    public Result getCreateOrderResult() {
        return createOrderResult;
    }

    public Result getNotifyServerResult() {
        return notifyServerResult;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public Result getPaymentResult() {
        return paymentResult;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public void setCreateOrderResult(Result createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public void setNotifyServerResult(Result notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public void setPaymentInfo(PayInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPaymentResult(Result paymentResult) {
        this.paymentResult = paymentResult;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public void setTestOrder(boolean testOrder) {
        this.testOrder = testOrder;
    }
}
