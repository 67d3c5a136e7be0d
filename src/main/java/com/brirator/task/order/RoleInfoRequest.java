/*
 * Groups a platform user id with server and role identifiers and names into a request, assembled
 * by chaining RoleRequestBuilder setters and calling build(), which copies the values into the
 * private constructor.
 */
package com.brirator.task.order;

public class RoleInfoRequest extends BaseRequest {

    private String platformUId;

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    /**
     * extArgs is handed to BaseRequest via setExtArgs; every other value lands in a field of this
     * class, and any builder setter never called leaves that value null.
     */
    private RoleInfoRequest(RoleRequestBuilder builder) {
        this.setExtArgs(builder.extArgs);
        this.platformUId = builder.platformUId;

        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
    }


    public static final class RoleRequestBuilder{

        private String platformUId;

        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String extArgs;

        public RoleRequestBuilder(){}

        public RoleRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public RoleRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public RoleRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public RoleRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public RoleRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public RoleRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        /**
         * Building checks nothing, so a builder with no setters called yields a request whose own
         * fields are all null.
         */
        public RoleInfoRequest build(){
            return new RoleInfoRequest(this);
        }
    }
}
