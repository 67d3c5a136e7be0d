/*
 * Describes a login through a third-party account: an int id, a user id and a token, plus extra
 * arguments and a Platform value, collected by ThirdLoginBuilder and copied in by build(). Only
 * the Platform and the third-party user id can be read back, through the two getters.
 */
package com.brirator.task.order;

import com.brirator.core.common.status.Platform;

public class ThirdLoginRequest extends BaseRequest {

    private int thirdId;
    private String thirdUId;
    private String thirdToken;

    /**
     * Marked transient, so Java serialization and serializers that skip transient fields leave it
     * out, while it stays readable through getPlatformDef.
     */
    protected transient Platform platformDef;

    private ThirdLoginRequest(ThirdLoginBuilder builder){
        this.thirdId = builder.thirdId;
        this.thirdUId = builder.thirdUId;
        this.thirdToken = builder.thirdToken;

        // Writes the inherited extArgs field directly rather than calling setExtArgs.
        this.extArgs = builder.extArgs;

        this.platformDef = builder.platformDef;
    }


    public static final class ThirdLoginBuilder{

        private int thirdId;
        private String thirdUId;
        private String thirdToken;
        private String extArgs;

        private Platform platformDef;

        public ThirdLoginBuilder(){

        }

        public ThirdLoginBuilder thirdId(int thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        public ThirdLoginBuilder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }

        public ThirdLoginBuilder thirdToken(String thirdToken) {
            this.thirdToken = thirdToken;
            return this;
        }

        public ThirdLoginBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        /**
         * The setter is named loginPlatform yet fills platformDef; a builder that never calls it
         * yields a request whose getPlatformDef returns null.
         */
        public ThirdLoginBuilder loginPlatform(Platform platform){
            this.platformDef = platform;
            return this;
        }

        public ThirdLoginRequest build(){
            return new ThirdLoginRequest(this);
        }
    }


    public Platform getPlatformDef() {
        return platformDef;
    }
    public String getThirdUId() {
        return thirdUId;
    }
}
