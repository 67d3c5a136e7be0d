/*
 * Forwards game SDK events to Firebase. A single instance registers itself with EventManager when
 * created and receives ThirdPartyEvent, LifecycleEvent, BaseEvent and RoleInfoEvent on the main
 * thread. On application create the lifecycle handler sets the Crashlytics user ID and starts
 * remote config; on game activity create it creates the shared FirebaseAnalytics instance. Later
 * handlers reuse that instance through getAnalytics and skip their work when it returns null. The
 * last role seen is kept so that role updates turn into login or level_up events, and device
 * fields from BasicInfo are added to events sent through sendFirebaseEvent.
 */
package com.brirator.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.ThirdPartyEvent;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.result.ResultEvent;
import com.brirator.core.common.event.login.LoginEvent;
import com.brirator.core.common.status.LifecycleEventType;
import com.brirator.core.common.status.ResultCode;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.Logger;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Firebase相关API管理器
 */
public class FirebaseManager {

    /**
     * firebase token 接收回调接口
     */
    public interface TokenCallback {
        /**
         * 获取成功
         *
         * @param token 返回的token
         */
        void onReceived(String token);

        /**
         * 获取失败
         *
         * @param e 异常
         */
        void onReceivedError(Exception e);
    }

    /**
     * Last role received by onUpdateRoleInfoEvent. It is compared with the next role to choose the
     * event name, and setUserProperty adds it to the user properties when it is not null.
     */
    private RoleInfo roleInfo;
    /**
     * Created lazily by getAnalytics from the first Activity passed in, then shared by every
     * method.
     */
    private FirebaseAnalytics analytics;
    /**
     * Filled from BasicInfo.getInstance() the first time common device fields are needed.
     */
    private BasicInfo basicInfo;

    /**
     * 私有构造方法
     */
    private FirebaseManager() {
        // Handlers start receiving events only once getInstance has first loaded the holder class;
        // until then no events are handled here.
        EventManager.register(this);
    }

    /**
     * Holder class loaded on the first getInstance call, so JVM class initialization creates the
     * instance once and lazily.
     */
    private static class InstanceHolder {
        private static final FirebaseManager INSTANCE = new FirebaseManager();
    }

    /**
     * 获取Analytics实例
     *
     * @param activity 上下文
     * @return Analytics实例
     */
    private FirebaseAnalytics getAnalytics(Activity activity) {
        // The outer test avoids locking after creation, and the inner test stops two threads that
        // both saw null from each creating an instance. Once the instance is set, the activity
        // argument is ignored on later calls.
        if (analytics == null) {
            synchronized (this) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(activity);
                }
            }
        }
        return analytics;
    }

    /**
     * 填充公共参数在analytics或bundle里
     *
     * @param analytics Analytics 如果 analytics=null 只填充bundle
     * @param bundle    Bundle 如果 bundle=null 只填充analytics
     */
    private void fillCommonParams(FirebaseAnalytics analytics, Bundle bundle) {
        // The same keys are written by setUserProperty, so both paths report device data under the
        // same names.
        if (basicInfo == null) {
            basicInfo = BasicInfo.getInstance();
        }
        if (analytics != null) {
            analytics.setUserProperty("osVersion", basicInfo.getOsVersion());
            analytics.setUserProperty("phoneModel", basicInfo.getModel());
            // Concatenating with "" turns the channel ID into a String, e.g. a channel ID of 12
            // becomes "12".
            analytics.setUserProperty("channelId", "" + basicInfo.getChannelId());
            analytics.setUserProperty("packageName", basicInfo.getPackageName());
        }
        if (bundle != null) {
            bundle.putString("osVersion", basicInfo.getOsVersion());
            bundle.putString("phoneModel", basicInfo.getModel());
            bundle.putString("channelId", "" + basicInfo.getChannelId());
            bundle.putString("packageName", basicInfo.getPackageName());
        }
    }

    /**
     * 单例模式获取Firebase管理器
     *
     * @return Firebase管理器
     */
    public static FirebaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取firebase的token ID值
     *
     * @param tokenCallback 回调接口
     */
    public void ObtainFirebaseToken(@NonNull final TokenCallback tokenCallback) {
        //Firebase的相关API有可能抛出异常
        try {
            // The listener runs asynchronously, so the callback fires after this method returns.
            // The catch below only covers exceptions thrown while starting the request, and in
            // that case the callback is never called.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure the error callback gets the task exception, and the
                            // method returns before getResult is touched.
                            if (!task.isSuccessful()) {
                                tokenCallback.onReceivedError(task.getException());
                                Log.w("LyLog", "getInstanceId failed", task.getException());
                                return;
                            }

                            String token = task.getResult().getToken();
                            Log.d("LyLog", "Firebase token:" + token);
                            tokenCallback.onReceived(token);
                        }
                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 处理ThirdPartyEvent
     *
     * @param event ThirdPartyEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(ThirdPartyEvent event) {
        // All fields are read up front so the bundle can be built from local values after the
        // platform check.
        final String platforms = event.getPlatforms();
        final String channelId = event.getChannelId();
        final String platformUId = event.getUserId();
        final String roleId = event.getRoleId();
        final String eventName = event.getEventName();
        final String orderId = event.getOrderId();
        final String amount = event.getAmount();
        final String currencyCode = event.getCurrencyCode();
        final Map<String, String> extendParams = event.getExtendParams();

        // Events not aimed at Firebase are ignored. The platforms string is matched by substring,
        // so "Facebook,Firebase" passes.
        if (!platforms.contains("Firebase")) {
            return;
        }

        // 记录Event事件
        Bundle bundle = new Bundle();
        // Null or empty fields are left out of the bundle rather than sent as empty strings.
        if (!TextUtils.isEmpty(channelId)) {
            bundle.putString("channelId", channelId);
        }
        if (!TextUtils.isEmpty(platformUId)) {
            bundle.putString("platformUId", platformUId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            bundle.putString("roleId", roleId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString("orderId", orderId);
        }
        if (!TextUtils.isEmpty(amount)) {
            bundle.putString("amount", amount);
        }
        if (!TextUtils.isEmpty(currencyCode)) {
            bundle.putString("currencyCode", currencyCode);
        }
        // Extend params are copied as they are, so a key such as "roleId" here overwrites the
        // value put above. The StringBuilder only builds a debug line with no separator between
        // entries, e.g. a=1 and b=2 log as "a:1b:2".
        if (extendParams != null && !extendParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : extendParams.entrySet()) {
                sb.append(entry.getKey()).append(":").append(entry.getValue());
                bundle.putString(entry.getKey(), entry.getValue());
            }
            Logger.d(sb.toString());
        }

        // Unlike sendFirebaseEvent, this path does not add the common device parameters to the
        // bundle.
        FirebaseAnalytics fba = getAnalytics(ActivityTracker.getCurrentActivity());
        if (fba == null) {
            return;
        }
        fba.logEvent(eventName, bundle);
    }

    /**
     * 处理生命周期广播
     *
     * @param event LifecycleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        final LifecycleEventType eventType = event.getLifecycleEventType();

        // Other lifecycle types pass through the switch with no action.
        switch (eventType) {
            case onApplicationCreate:
                // Crashlytics is keyed on the device ID, while Analytics gets the platform user ID
                // later, at login.
                FirebaseCrashlytics.getInstance().setUserId(BasicInfo.getInstance().getDeviceId());
                // 初始化远程配置
                FirebaseRemoteConfigHelper.getInstance().init(event.getApplication());
                break;
            case onGameActivityCreate:
                //获取Analytics实例
                getAnalytics(event.getActivity());
                break;
        }
    }

    /**
     * 处理SDK相关回调事件
     *
     * @param event BaseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        // Only LOGIN_RES and INIT_RES are handled. The casts rely on events of those types being
        // LoginEvent and ResultEvent instances.
        switch (event.getEventType()) {
            case LOGIN_RES:
                // 登录回调时设置Firebase User ID
                LoginEvent loginEvent = (LoginEvent) event;
                String platformUId = loginEvent.getPlatformUId();
                FirebaseAnalytics fa = getAnalytics(ActivityTracker.getCurrentActivity());
                if (fa != null) {
                    fa.setUserId(platformUId);
                }
                break;
            // The init result is reported under one of two event names. A null bundle is passed,
            // so each event carries only the common device parameters.
            case INIT_RES:
                ResultEvent resultEvent = (ResultEvent) event;
                if (resultEvent.getRes().getCode() == ResultCode.SUCCESS.getCode()) {
                    sendFirebaseEvent("sdkInitSuccess", null);
                } else {
                    sendFirebaseEvent("sdkInitFail", null);
                }
        }
    }

    /**
     * 收到角色信息更新事件
     *
     * @param event RoleInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent event) {
        RoleInfo roleInfo = event.getRoleInfo();
        if (roleInfo == null) {
            return;
        }

        String eventName = null;
        // A first role, or a role under a different platform user, counts as login. The same user
        // at a higher level counts as level_up: stored level 9 and new level 10 give level_up,
        // while an equal or lower level sends nothing.
        if (this.roleInfo == null || !this.roleInfo.getPlatformUId().equals(roleInfo.getPlatformUId())) {
            eventName = "login";
        } else {
            if (this.roleInfo.getRoleLevel() < roleInfo.getRoleLevel()) {
                eventName = "level_up";
            }
        }
        // Stored before the empty-name check, so the next comparison uses this role even when no
        // event is sent.
        this.roleInfo = roleInfo;

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        //获取Analytics实例
        FirebaseAnalytics fa = getAnalytics(ActivityTracker.getCurrentActivity());
        if (fa == null) {
            return;
        }

        /* 设置角色信息作为用户属性 */
        fa.setUserProperty("platformUId", roleInfo.getPlatformUId());
        // These user properties are updated only when an event is about to be sent.
        fa.setUserProperty("serverId", roleInfo.getServerId());
        fa.setUserProperty("roleId", roleInfo.getRoleId());
        fa.setUserProperty("roleCreateTime", "" + roleInfo.getRoleCTime());

        /* 记录Analytics基础事件 */
        Bundle bundle = new Bundle();
        bundle.putString("platformUId", roleInfo.getPlatformUId());
        bundle.putString("serverId", roleInfo.getServerId());
        bundle.putString("roleId", roleInfo.getRoleId());
        bundle.putString("roleCreateTime", "" + roleInfo.getRoleCTime());
        // The login time is taken in milliseconds at send time, for level_up events as well.
        bundle.putString("roleLoginTime", "" + System.currentTimeMillis());

        bundle.putString("lv", "" + roleInfo.getRoleLevel());
        bundle.putString("vipLv", "" + roleInfo.getVipLevel());

        // 广播事件
        sendFirebaseEvent(eventName, bundle);
    }

    /**
     * 记录FirebaseEvent事件
     *
     * @param eventName 事件名称
     * @param bundle    bundle数据
     */
    public void sendFirebaseEvent(String eventName, Bundle bundle) {
        // Returns without logging when there is no Analytics instance. A null bundle becomes an
        // empty one, so the common parameters still go out.
        FirebaseAnalytics fa = getAnalytics(ActivityTracker.getCurrentActivity());
        if (fa == null) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Resets the device user properties on every call, as well as adding them to the bundle.
        fillCommonParams(fa, bundle);
        fa.logEvent(eventName, bundle);
    }

    /**
     * 设置用户属性
     *
     * @param properties 属性
     */
    public void setUserProperty(Map<String, String> properties) {
        // Properties are set as device fields, then role fields, then caller entries, so a caller
        // key such as "serverId" overwrites the role value.
        if (properties == null) {
            return;
        }
        FirebaseAnalytics fa = getAnalytics(ActivityTracker.getCurrentActivity());
        if (fa == null) {
            return;
        }
        if (basicInfo == null) {
            basicInfo = BasicInfo.getInstance();
        }
        fa.setUserProperty("osVersion", basicInfo.getOsVersion());
        fa.setUserProperty("phoneModel", basicInfo.getModel());
        fa.setUserProperty("channelId", "" + basicInfo.getChannelId());
        fa.setUserProperty("packageName", basicInfo.getPackageName());

        if (roleInfo != null) {
            fa.setUserProperty("platformUId", roleInfo.getPlatformUId());
            fa.setUserProperty("serverId", roleInfo.getServerId());
            fa.setUserProperty("roleId", roleInfo.getRoleId());
            fa.setUserProperty("roleCreateTime", "" + roleInfo.getRoleCTime());
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            fa.setUserProperty(entry.getKey(), entry.getValue());
        }
    }
}
