/*
 * A record of one purchase: order id, expiry time, an effect flag, product code and goods id,
 * created only through PurchaseRecordBuilder and exposed through getters alone. Builder fields
 * that are never set keep Java defaults, so such a record reads null for the strings, 0 for
 * expiryTime and false for isEffect. This class fixes no unit or epoch for expiryTime.
 */
package com.brirator.core.common.entity;

public class PurchaseRecord {
    private String purchaseOrderId;
    private long expiryTime;
    /**
     * The field, its getter isEffect() and the builder method isEffect(boolean) share one name.
     */
    private boolean isEffect;
    private String productCode;
    private String goodsId;

    private PurchaseRecord(PurchaseRecordBuilder builder) {
        purchaseOrderId = builder.purchaseOrderId;
        expiryTime = builder.expiryTime;
        isEffect = builder.isEffect;
        productCode = builder.productCode;
        goodsId = builder.goodsId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public static final class PurchaseRecordBuilder {
        private String purchaseOrderId;
        private long expiryTime;
        private boolean isEffect;
        private String productCode;
        private String goodsId;

        public PurchaseRecordBuilder() {
        }

        /**
         * Each call makes a new record from the builder's values at that moment; reusing the
         * builder does not change records already built.
         */
        public PurchaseRecord build() {
            return new PurchaseRecord(this);
        }

        public PurchaseRecordBuilder expiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public PurchaseRecordBuilder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public PurchaseRecordBuilder isEffect(boolean isEffect) {
            this.isEffect = isEffect;
            return this;
        }

        public PurchaseRecordBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PurchaseRecordBuilder purchaseOrderId(String purchaseOrderId) {
            this.purchaseOrderId = purchaseOrderId;
            return this;
        }
    }
}
