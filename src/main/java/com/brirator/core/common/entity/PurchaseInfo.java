/*
 * Pairs a purchase data string with its signature. It is built through PurchaseInfoBuilder, and
 * both values remain changeable afterwards through the public setters.
 */
package com.brirator.core.common.entity;

public class PurchaseInfo {

    private String purchaseData;
    private String purchaseSign;

    /**
     * Goes through the setters, so any logic later added to them also applies at build time.
     */
    private PurchaseInfo(PurchaseInfoBuilder builder) {
        setPurchaseData(builder.purchaseData);
        setPurchaseSign(builder.purchaseSign);
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseSign(String purchaseSign) {
        this.purchaseSign = purchaseSign;
    }

    public static final class PurchaseInfoBuilder {
        private String purchaseData;
        private String purchaseSign;

        public PurchaseInfoBuilder() {
        }

        public PurchaseInfo build() {
            return new PurchaseInfo(this);
        }

        public PurchaseInfoBuilder purchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public PurchaseInfoBuilder purchaseSign(String purchaseSign) {
            this.purchaseSign = purchaseSign;
            return this;
        }
    }
}
