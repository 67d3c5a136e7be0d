/*
 * Carries what is needed to ask for an order to be verified: role and server details, platform
 * user id, pay channel and product code, the platform's order id, the purchase's id, order id,
 * data, signature and status, and amount, currency and SKU type. VerifyRequestBuilder gathers
 * these by chained setters, and build() copies them, with extArgs passed to BaseRequest through
 * setExtArgs. Every field but verifyOrderType has a public getter, so outside code can read the
 * values back one by one.
 */
package com.brirator.task.order;

/**
 * 验证订单实体
 */
public class VerifyOrderRequest extends BaseRequest{

    //验证订单类型，默认为 1
    private int verifyOrderType = 1;

    //角色相关
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    //基础信息
    private String platformUId;
    private int payChannelId;
    private String productCode;

    //订单相关
    private String platformOrderId;

    //购买数据
    private String purchaseId;
    private String purchaseOrderId;
    private String purchaseData;
    private String purchaseSign;
    /**
     * purchaseStatus is a plain int; if the builder's purchaseStatus is never called it is 0, and
     * nothing here tells 0 apart from a status that was really set.
     */
    private int purchaseStatus;

    /**
     * Amount and currency are kept as text exactly as given; this class does no parsing and no
     * check that they agree.
     */
    private String amount;
    private String currency;
    private String skuType;

    /**
     * verifyOrderType is not copied from the builder, which has no setter for it, so every request
     * keeps its initial value.
     */
    private VerifyOrderRequest(VerifyRequestBuilder requestBuilder) {
        this.setExtArgs(requestBuilder.extArgs);

        this.serverId = requestBuilder.serverId;
        this.serverName = requestBuilder.serverName;
        this.roleId = requestBuilder.roleId;
        this.roleName = requestBuilder.roleName;

        this.platformUId = requestBuilder.platformUId;
        this.payChannelId = requestBuilder.payChannelId;
        this.productCode = requestBuilder.productCode;

        this.platformOrderId = requestBuilder.platformOrderId;

        this.purchaseId = requestBuilder.purchaseId;
        this.purchaseOrderId = requestBuilder.purchaseOrderId;
        this.purchaseData = requestBuilder.purchaseData;
        this.purchaseSign = requestBuilder.purchaseSign;
        this.purchaseStatus = requestBuilder.purchaseStatus;

        this.amount = requestBuilder.amount;
        this.currency = requestBuilder.currency;
        this.skuType = requestBuilder.skuType;
    }


    /**
     * Each setter returns the same builder so calls can be chained in any order; fields left unset
     * stay null, or 0 for the two ints, and build() accepts that.
     */
    public static final class VerifyRequestBuilder{

        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;

        private String platformUId;
        private int payChannelId;
        private String productCode;

        private String platformOrderId;

        private String purchaseId;
        private String purchaseOrderId;
        private String purchaseData;
        private String purchaseSign;
        private int purchaseStatus;

        private String amount;
        private String currency;
        private String skuType;
        private String extArgs;

        public VerifyRequestBuilder(){

        }

        public VerifyRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public VerifyRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public VerifyRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public VerifyRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public VerifyRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public VerifyRequestBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public VerifyRequestBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public VerifyRequestBuilder platformOrderId(String platformOrderId) {
            this.platformOrderId = platformOrderId;
            return this;
        }

        public VerifyRequestBuilder purchaseId(String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        public VerifyRequestBuilder purchaseOrderId(String purchaseOrderId) {
            this.purchaseOrderId = purchaseOrderId;
            return this;
        }

        public VerifyRequestBuilder purchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public VerifyRequestBuilder purchaseSign(String purchaseSign) {
            this.purchaseSign = purchaseSign;
            return this;
        }

        public VerifyRequestBuilder purchaseStatus(int purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
            return this;
        }

        public VerifyRequestBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public VerifyRequestBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public VerifyRequestBuilder skuType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public VerifyRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        /**
         * build() can be called more than once; each call yields a new request holding the
         * builder's values at that moment, so changing the builder afterward leaves earlier
         * requests untouched.
         */
        public VerifyOrderRequest build(){
            return new VerifyOrderRequest(this);
        }
    }

    /**
     * The getters only return the stored values and fill in no default, so callers must handle
     * null for any String the builder never received.
     */
    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSkuType() {
        return skuType;
    }
}
