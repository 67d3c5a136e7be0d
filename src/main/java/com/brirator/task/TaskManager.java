/*
 * Turns SDK events into server calls and turns the server's answers back into events. Each handler
 * builds a request whose BasicInfo supplies the URL parameters and posts it as JSON through
 * OkHttpUtil. The callback then posts a result: a ResultEvent for init or a LoginEvent for login,
 * while pay and order events are handed to OrderManager. A missing or unparsed answer counts as a
 * failure. A success that the response does not verify becomes FAIL_SIGNATURE_ERROR before it is
 * posted.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.event.init.InitRequestEvent;
import com.brirator.core.common.event.login.LoginEvent;
import com.brirator.core.common.event.login.LoginRequest;
import com.brirator.core.common.event.pay.PaymentData;
import com.brirator.core.common.event.pay.PaymentParams;
import com.brirator.core.common.event.pay.QueryOrderEvent;
import com.brirator.core.common.event.result.ResultEvent;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.InitStatus;
import com.brirator.core.common.status.LoginResult;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.HttpCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.order.BaseRequest;
import com.brirator.task.order.GoodsListRequest;
import com.brirator.task.order.OrderListRequest;
import com.brirator.task.order.RoleInfoRequest;
import com.brirator.task.order.ThirdLoginRequest;
import com.brirator.task.pay.order.AccountLogin;
import com.brirator.task.pay.order.ResTask;
import com.brirator.task.url.ApiUrls;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Talks to the account and pay server: init, login (GUEST, and the platforms that report
 * AUTHORIZED), GUEST logout, the Adjust ad id upload, and the order calls of OrderManager.
 * Created through sdk_event_listeners.
 */
public class TaskManager {

    private static class InstanceHolder {
        private static TaskManager instance = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InstanceHolder.instance;
    }

    private TaskManager() {
        // URLs are configured before registering, so no handler can run before buildUrl is usable.
        ApiUrls.initConfig(ActivityTracker.getApplicationContext());
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitRequestEvent(InitRequestEvent event) {
        BaseRequest request = new BaseRequest();
        String url = ApiUrls.buildUrl(ApiUrls.URL_INIT, request.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, GsonUtil.getInstance().toJson(request), new HttpCallback<ResTask>() {
            @Override
            public void onFailure() {
                // On failure the event carries null data together with FAIL_NONETWORK.
                postInitResult(null, new Result(InitStatus.FAIL_NONETWORK.getCode(), InitStatus.FAIL_NONETWORK.getDes()));
            }

            @Override
            public void onResponse(ResTask resTask) {
                // A body that did not parse arrives as null and is reported the same way as a
                // network failure.
                if (resTask == null) {
                    onFailure();
                    return;
                }
                Result res = resTask.getRes();
                // Same rule as the pay answers: an unverified success is a signature error.
                if (res.getCode() == InitStatus.SUCCESS.getCode() && !resTask.isVerified()) {
                    res = new Result(LoginResult.FAIL_SIGNATURE_ERROR.getCode(), LoginResult.FAIL_SIGNATURE_ERROR.getDes());
                }
                postInitResult(resTask, res);
            }
        }, ResTask.class);
    }

    private void postInitResult(ResTask data, Result res) {
        ResultEvent<ResTask> event = new ResultEvent<>();
        event.setResult(data, res);
        EventManager.postEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequest(LoginRequest request) {
        // Only guest requests are handled here; requests for other platforms are left to their own
        // subscribers.
        if (request.getAccountPlatform() != Platform.GUEST) return;
        switch (request.getEventType()) {
            // A guest login goes through the same server call as a platform login, with an empty
            // token.
            case LOGIN_REQ:
                // A guest is the install itself, known by its unique id.
                login(Platform.GUEST, BasicInfo.getInstance().getUniqueId(), "");
                break;
            case LOGOUT_REQ:
                // A guest has no session elsewhere to close.
                EventManager.postEvent(new LoginEvent.Builder(EventType.LOGOUT_RES)
                        .res(new Result(LoginResult.LOGOUT_SUCCESS.getCode(), LoginResult.LOGOUT_SUCCESS.getDes()))
                        .accountPlatform(Platform.GUEST)
                        .build());
                break;
        }
    }

    /**
     * A platform that signed the user in (e.g. Facebook) is exchanged for an SDK account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(ThirdLoginResultEvent event) {
        // CANCEL and AUTHFAIL results are not sent to the server; only AUTHORIZED results carry a
        // uid and token worth exchanging.
        if (event.getRes().getCode() == LoginResult.AUTHORIZED.getCode()) {
            login(event.getLoginPlatform(), event.getPlatformUid(), event.getPlatformToken());
        }
    }

    /**
     * Shared by guest and platform logins. platform and uid are final because the HTTP callback
     * uses them to label its result.
     */
    private void login(final Platform platform, final String uid, String token) {
        final ThirdLoginRequest request = new ThirdLoginRequest.ThirdLoginBuilder()
                .thirdId(platform.getPlatformId())
                .thirdUId(uid)
                .thirdToken(token)
                .loginPlatform(platform)
                .build();
        // The server learns the Adjust ad id later when this login goes out without it.
        if (TextUtils.isEmpty(request.getBasicInfo().getAdjustAdId())) {
            SpStore.setBoolean("needUpdateAdjustAdId", true);
        }
        // The flag is read back from SpStore, so a flag set by an earlier login also starts the
        // syncer, even when this request carries an ad id.
        if (SpStore.getBoolean("needUpdateAdjustAdId", false)) {
            AdjustAdIdSyncer.getInstance().start();
        }
        String url = ApiUrls.buildUrl(ApiUrls.URL_THIRD_PART_LOGIN, request.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, GsonUtil.getInstance().toJson(request), new HttpCallback<AccountLogin>() {
            @Override
            public void onFailure() {
                // A failure still reports the platform and uid, so subscribers can tell whose
                // login got no answer.
                postLoginResult(new AccountLogin.AccountLoginBuilder()
                        .res(new Result(LoginResult.FAIL_NORESPONE.getCode(), LoginResult.FAIL_NORESPONE.getDes()), platform)
                        .thirdUId(uid)
                        .build());
            }

            @Override
            public void onResponse(AccountLogin accountLogin) {
                if (accountLogin == null) {
                    onFailure();
                    return;
                }
                // accountPlatform is transient, so the parsed answer does not carry it.
                accountLogin.setAccountPlatform(platform);
                Result res = accountLogin.getRes();
                // The code and message are changed on the parsed Result itself, so the posted
                // event carries FAIL_SIGNATURE_ERROR.
                if (res.getCode() == LoginResult.SUCCESS.getCode() && !accountLogin.isVerified()) {
                    res.setCode(LoginResult.FAIL_SIGNATURE_ERROR.getCode());
                    res.setMsg(LoginResult.FAIL_SIGNATURE_ERROR.getDes());
                }
                postLoginResult(accountLogin);
            }
        }, AccountLogin.class);
    }

    private void postLoginResult(AccountLogin data) {
        // Both callers set the platform before this call, and this log line reads it.
        Logger.d("login " + data.getAccountPlatform().getPlatformName() + ": " + data.getRes());
        // The answer's timestamp is the server's login time (0 when there was no answer).
        EventManager.postEvent(new LoginEvent.Builder(EventType.LOGIN_RES)
                .res(data.getRes())
                .platformUId(data.getPlatformUId())
                .platformToken(data.getPlatformToken())
                .accountPlatform(data.getAccountPlatform())
                .thirdUId(data.getThirdUId())
                .firstJoin(data.isFirstJoin())
                .firstJoinDate(data.getFirstJoinDate())
                .loginDate(data.getTimestamp())
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentParams(PaymentParams params) {
        // PaymentParams posted by a pay module is passed straight to OrderManager; this class
        // holds no order state.
        OrderManager.getInstance().submitOrder(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentData(PaymentData data) {
        // PaymentData posted by GooglePayManager.sendNotifyServerEvent is verified by
        // OrderManager.
        OrderManager.getInstance().verifyOrder(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryOrderEvent(QueryOrderEvent event) {
        // Each query type carries its own payload class, and each cast matches its type. Any other
        // event type is ignored.
        switch (event.getEventType()) {
            case QUERY_ORDER_REQ:
                OrderManager.getInstance().queryHistoryOrders((RoleInfoRequest) event.getData());
                break;
            case QUERY_SKULIST_REQ:
                OrderManager.getInstance().queryGoodsList((GoodsListRequest) event.getData());
                break;
            case QUERY_SUBSSTATUS_REQ:
                OrderManager.getInstance().checkSubscription((OrderListRequest) event.getData());
                break;
        }
    }
}
