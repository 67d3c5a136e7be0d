/*
 * Carries a player's platform user id, server and role details, pay channel and a list of purchase
 * records as one request object built through OrderListBuilder. Callers chain the builder's
 * setters in any order and finish with build(), which copies the builder's current values into the
 * private constructor. Any String setter left uncalled leaves that field null, and payChannelId
 * stays 0.
 */
package com.brirator.task.order;

import java.util.List;

import com.brirator.core.common.entity.PurchaseInfo;

public class OrderListRequest extends BaseRequest {

    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int payChannelId;

    private List<PurchaseInfo> orderData;

    /**
     * The extra-arguments string goes to BaseRequest through setExtArgs instead of a field of this
     * class; a builder whose extArgs was never set passes null.
     */
    private OrderListRequest(OrderListBuilder builder){
        this.setExtArgs(builder.extArgs);

        this.platformUId = builder.platformUId;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.payChannelId = builder.payChannelId;


        // The list is stored by reference, so later changes made to the caller's list also show in
        // this request.
        this.orderData = builder.orderData;
    }


    public static final class OrderListBuilder{

        private String platformUId;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private int payChannelId;

        private String extArgs;

        private List<PurchaseInfo> orderData;

        public OrderListBuilder(){

        }

        public OrderListBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public OrderListBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public OrderListBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public OrderListBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public OrderListBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public OrderListBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public OrderListBuilder orderData(List<PurchaseInfo> orderData) {
            this.orderData = orderData;
            return this;
        }

        public OrderListBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        /**
         * Each call makes a new request, so one builder can produce several, and later setter
         * calls do not alter requests already built.
         */
        public OrderListRequest build() {
            return new OrderListRequest(this);
        }
    }
}
