/*
 * Carries the outcome of a login: the account platform used, the token and uid the platform
 * returned, a third uid, first-join and login times, and a Result. Instances come only from the
 * nested Builder, whose constructor requires an EventType. Each build call copies every builder
 * field into a new event through the private constructor, so one builder can produce several
 * events. The login fields have getters and no setters.
 */
package com.brirator.core.common.event.login;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.Platform;

/**
 * 登录事件相关信息
 */

public class LoginEvent extends BaseEvent {

    /**
     * 登录账号平台
     */
    private Platform accountPlatform;
    /**
     * 渠道返回的token
     */
    private String platformToken;
    /**
     * 渠道返回的uid
     */
    private String platformUId;
    /**
     * Read through getThirdUId and set only through Builder.thirdUId.
     */
    private String thirdUId;
    /**
     * 首次加入时间
     */
    private long firstJoinDate;
    /**
     * 登录的时间
     */
    private long loginDate;
    /**
     * 是否首次加入游戏
     */
    private boolean firstJoin;
    /**
     * Result of the login attempt, passed in through Builder.res.
     */
    private Result res;

    /**
     * The type comes from the builder rather than being fixed, so this class serves whatever
     * EventType was passed to the Builder constructor or to eventType.
     */
    private LoginEvent(Builder builder) {
        super();
        // 重写 登录type
        setEventType(builder.eventType);
        this.platformUId = builder.platformUId;
        this.platformToken = builder.platformToken;
        this.res = builder.res;
        this.accountPlatform = builder.accountPlatform;
        this.thirdUId = builder.thirdUId;
        this.firstJoinDate = builder.firstJoinDate;
        this.loginDate = builder.loginDate;
        this.firstJoin = builder.firstJoin;

    }

    public static final class Builder {
        private String platformUId;
        private String platformToken;
        private String thirdUId;
        /**
         * If left unset, these long fields are 0 and firstJoin is false, so an event built without
         * them reports 0 for both times and not a first join.
         */
        private long firstJoinDate;
        private long loginDate;
        private boolean firstJoin;
        private Result res;
        private Platform accountPlatform;
        private EventType eventType;

        /**
         * The type given here can still be replaced by eventType before build is called.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder accountPlatform(Platform val) {
            accountPlatform = val;
            return this;
        }

        public LoginEvent build() {
            return new LoginEvent(this);
        }

        /**
         * Overrides the type set in the constructor; the last value before build is the one the
         * event gets.
         */
        public Builder eventType(EventType val) {
            eventType = val;
            return this;
        }

        public Builder firstJoin(boolean val) {
            firstJoin = val;
            return this;
        }

        public Builder firstJoinDate(long val) {
            firstJoinDate = val;
            return this;
        }

        public Builder loginDate(long val) {
            loginDate = val;
            return this;
        }

        public Builder platformToken(String val) {
            platformToken = val;
            return this;
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        public Builder res(Result val) {
            res = val;
            return this;
        }

        public Builder thirdUId(String val) {
            thirdUId = val;
            return this;
        }
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public Result getRes() {
        return res;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

}
