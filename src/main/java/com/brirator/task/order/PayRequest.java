/*
 * Holds the data for starting a payment: platform user id, pay channel, product code, server and
 * role, the game's own order id and extra data, and amount and currency as text. PayRequestBuilder
 * collects these through chained setters, and build() copies them into the private constructor,
 * which passes extArgs up to BaseRequest and keeps the rest in this class's fields. No field has a
 * getter here, so nothing in this class reads them back after construction.
 */
package com.brirator.task.order;

public class PayRequest extends BaseRequest{

    private String platformUId;
    private int payChannelId;
    private String productCode;

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    private String gameOrderId;
    private String gameExt;

    /**
     * Amount is kept as a String, so no numeric parsing or range check happens here; whatever text
     * the caller gives is carried as-is.
     */
    private String amount;
    private String currency;


    private PayRequest(PayRequestBuilder requestBuilder){
        this.setExtArgs(requestBuilder.extArgs);
        this.platformUId = requestBuilder.platformUId;
        this.payChannelId = requestBuilder.payChannelId;
        this.productCode = requestBuilder.productCode;

        this.serverId = requestBuilder.serverId;
        this.serverName = requestBuilder.serverName;
        this.roleId = requestBuilder.roleId;
        this.roleName = requestBuilder.roleName;

        this.gameOrderId = requestBuilder.gameOrderId;
        this.gameExt = requestBuilder.gameExt;

        this.amount = requestBuilder.amount;
        this.currency = requestBuilder.currency;
    }


    public static final class PayRequestBuilder{

        private String platformUId;
        private int payChannelId;
        private String productCode;

        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;

        private String gameOrderId;
        private String gameExt;

        private String amount;
        private String currency;
        /**
         * Unlike OrderListBuilder, RoleRequestBuilder, ThirdLoginBuilder and VerifyRequestBuilder,
         * extArgs starts as an empty string, so a request built without calling extArgs hands ""
         * rather than null to setExtArgs.
         */
        private String extArgs = "";

        public PayRequestBuilder(){

        }

        public PayRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        /**
         * Left unset, payChannelId stays 0, and build() does not reject that.
         */
        public PayRequestBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public PayRequestBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PayRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public PayRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public PayRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public PayRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public PayRequestBuilder gameOrderId(String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        public PayRequestBuilder gameExt(String gameExt) {
            this.gameExt = gameExt;
            return this;
        }

        public PayRequestBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public PayRequestBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public PayRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public PayRequest build(){
            return new PayRequest(this);
        }
    }

}
