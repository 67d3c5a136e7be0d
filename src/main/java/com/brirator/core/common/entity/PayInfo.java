/*
 * Holds the details of one payment. A PayInfo can be created through PayInfoBuilder, through the
 * public no-argument constructor plus setters, or by parsing a JSON payload. toDevPayload writes
 * eleven of the fields into a JSON object keyed p1 to p11, and loadFromDevPayload reads those same
 * keys back, so the two methods must keep the same key-to-field mapping. payChannelId and
 * gameOrderId are not in the payload: a loaded object gets payChannelId 101 and a null
 * gameOrderId.
 */
package com.brirator.core.common.entity;

import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.util.http.GsonUtil;

import java.util.Map;

public class PayInfo {

    /**
     * 支付渠道
     */
    private int payChannelId;
    /**
     * 厂商产品号
     */
    private String productCode;
    /**
     * Carried in the payload under key p10.
     */
    private String platformUId;

    private String amount;
    private String currency;
    private String goodsId;
    private String platformOrderId;

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String gameOrderId;
    private String gameExt;

    /**
     * Leaves every String field null and payChannelId 0; loadFromDevPayload starts from this and
     * fills fields from the parsed map.
     */
    public PayInfo() {

    }

    /**
     * Copies all thirteen builder fields, including the two that the payload format does not
     * carry.
     */
    private PayInfo(PayInfoBuilder builder) {
        platformUId = builder.platformUId;
        payChannelId = builder.payChannelId;
        productCode = builder.productCode;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameOrderId = builder.gameOrderId;
        gameExt = builder.gameExt;
        platformOrderId = builder.platformOrderId;
        goodsId = builder.goodsId;
        amount = builder.amount;
        currency = builder.currency;
    }

    /**
     * Parses the JSON into a String map and copies each pN key that is present into its field;
     * absent keys leave the field null. If the parse yields null, no field is set. Example:
     * {"p1":"A1","p4":"9.99"} gives platformOrderId "A1", amount "9.99", every other String field
     * null and payChannelId 101.
     */
    public static PayInfo loadFromDevPayload(String devPayload) {
        PayInfo payInfo = new PayInfo();
        Map<String, String> devMap = GsonUtil.getInstance()
                .fromJson(devPayload, new TypeToken<Map<String, String>>(){}.getType());
        if (devMap != null) {
            if (devMap.containsKey("p1")) {
                payInfo.platformOrderId = devMap.get("p1");
            }
            if (devMap.containsKey("p2")) {
                payInfo.productCode = devMap.get("p2");
            }
            if (devMap.containsKey("p3")) {
                payInfo.goodsId = devMap.get("p3");
            }
            if (devMap.containsKey("p4")) {
                payInfo.amount = devMap.get("p4");
            }
            if (devMap.containsKey("p5")) {
                payInfo.currency = devMap.get("p5");
            }
            if (devMap.containsKey("p6")) {
                payInfo.serverId = devMap.get("p6");
            }
            if (devMap.containsKey("p7")) {
                payInfo.serverName = devMap.get("p7");
            }
            if (devMap.containsKey("p8")) {
                payInfo.roleId = devMap.get("p8");
            }
            if (devMap.containsKey("p9")) {
                payInfo.roleName = devMap.get("p9");
            }
            if (devMap.containsKey("p10")) {
                payInfo.platformUId = devMap.get("p10");
            }
            if (devMap.containsKey("p11")) {
                payInfo.gameExt = devMap.get("p11");
            }
        }
        // Set for every loaded object, whatever the payload holds, since the payload has no key
        // for the channel.
        payInfo.setPayChannelId(101);
        return payInfo;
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

    public String getGoodsId() {
        return goodsId;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Maps p1 platformOrderId, p2 productCode, p3 goodsId, p4 amount, p5 currency, p6 serverId, p7
     * serverName, p8 roleId, p9 roleName, p10 platformUId and p11 gameExt. All eleven keys are put
     * even when a value is null; how null values appear in the JSON is left to GsonUtil's
     * serializer. ArrayMap is an Android collection implementing Map.
     */
    public String toDevPayload() {
        Map<String, String> devMap = new ArrayMap<>();
        devMap.put("p1", getPlatformOrderId());
        devMap.put("p2", getProductCode());
        devMap.put("p3", getGoodsId());
        // Concatenating with "" turns a null amount into the text "null", so after a round trip
        // through loadFromDevPayload the amount is "null" rather than null.
        devMap.put("p4", getAmount() + "");
        devMap.put("p5", getCurrency());
        devMap.put("p6", getServerId());
        devMap.put("p7", getServerName());
        devMap.put("p8", getRoleId());
        devMap.put("p9", getRoleName());
        devMap.put("p10", getPlatformUId());
        devMap.put("p11", getGameExt());
        return GsonUtil.getInstance().toJson(devMap);
    }

    /**
     * Unlike the payload, the builder can set payChannelId and gameOrderId; if payChannelId is not
     * set it stays 0.
     */
    public static final class PayInfoBuilder {
        private int payChannelId;
        private String productCode;
        private String platformUId;
        private String amount;
        private String currency;
        private String goodsId;
        private String platformOrderId;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String gameOrderId;
        private String gameExt;

        public PayInfoBuilder() {
        }

        public PayInfoBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public PayInfo build() {
            return new PayInfo(this);
        }

        public PayInfoBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public PayInfoBuilder gameExt(String gameExt) {
            this.gameExt = gameExt;
            return this;
        }

        public PayInfoBuilder gameOrderId(String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        public PayInfoBuilder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public PayInfoBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public PayInfoBuilder platformOrderId(String platformOrderId) {
            this.platformOrderId = platformOrderId;
            return this;
        }

        public PayInfoBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public PayInfoBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PayInfoBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public PayInfoBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public PayInfoBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public PayInfoBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }
    }
}
