/*
 * Adapts the game-facing SDK interface onto an event bus. Public calls become events posted
 * through EventManager, and @Subscribe handlers on the main thread turn response events back into
 * calls on the game's SdkCallback. Ad calls go to AdmobManager or to IronSourceManager, chosen by
 * a config flag read once at construction. Init completes only after two results arrive, the init
 * response and the permission check, which are held in nullable Booleans. A failed init or login
 * sets a retry flag and shows a blocking dialog, and the next resume of the game activity retries
 * it; updateRoleInfo must supply role data before pay or an order query can run.
 */
package com.brirator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.admob.AdmobManager;
import com.brirator.appevents.AppEventsManager;
import com.brirator.core.adapter.SdkAdapter;
import com.brirator.core.ad.callback.AdCallback;
import com.brirator.core.base.callback.SdkCallback;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.OrderInfo;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.event.DataHolder;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.PermissionRequest;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.ShareRequest;
import com.brirator.core.common.event.ShareResponse;
import com.brirator.core.common.event.init.InitRequestEvent;
import com.brirator.core.common.event.result.ResultEvent;
import com.brirator.core.common.event.login.LoginEvent;
import com.brirator.core.common.event.login.LoginRequest;
import com.brirator.core.common.event.account.SdkAccountEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.event.pay.PayRequestEvent;
import com.brirator.core.common.event.pay.PayResultEvent;
import com.brirator.core.common.event.pay.PaymentDataEvent;
import com.brirator.core.common.event.pay.QueryOrderEvent;
import com.brirator.core.common.share.ShareParams;
import com.brirator.core.common.status.CreateOrderStatus;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.InitStatus;
import com.brirator.core.common.status.LifecycleEventType;
import com.brirator.core.common.status.LoginResult;
import com.brirator.core.common.status.NotifyStatus;
import com.brirator.core.common.status.PaymentStatus;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.status.QueryOrderStatus;
import com.brirator.core.common.status.ShareResult;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.DebugLogFile;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.MarketUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.SplashView;
import com.brirator.data.DataManager;
import com.brirator.firebase.FirebaseManager;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.ironsource.IronSourceManager;
import com.brirator.task.order.RoleInfoRequest;
import com.brirator.task.pay.order.QueryOrderResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle callbacks act only when the activity's class is exactly GAMEACTIVITYCLAZZ; the == test
 * on Class objects does not match subclasses. onActivityResult, onBackPressed and the permission
 * and focus hooks forward without that filter.
 */
public class LySDKManager extends SdkAdapter implements Application.ActivityLifecycleCallbacks {

    /**
     * Null means not yet loaded. getVerifiedSubsOrders loads it lazily from SpStore, and
     * onVerifiedSubsOrderEvent replaces it and writes it back.
     */
    private List<PurchaseRecord> verifiedSubsOrders;
    private VerifiedSubsOrderUpdateListener verifiedSubsOrderListener;
    /**
     * Set by showInitFailDialog and cleared by a successful init or a retry. onActivityResumed
     * reads it to decide whether to call init again.
     */
    private volatile boolean needInit = false;
    /**
     * Login counterpart of needInit. It is set by showLoginFailDialog, cleared by onLogin or a
     * retry, and acted on in onActivityResumed and in the init-fail dialog's retry button.
     */
    private volatile boolean needLogin = false;
    /**
     * Set on the first resume of the game activity and never reset here. Until it is true, the
     * failure dialogs only set their retry flags and show nothing.
     */
    private boolean gameResumed;
    private AdCallback adCallback;
    private SdkCallback gameCallback;
    /**
     * Kept so the resume handler and the failure dialogs can repeat login with the same platform.
     */
    private Platform loginPlatform;
    /**
     * Holds the uid from the last successful LOGIN_RES. It is static, so it is shared at class
     * level, and it is also pushed to DataManager.
     */
    private static String platformUId;
    /**
     * Required by pay and queryHistoryOrder. It is set through updateRoleInfo and cleared on login
     * start, login failure, logout and game activity destroy.
     */
    private RoleInfo roleInfo;
    /**
     * Final and read in the constructor, so the ad backend cannot change for the life of the
     * instance.
     */
    private final boolean useAdmob;

    /**
     * Holder idiom: the JVM builds the instance when getInstance first touches this class, and
     * class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final LySDKManager instance = new LySDKManager();
    }

    public static LySDKManager getInstance() {
        return SingletonHolder.instance;
    }

    private LySDKManager() {
        EventManager.register(this);
        useAdmob = ConfigReader.findBoolByName("useAdmobMediation", false);
    }

    /**
     * Routes to the same backend that init used, so resume and pause pair up with the one that was
     * initialised.
     */
    @Override
    protected void onMediationResume(Activity activity) {
        if (useAdmob)
            AdmobManager.getInstance().onResume(activity);
        else
            IronSourceManager.getInstance().onResume(activity);
    }

    /**
     * Passes a null language string, so the choice of locale is left to ConfigReader.changeLocale.
     */
    @Override
    public Context attachBaseContext(Context context) {
        return changeLocale(context, null);
    }

    @Override
    protected void onMediationPause(Activity activity) {
        if (useAdmob)
            AdmobManager.getInstance().onPause(activity);
        else
            IronSourceManager.getInstance().onPause(activity);
    }

    public Context changeLocale(Context context, String languageString) {
        return ConfigReader.changeLocale(context, languageString);
    }

    /**
     * Work is queued to the main thread, so the ad managers are called from there whatever thread
     * the game calls from. The other ad methods below follow the same pattern.
     */
    @Override
    public void createBanner(final Activity activity, final int width, final String placement, final int position) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (useAdmob)
                    AdmobManager.getInstance().createBanner(activity, width, placement, position);
                else
                    IronSourceManager.getInstance().createBanner(activity, width, placement, position);
            }
        });
    }

    @Override
    public void destroyBanner() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (useAdmob)
                    AdmobManager.getInstance().destroyBanner();
                else
                    IronSourceManager.getInstance().destroyBanner();
            }
        });
    }

    /**
     * The default is handed to the remote config helper, and whatever it returns is logged and
     * passed back unchanged. Callers cast the Object according to the type string they passed.
     */
    @Override
    public Object getConfig(String key, String type, Object defaultValue) {
        Object value = FirebaseRemoteConfigHelper.getInstance().getConfig(key, type, defaultValue);
        Logger.d(" getConfig key:" + key + " valueType:" + type + " defaultVal:" + defaultValue + " value:" + value);
        return value;
    }

    /**
     * Never returns null. A missing key, empty JSON or a parse exception all end in an empty list.
     * The returned list is the cached field itself, so later events replace it rather than add to
     * it.
     */
    @Override
    public List<PurchaseRecord> getVerifiedSubsOrders() {
        if (verifiedSubsOrders == null) {
            String json = SpStore.getString("SP_VERIFIEDSUBSORDERS");
            if (!TextUtils.isEmpty(json)) {
                try {
                    verifiedSubsOrders = GsonUtil.getInstance().fromJson(json,
                            new TypeToken<List<PurchaseRecord>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
        }
        return verifiedSubsOrders;
    }

    /**
     * The callbacks are stored before the network check, so the no-network failure can already
     * reach the dialog path. Through sdkCallback that failure sets needInit, and the next resume
     * retries init.
     */
    @Override
    public void init(final Activity activity, SdkCallback callback, final AdCallback adCallback) {
        gameCallback = callback;
        this.adCallback = adCallback;

        if (!NetworkUtil.isNetworkAvaiable(activity)) {
            getCallback().onInitFail(InitStatus.FAIL_NONETWORK.getCode(), InitStatus.FAIL_NONETWORK.getDes());
            return;
        }

        // Registers the passed activity only when the tracker has no current one, so later lookups
        // in this class have an activity to use.
        if (ActivityTracker.getCurrentActivity() == null) {
            ActivityTracker.addActivity(activity, false);
        }

        // When the forced-agree list is empty, a CHECK_PERMISSIONS_REQ is posted and its response
        // sets permissionResult later. Otherwise permissionResult is set to true at once, and only
        // the init response is awaited.
        if (PermissionChecker.getInstance().getPermissionForceAgrees().length == 0) {
            EventManager.postEvent(new PermissionRequest.Builder(EventType.CHECK_PERMISSIONS_REQ).activity(activity).build());
        } else {
            permissionResult = true;
        }

        // The init request is posted after the permission state is settled. INIT_RES may therefore
        // find permissionResult already true, or still null.
        EventManager.postEvent(new InitRequestEvent.Builder().build());

        // Ad SDK init runs on the main queue and uses BasicInfo's unique id. It does not wait for
        // the INIT_RES outcome.
        runOnMain(new Runnable() {

            @Override
            public void run() {
                if (useAdmob)
                    AdmobManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adCallback);
                else
                    IronSourceManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adCallback);
            }
        });
    }

    /**
     * Three states: null means no answer yet, true means passed, false means failed. Both fields
     * are reset to null together once the pair has produced an init callback.
     */
    private volatile Boolean initResult = null;
    private volatile Boolean permissionResult = null;

    /**
     * Clears roleInfo, so pay and order queries stay blocked until the game reports a role again
     * for the new session.
     */
    @Override
    public void login(Activity activity, Platform platform) {
        loginPlatform = platform;
        roleInfo = null;
        SdkAccountEvent sdkAccountEvent = new SdkAccountEvent(EventType.LOGIN_REQ);
        sdkAccountEvent.setPlatformDef(platform);
        EventManager.postEvent(sdkAccountEvent);
    }

    /**
     * The platform name is the one saved when LOGIN_REQ was handled. With none saved, a
     * LOGOUT_SUCCESS result is posted directly as LOGOUT_RES and no platform logout is attempted.
     */
    @Override
    public void logout() {
        String platformName = SpStore.getString("LOGIN_SP_DIRECT_PLATFORM");
        if (TextUtils.isEmpty(platformName)) {
            postLogoutResult(new Result(LoginResult.LOGOUT_SUCCESS.getCode(), LoginResult.LOGOUT_SUCCESS.getDes()));
            return;
        }
        SdkAccountEvent sdkAccountEvent = new SdkAccountEvent(EventType.LOGOUT_REQ);
        sdkAccountEvent.setPlatformDef(Platform.getPlatformDefByName(platformName));
        EventManager.postEvent(sdkAccountEvent);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityCreate).activity(activity).build());
        }
    }

    /**
     * The banner is destroyed before the destroy event is posted. resetSession then clears the
     * role and any open exit dialog, so a recreated game activity starts without stale state.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            destroyBanner();
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityDestroy).activity(activity).build());
            resetSession(activity);
        }
    }

    /**
     * The pause event is posted before the ad backend is paused.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityPause).activity(activity).build());
            onMediationPause(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onGameActivityResult)
                .activity(activity)
                .requestCode(requestCode)
                .resultCode(resultCode)
                .data(data)
                .build());
    }

    private ConfirmDialog exitDialog;
    /**
     * Runs the retries in order: the init dialog is dismissed and init repeated first, then the
     * login dialog is dismissed and login repeated. Each flag is cleared before its call, so a new
     * failure can set it again.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            gameResumed = true;
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityResume).activity(activity).build());
            onMediationResume(activity);
            if (initFailDialog != null) {
                initFailDialog.dismissDialog();
                initFailDialog = null;
            }
            if (needInit) {
                needInit = false;
                init(activity, gameCallback, adCallback);
            }
            if (loginFailDialog != null) {
                loginFailDialog.dismissDialog();
                loginFailDialog = null;
            }
            if (needLogin) {
                needLogin = false;
                login(activity, loginPlatform);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityStart).activity(activity).build());
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityStop).activity(activity).build());
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityBackPressed).activity(activity).build());
    }

    @Override
    public void onCreateRoleFail(String errCode, String errInfo) {

    }

    /**
     * Stores the role and broadcasts it, which is what pay and queryHistoryOrder need.
     * onLoginServerSuc does the same.
     */
    @Override
    public void onCreateRoleSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onLoginServerFail(String errCode, String errInfo) {

    }

    @Override
    public void onLoginServerSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onRequestPermissionsResult)
                .activity(activity)
                .requestCode(requestCode)
                .permissions(permissions)
                .grantResults(grantResults)
                .build());
    }

    /**
     * Main-thread handler that turns public account requests into LoginRequest events. Events
     * without a platform are dropped. Login uses the game activity, and logout uses the current
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(SdkAccountEvent accountEvent) {
        Platform platform = accountEvent.getPlatformDef();
        if (accountEvent.getPlatformDef() == null) return;
        switch (accountEvent.getEventType()) {
            case LOGIN_REQ:
                LoginRequest.Builder loginBuilder = new LoginRequest.Builder(EventType.LOGIN_REQ);
                EventManager.postEvent(loginBuilder.activity(ActivityTracker.getGameActivity())
                        .fragment(null)
                        .accountPlatform(platform)
                        .ignoreCache(false)
                        .build());
                // The platform name is saved when the request is made, not when it succeeds.
                // logout reads this key later to pick which platform to log out of.
                SpStore.setString("LOGIN_SP_DIRECT_PLATFORM", platform.getPlatformName());
                break;
            case LOGOUT_REQ:
                EventManager.postEvent(new LoginRequest.Builder(EventType.LOGOUT_REQ)
                        .activity(ActivityTracker.getCurrentActivity())
                        .accountPlatform(platform)
                        .build());
                break;
        }
    }

    /**
     * Main-thread handler that turns response events into sdkCallback calls. It casts each event
     * to the subtype matching its EventType, so every poster must use the matching class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent baseEvent) {
        if (getCallback() == null) return;
        switch (baseEvent.getEventType()) {
            // Example: INIT_RES succeeds while a permission check is pending. initResult becomes
            // true, permissionResult is still null, so neither branch runs and
            // CHECK_PERMISSIONS_RES finishes the job. If permissionResult is already known, an
            // init failure reports the init response's own code and message.
            case INIT_RES:
                ResultEvent resultEvent = (ResultEvent) baseEvent;
                Result initRes = resultEvent.getRes();
                if (initRes.getCode() == InitStatus.SUCCESS.getCode()) {
                    initResult = true;
                } else {
                    initResult = false;
                }

                Logger.d("INIT_RES:" + initRes);
                DebugLogFile.initLogFile(ActivityTracker.getApplicationContext());
                if (initResult != null && initResult && permissionResult != null && permissionResult) {
                    getCallback().onInitSuccess();
                    initResult = permissionResult = null;
                } else if (permissionResult != null) {
                    getCallback().onInitFail(initRes.getCode(), initRes.getMsg());
                    initResult = permissionResult = null;
                }
                break;

            // Example: the permission check returns before INIT_RES. permissionResult is stored
            // and the method returns, and INIT_RES decides the outcome later. If init has already
            // answered, any failure here reports code -1 with the permission request's
            // description.
            case CHECK_PERMISSIONS_RES:
                DebugLogFile.initLogFile(ActivityTracker.getApplicationContext());

                PermissionRequest permissionRequest = (PermissionRequest) baseEvent;
                permissionResult = PermissionChecker.getInstance().assertResults(permissionRequest.getPermissions(), permissionRequest.getResults());

                if (initResult == null) return; // 等待init接口调用完成
                if (initResult != null && initResult && permissionResult != null && permissionResult) {
                    getCallback().onInitSuccess();
                    initResult = permissionResult = null;
                } else if (initResult != null) { //必须要调用init接口
                    getCallback().onInitFail(-1, permissionRequest.getDes());
                    initResult = permissionResult = null;
                }
                break;
            // On success the uid is stored in the static field and in DataManager before the game
            // is told. On failure the role is cleared, and sdkCallback shows the login retry
            // dialog instead of telling the game.
            case LOGIN_RES:
                LoginEvent loginEvent = (LoginEvent) baseEvent;
                Result loginRes = loginEvent.getRes();
                Logger.d("LOGIN_RES:" + loginRes);
                if (LoginResult.SUCCESS.getCode() == loginRes.getCode()) {
                    platformUId = loginEvent.getPlatformUId();
                    DataManager.getInstance().setPlatformUId(platformUId);
                    getCallback().onLogin(loginEvent.getPlatformUId(), loginEvent.getPlatformToken());
                } else {
                    updateRoleInfo(null);
                    getCallback().onLoginFail(loginRes.getCode(), loginRes.getMsg());
                }
                break;
            // Every LOGOUT_RES is reported to the game as success, without checking its result
            // code, and then the role is cleared.
            case LOGOUT_RES:
                getCallback().onLogoutSuccess();
                updateRoleInfo(null);
                break;
            // A payment counts as paid when the payment stage and the server notify are both
            // SUCCESS, or when the payment stage is FINISH. Otherwise the first stage whose code
            // is neither SUCCESS nor NULL gives the error. Example: create-order SUCCESS, payment
            // SUCCESS, notify failed gives the notify code and message.
            case PAY_RES:
                PayResultEvent payResultEvent = (PayResultEvent) baseEvent;
                if ((PaymentStatus.SUCCESS.getCode() == payResultEvent.getPaymentResult().getCode() &&
                        NotifyStatus.SUCCESS.getCode() == payResultEvent.getNotifyServerResult().getCode()) ||
                        PaymentStatus.FINISH.getCode() == payResultEvent.getPaymentResult().getCode()) {
                    getCallback().onPaySuccess(payResultEvent.getPaymentInfo().getGameExt());
                } else {
                    int code;
                    String msg;
                    if (CreateOrderStatus.SUCCESS.getCode() != payResultEvent.getCreateOrderResult().getCode() &&
                            CreateOrderStatus.NULL.getCode() != payResultEvent.getCreateOrderResult().getCode()) {
                        code = payResultEvent.getCreateOrderResult().getCode();
                        msg = payResultEvent.getCreateOrderResult().getMsg();
                    } else if (PaymentStatus.SUCCESS.getCode() != payResultEvent.getPaymentResult().getCode() &&
                            PaymentStatus.NULL.getCode() != payResultEvent.getPaymentResult().getCode()) {
                        code = payResultEvent.getPaymentResult().getCode();
                        msg = payResultEvent.getPaymentResult().getMsg();
                    } else {
                        code = payResultEvent.getNotifyServerResult().getCode();
                        msg = payResultEvent.getNotifyServerResult().getMsg();
                    }
                    Logger.d("PAY_RES: code:" + code + " msg" + msg);
                    getCallback().onPayFail(payResultEvent.getPaymentInfo().getGameExt(), code, msg);
                }
                break;
            // Success needs both the success code and non-null data. The data is cast to
            // QueryOrderResponse, so its order list is what the game receives.
            case QUERY_ORDER_RES:
                PaymentDataEvent paymentDataEvent = (PaymentDataEvent) baseEvent;
                Result queryOrderRes = paymentDataEvent.getRes();
                Logger.d("QUERY_ORDER_RES:" + queryOrderRes);
                if (QueryOrderStatus.SUCCESS.getCode() == queryOrderRes.getCode() && paymentDataEvent.getData() != null) {
                    getCallback().onQueryOrderSuccess(((QueryOrderResponse) paymentDataEvent.getData()).getOrderList());
                } else {
                    getCallback().onQueryOrderFail();
                }
                break;
            // Result codes other than SUCCESS, CANCEL and FAIL produce no share callback at all.
            case SHARE_RES:
                ShareResponse shareEvent = (ShareResponse) baseEvent;
                if (ShareResult.SUCCESS.getCode() == shareEvent.getRes().getCode()) {
                    getCallback().onShareSuccess(shareEvent.getPlatform());
                } else if (ShareResult.CANCEL.getCode() == shareEvent.getRes().getCode()) {
                    getCallback().onShareCancel(shareEvent.getPlatform());
                } else if (ShareResult.FAIL.getCode() == shareEvent.getRes().getCode()) {
                    getCallback().onShareError(shareEvent.getPlatform());
                }
                break;
        }
    }

    /**
     * Reposts third-party outcomes as the generic events that onSdkEvent handles. AUTHFAIL and
     * CANCEL become LOGIN_RES, which leads to the login-fail dialog, and LOGOUT_SUCCESS becomes
     * LOGOUT_RES; any other code is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(ThirdLoginResultEvent loginEvent) {
        Result res = loginEvent.getRes();
        switch (LoginResult.fromStatusCode(res.getCode())) {
            case AUTHFAIL:
                postLoginResult(res);
                break;
            case CANCEL:
                postLoginResult(res);
                break;
            case LOGOUT_SUCCESS:
                postLogoutResult(res);
                break;
        }
    }

    /**
     * The subscription matches every DataHolder, so the type-name string is what filters the
     * events. Null data is stored as an empty list, then saved under the same SpStore key that
     * getVerifiedSubsOrders reads, and only then is the listener told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifiedSubsOrderEvent(DataHolder<List<PurchaseRecord>> dataHolder) {
        if ("List<VerifiedSubsOrder>".equals(dataHolder.getTypeName())) {
            verifiedSubsOrders = dataHolder.getData();
            if (verifiedSubsOrders == null)
                verifiedSubsOrders = new ArrayList<>();

            String json = GsonUtil.getInstance().toJson(verifiedSubsOrders);
            SpStore.setString("SP_VERIFIEDSUBSORDERS", json);
            if (verifiedSubsOrderListener != null) verifiedSubsOrderListener.onUpdate();
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        EventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onGameWindowFocusChanged)
                .activity(activity)
                .hasFocus(hasFocus)
                .build());
    }

    @Override
    public void openMarketDetailPage(Activity activity) {
        MarketUtil.openMarketDetailPage(activity);
    }

    /**
     * Without a role this only logs and returns, so no onPaySuccess or onPayFail reaches the game.
     * The result arrives later as PAY_RES.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo, String platform) {
        if (roleInfo == null) {
            Logger.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        PayInfo payInfo = new PayInfo.PayInfoBuilder()
                .productCode(orderInfo.getProductCode())
                .gameOrderId(orderInfo.getGameOrderId())
                .gameExt(orderInfo.getGameExt())
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .amount(orderInfo.getAmount())
                .currency(orderInfo.getCurrency())
                .payChannelId("googlepay".equals(platform) ? 101 : 103)
                .build();

        PayRequestEvent.Builder paymentRequestBuilder = new PayRequestEvent.Builder();
        PayRequestEvent payRequestEvent = paymentRequestBuilder
                .platform(platform)
                .activity(activity)
                .roleInfo(roleInfo)
                .paymentInfo(payInfo)
                .build();
        EventManager.postEvent(payRequestEvent);
    }

    /**
     * Uses the same role guard as pay. The role fields are copied into a RoleInfoRequest, and the
     * answer arrives as QUERY_ORDER_RES.
     */
    @Override
    public void queryHistoryOrder(Activity activity) {
        if (roleInfo == null) {
            Logger.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        QueryOrderEvent<RoleInfoRequest> queryOrderEvent = new QueryOrderEvent<>(EventType.QUERY_ORDER_REQ);
        RoleInfoRequest request = new RoleInfoRequest.RoleRequestBuilder()
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .build();
        queryOrderEvent.setData(request);
        EventManager.postEvent(queryOrderEvent);
    }

    /**
     * Not cancelable, so the user must pick a button. Negative does nothing, and positive opens
     * the store page.
     */
    @Override
    public void rateUs(final Activity activity) {
        String cancel = ConfigReader.findStringByName("dl_btn_rateus_cancel");
        String ok = ConfigReader.findStringByName("dl_btn_rateus_ok");
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(ConfigReader.findStringByName("tips_rateus"), ok, cancel, new CommonDialog.DialogListener() {
            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {

            }

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                MarketUtil.openMarketDetailPage(activity);
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.showDialog(activity);
    }

    @Override
    public void sensorsTrack(String eventId, Map<String, String> properties) {
        DataManager.getInstance().sensorsTrack(eventId, properties);
    }

    /**
     * Firebase always receives the properties. The IronSource segment is set only when AdMob
     * mediation is off.
     */
    @Override
    public void setAdUserProperty(final ArrayMap<String, String> properties) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FirebaseManager.getInstance().setUserProperty(properties);
                if (!useAdmob) IronSourceManager.getInstance().setIronSourceSegment(properties);
            }
        });
    }

    @Override
    public void setVerifiedSubsOrderUpdateListener(VerifiedSubsOrderUpdateListener listener) {
        verifiedSubsOrderListener = listener;
    }

    @Override
    public void share(Activity activity, ShareParams shareObject) {
        ShareRequest.Builder shareRequestBuilder = new ShareRequest.Builder();
        EventManager.postEvent(shareRequestBuilder.platform(shareObject.getSharePlatform())
                .activity(activity)
                .shareObject(shareObject)
                .build());
    }

    /**
     * Shown only when no loading dialog is up, the activity is live and no exit dialog exists yet.
     * exitDialog being non-null is the guard against duplicates, so both buttons clear it.
     */
    @Override
    public void showExitDialog(final Activity activity) {
        if (LoadingDialog.isShowing()) return;

        if (activity == null || activity.isFinishing()) return;

        if (exitDialog != null) return;

        String cancel = ConfigReader.findStringByName("dl_btn_exit_cancel");
        String ok = ConfigReader.findStringByName("dl_btn_exit_ok");
        exitDialog = ConfirmDialog.newInstance(ConfigReader.findStringByName("tips_exit"), ok, cancel, new CommonDialog.DialogListener() {
            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                exitDialog = null;
            }

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                // The field is cleared before the exit event is posted and onExit(0) is sent
                // through sdkCallback to the game.
                exitDialog = null;
                EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameExit).activity(activity).build());
                getCallback().onExit(0);
            }
        });
        exitDialog.setCancelable(true);
        exitDialog.showDialog(activity);
    }

    @Override
    public void showInterstitial(final String placement) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (useAdmob)
                    AdmobManager.getInstance().showInterstitial(placement);
                else
                    IronSourceManager.getInstance().showInterstitial(placement);
            }
        });
    }

    @Override
    public void showOfferwall(final String placement) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (useAdmob)
                    AdmobManager.getInstance().showOfferwall(placement);
                else
                    IronSourceManager.getInstance().showOfferwall(placement);
            }
        });
    }

    /**
     * A remote config value under the sdk key overrides the bundled URL string. The local asset
     * page path is also passed to createWebDialog.
     */
    @Override
    public void showPrivacyPolicy(Activity activity) {
        String defaultUrl = ConfigReader.findStringByName("url_privacypolicy");
        String remoteUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_privacypolicy", FirebaseRemoteConfigHelper.STRING, defaultUrl);
        createWebDialog(activity, remoteUrl, "file:///android_asset/privacyPolicy.html", null).show();
    }

    @Override
    public void showRewardedVideo(final String placement) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (useAdmob)
                    AdmobManager.getInstance().showRewardedVideo(placement);
                else
                    IronSourceManager.getInstance().showRewardedVideo(placement);
            }
        });
    }

    /**
     * Wrapping the listener lets callers pass null. The splash then finishes without notifying
     * anyone.
     */
    @Override
    public void showSplashView(final Activity activity, final SplashView.OnFinishListener listener) {
        SplashView.showSplashView(activity, new SplashView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onFinish();
            }
        });
    }

    /**
     * Same lookup as showPrivacyPolicy, using the terms keys and the terms asset page.
     */
    @Override
    public void showTermsOfService(Activity activity) {
        String defaultUrl = ConfigReader.findStringByName("url_termsofservice");
        String remoteUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_termsofservice", FirebaseRemoteConfigHelper.STRING, defaultUrl);
        createWebDialog(activity, remoteUrl, "file:///android_asset/termsOfService.html", null).show();
    }

    @Override
    public void trackEvent(String eventId, String channelId, Map<String, String> properties) {
        AppEventsManager.getInstance().trackEvent(eventId, channelId, properties);
    }

    /**
     * Stores the role, including null, and broadcasts it, so other modules follow the same session
     * state.
     */
    @Override
    public void updateRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        postRoleInfo(roleInfo);
    }

    @Override
    public void userCenter() {
        EventManager.postEvent(new SdkAccountEvent(EventType.USERCENTER_REQ));
    }

    /**
     * Returns the internal wrapper, not the game's callback. Every result therefore passes through
     * the retry logic in sdkCallback.
     */
    private SdkCallback getCallback() {
        return sdkCallback;
    }

    /**
     * Forwards to gameCallback when it is set, except that init and login failures never reach the
     * game and open retry dialogs instead. Success clears the matching retry flag.
     */
    private SdkCallback sdkCallback = new SdkCallback() {

        @Override
        public void onExit(int code) {
            if (gameCallback != null)
                gameCallback.onExit(code);
        }

        @Override
        public void onInitFail(int code, String msg) {
            showInitFailDialog(code, msg);
        }

        // Clears needInit so a later resume does not re-run init. Exceptions thrown by the game's
        // handler are caught and printed.
        @Override
        public void onInitSuccess() {
            needInit = false;
            if (gameCallback != null) {
                try {
                    gameCallback.onInitSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLogin(String platformUId, String platformToken) {
            needLogin = false;
            if (gameCallback != null)
                gameCallback.onLogin(platformUId, platformToken);
        }

        @Override
        public void onLoginFail(int code, String msg) {
            showLoginFailDialog(code, msg);
        }

        @Override
        public void onLogoutFail() {
            if (gameCallback != null) gameCallback.onLogoutFail();
        }

        @Override
        public void onLogoutSuccess() {
            if (gameCallback != null) gameCallback.onLogoutSuccess();
        }

        @Override
        public void onPayFail(String gameExt, int code, String msg) {
            if (gameCallback != null) gameCallback.onPayFail(gameExt, code, msg);
        }

        @Override
        public void onPaySuccess(String gameExt) {
            if (gameCallback != null) gameCallback.onPaySuccess(gameExt);
        }

        @Override
        public void onQueryOrderFail() {
            if (gameCallback != null) gameCallback.onQueryOrderFail();
        }

        @Override
        public void onQueryOrderSuccess(List<Object> list) {
            if (gameCallback != null) gameCallback.onQueryOrderSuccess(list);
        }

        @Override
        public void onShareCancel(String platform) {
            if (gameCallback != null) gameCallback.onShareCancel(platform);
        }

        @Override
        public void onShareError(String platform) {
            if (gameCallback != null) gameCallback.onShareError(platform);
        }

        @Override
        public void onShareSuccess(String platform) {
            if (gameCallback != null) gameCallback.onShareSuccess(platform);
        }
    };

    /**
     * At most one of these is shown at a time. Each show method returns early while the other
     * dialog exists, but still sets its own retry flag.
     */
    private ConfirmDialog initFailDialog, loginFailDialog;

    /**
     * needInit is set before the early return, so a failure that cannot show a dialog yet is
     * retried on the next resume. The custom message is used only for a no-network code with a
     * non-empty msg; every other case shows the configured tips_init_failed string.
     */
    private void showInitFailDialog(int code, String msg) {
        needInit = true;
        if(!gameResumed || loginFailDialog != null) return;
        if (initFailDialog != null) {
            initFailDialog.dismissDialog();
            initFailDialog = null;
        }

        initFailDialog = ConfirmDialog.newInstance((code != InitStatus.FAIL_NONETWORK.getCode() || TextUtils.isEmpty(msg)) ?
                        ConfigReader.findStringByName(ActivityTracker.getGameActivity(), "tips_init_failed") : msg,
                ConfigReader.findStringByName(ActivityTracker.getGameActivity(), "tips_init_try"),
                ConfigReader.findStringByName(ActivityTracker.getGameActivity(), "tips_init_towifi"),
                new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        // The retry flag stays set while the user is in Wi-Fi settings, so
                        // returning to the game resumes it and init runs again.
                        needInit = true;
                        initFailDialog = null;
                        NetworkUtil.toWifiSettings(ActivityTracker.getCurrentActivity());
                    }

                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        // Retries init at once, and also runs any login that failed while this
                        // dialog blocked the login dialog.
                        needInit = false;
                        initFailDialog = null;
                        init(ActivityTracker.getGameActivity(), gameCallback, adCallback);
                        if (needLogin) {
                            needLogin = false;
                            login(ActivityTracker.getCurrentActivity(), loginPlatform);
                        }
                    }
                }
        );
        initFailDialog.setCancelable(false);
        initFailDialog.showDialog(ActivityTracker.getGameActivity());
    }

    /**
     * Posts a RoleInfoEvent carrying the role, or null when the session is being cleared.
     */
    private void postRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null && (TextUtils.isEmpty(roleInfo.getPlatformUId()) || TextUtils.isEmpty(roleInfo.getServerId()) || TextUtils.isEmpty(roleInfo.getRoleId()))) {
            new RuntimeException("PlatformUId 、 ServerId和RoleId不能为空");
        }
        EventManager.postEvent(new RoleInfoEvent(roleInfo));
    }

    /**
     * Reposted as LOGIN_RES so it goes through the same onSdkEvent path as a normal login
     * response.
     */
    private void postLoginResult(Result res) {
        EventManager.postEvent(new LoginEvent.Builder(EventType.LOGIN_RES).res(res).build());
    }

    private void postLogoutResult(Result res) {
        EventManager.postEvent(new LoginEvent.Builder(EventType.LOGOUT_RES).res(res).build());
    }

    /**
     * Clears the role, which also broadcasts null, and closes any open exit dialog so it does not
     * stay bound to a destroyed activity.
     */
    private void resetSession(Activity activity) {
        updateRoleInfo(null);
        if (exitDialog != null) {
            exitDialog.dismissDialog();
            exitDialog = null;
        }
    }

    /**
     * Mirrors showInitFailDialog. needLogin is set first so resume can retry, and nothing is shown
     * before the first resume or while the init dialog is up.
     */
    private void showLoginFailDialog(int code, String msg) {
        needLogin = true;

        if(!gameResumed || initFailDialog != null) return;

        if (loginFailDialog != null) {
            loginFailDialog.dismissDialog();
            loginFailDialog = null;
        }

        loginFailDialog = ConfirmDialog.newInstance((code != InitStatus.FAIL_NONETWORK.getCode() || TextUtils.isEmpty(msg)) ?
                        ConfigReader.findStringByName(ActivityTracker.getGameActivity(), "tips_login_failed") : msg,
                ConfigReader.findStringByName(ActivityTracker.getGameActivity(), "tips_init_try"),
                ConfigReader.findStringByName(ActivityTracker.getGameActivity(), "tips_init_towifi"),
                new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        // Before leaving for Wi-Fi settings, any pending init is retried.
                        // needLogin stays true so login is repeated on return.
                        if (needInit) {
                            needInit = false;
                            init(ActivityTracker.getGameActivity(), gameCallback, adCallback);
                        }
                        needLogin = true;
                        loginFailDialog = null;
                        NetworkUtil.toWifiSettings(ActivityTracker.getGameActivity());
                    }

                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        needLogin = false;
                        loginFailDialog = null;
                        login(ActivityTracker.getCurrentActivity(), loginPlatform);
                    }
                }
        );
        loginFailDialog.setCancelable(false);
        loginFailDialog.showDialog(ActivityTracker.getGameActivity());
    }

    /**
     * Every ad and property call goes through this helper, so it is the one place where work is
     * handed to the main thread.
     */
    private void runOnMain(Runnable runnable) {
        MainThreadUtil.runOnMainQueue(runnable);
    }
}
