/*
 * Describes one order (product code, game order id, extra game data, amount, currency) built
 * through OrderInfoBuilder. The builder collects values by chained calls and build() copies them
 * into a new OrderInfo, which offers only getters. Nothing is validated: fields never set on the
 * builder stay null, and amount and currency are kept as plain strings.
 */
package com.brirator.core.common.entity;

public class OrderInfo {

    private String productCode;
    private String gameOrderId;
    private String gameExt;
    private String amount;
    private String currency;

    /**
     * Private, so orders come only from the builder. Values are copied when build runs, so builder
     * calls made afterwards do not change orders already built.
     */
    private OrderInfo(OrderInfoBuilder builder) {
        productCode = builder.productCode;
        gameOrderId = builder.gameOrderId;
        gameExt = builder.gameExt;
        amount = builder.amount;
        currency = builder.currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public static final class OrderInfoBuilder {
        private String productCode;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;

        public OrderInfoBuilder() {
        }

        public OrderInfoBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a separate OrderInfo from the builder's values
         * at that moment.
         */
        public OrderInfo build() {
            return new OrderInfo(this);
        }

        public OrderInfoBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public OrderInfoBuilder gameExt(String gameExt) {
            this.gameExt = gameExt;
            return this;
        }

        public OrderInfoBuilder gameOrderId(String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        public OrderInfoBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }
    }
}
