/*
 * Connects the app's event bus to the Facebook SDK. It handles login and logout requests, share
 * requests, third-party analytics events and lifecycle events, and answers by posting login,
 * logout and share responses back on the bus. One lazily created CallbackManager serves both the
 * login callback and the share dialog. Activity results reach it only through the lifecycle
 * events, so those events must be posted for either flow to finish. The SDK is initialized on the
 * application-create event, and a share shows a loading dialog that postShareResult hides when an
 * outcome is posted.
 */
package com.brirator.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.brirator.core.common.entity.Result;
import com.brirator.core.common.event.ThirdPartyEvent;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.ShareRequest;
import com.brirator.core.common.event.ShareResponse;
import com.brirator.core.common.event.account.LoginEventHelper;
import com.brirator.core.common.event.login.LoginRequest;
import com.brirator.core.common.share.ShareParams;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.status.LoginResult;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.status.ShareResult;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.ToastUtil;
import com.brirator.facebook.constants.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacebookManager {

    /**
     * Holder idiom: the class, and so the instance, is initialized on the first getInstance call,
     * and the constructor then registers it on the event bus.
     */
    private static class SingletonHolder {
        private static final FacebookManager INSTANCE = new FacebookManager();
    }

    private FacebookManager() {
        EventManager.register(this);
    }

    public static FacebookManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Created once on first use and shared by login and sharing, so forwarding activity results to
     * this one manager serves both flows.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            synchronized (FacebookManager.class) {
                callbackManager = CallbackManager.Factory.create();
            }
        }
        return callbackManager;
    }
    // 初始化分享接口
    private void initShareDialog(Activity activity){
        // Built with the activity passed in and reused for later shares from it, because callers
        // create it only while shareDialog is null; the game activity's destroy clears it.
        shareDialog = new ShareDialog(activity);
        // Cancel, error and success map to CANCEL, FAIL and SUCCESS. Each goes through
        // postShareResult, which also hides the loading dialog shown by onShareEvent.
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Logger.d("Facebook分享取消");
                postShareResult(ShareResult.CANCEL);
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.e("Facebook分享异常:" + exception.getLocalizedMessage());
                postShareResult(ShareResult.FAIL);
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("Facebook分享成功");
                postShareResult(ShareResult.SUCCESS);
            }
        });
    }

    /**
     * 登录
     *
     * @param activity    跳转登录界面activity
     * @param fragment    跳转登录界面fragment
     * @param bindId      绑定的账号
     * @param ignoreCache 忽略缓存
     */
    public void login(Activity activity, Fragment fragment, final String bindId, boolean ignoreCache) {
        // Every outcome posts LOGIN_RES for platform FB with the caller's bindId, so the receiver
        // can tie the result to its request.
        final FacebookCallback<com.facebook.login.LoginResult> facebookCallback = new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onCancel() {
                SpStore.setBoolean(Constants.SP_FLAG_LOGIN, false);
                EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGIN_RES)
                        .res(new Result(LoginResult.CANCEL.getCode(), LoginResult.CANCEL.getDes()))
                        .loginPlatform(Platform.FB)
                        .bindId(bindId)
                        .build());
            }

            @Override
            public void onError(FacebookException exception) {
                // Cancel and error clear the stored flag, so it is true only after an authorized
                // login and until logout.
                SpStore.setBoolean(Constants.SP_FLAG_LOGIN, false);
                Logger.d("FB登录失败,exception:" + exception.getLocalizedMessage());
                // Error results carry the exception message as the description alongside the
                // AUTHFAIL code.
                EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGIN_RES)
                        .res(new Result(LoginResult.AUTHFAIL.getCode()
                                , LoginResult.AUTHFAIL.getDes()))
                        .des(exception.getLocalizedMessage())
                        .loginPlatform(Platform.FB)
                        .bindId(bindId)
                        .build());
            }

            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                if (accessToken != null) {
                    SpStore.setBoolean(Constants.SP_FLAG_LOGIN, true);
                    Logger.d("FB登录成功,UserId:" + accessToken.getUserId());
                    // Success is reported as AUTHORIZED and carries the Facebook user id and
                    // access token, for whatever completes the login from this event.
                    EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGIN_RES)
                            .res(new Result(LoginResult.AUTHORIZED.getCode()
                                    , LoginResult.AUTHORIZED.getDes()))
                            .loginPlatform(Platform.FB)
                            .platformUid(accessToken.getUserId())
                            .platformToken(accessToken.getToken())
                            .bindId(bindId)
                            .build());
                }
            }
        };
        // The callback is registered before the login starts, so the result that returns through
        // onActivityResult reaches this call's callback and its bindId.
        LoginManager.getInstance().registerCallback(getCallbackManager(), facebookCallback);
        List permissionNeeds = Arrays.asList("public_profile");
        // The login screen opens when ignoreCache is true or no active token exists; for example,
        // ignoreCache false with an active token skips the screen. A non-null fragment is used
        // instead of the activity to start it.
        if (ignoreCache || !AccessToken.isCurrentAccessTokenActive()) {
            if (fragment == null) {
                LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(fragment, permissionNeeds);
            }
        } else {
            // 已有有效的登录缓存，直接按登录成功处理
            facebookCallback.onSuccess(new com.facebook.login.LoginResult(AccessToken.getCurrentAccessToken(), null, null));
        }
    }

    /**
     * Clears the stored flag and the SDK session, then posts LOGOUT_RES with LOGOUT_SUCCESS for
     * platform FB.
     */
    public void logout() {
        SpStore.setBoolean(Constants.SP_FLAG_LOGIN, false);
        LoginManager.getInstance().logOut();
        EventManager.postEvent(new LoginEventHelper.Builder(EventType.LOGOUT_RES)
                .res(new Result(LoginResult.LOGOUT_SUCCESS.getCode()
                        , LoginResult.LOGOUT_SUCCESS.getDes()))
                .loginPlatform(Platform.FB)
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(ThirdPartyEvent event) {
        Context context = event.getContext();
        String platforms = event.getPlatforms();
        String channelId = event.getChannelId();
        String userId = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String eventToken = event.getEventToken();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> extendParams = event.getExtendParams();

        // This is a substring test on the platforms string, so a value naming several platforms
        // matches whenever it contains FB's name. Events for other platforms are ignored.
        if (!platforms.contains(Platform.FB.getPlatformName()))
            return;
        Bundle params = new Bundle();
        Double revenue = null;
        // Each field is added only when non-empty, so absent values leave their keys out of the
        // bundle.
        if (!TextUtils.isEmpty(channelId))
            params.putString("channelId", channelId);
        if (!TextUtils.isEmpty(userId))
            params.putString("platformUId", userId);
        if (!TextUtils.isEmpty(roleId))
            params.putString("roleId", roleId);

        if (!TextUtils.isEmpty(orderId))
            params.putString("orderId", orderId);
        // The amount is sent both as a string parameter and as revenue. For example, "9.99" gives
        // revenue 9.99 and selects the revenue overload in logEvent, while no amount leaves
        // revenue null.
        if (!TextUtils.isEmpty(amount)) {
            params.putString("amount", amount);
            revenue = Double.parseDouble(amount);
        }
        if (!TextUtils.isEmpty(currencyCode))
            params.putString("currencyCode", currencyCode);

        if (extendParams != null && !extendParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Extend entries are written after the fixed keys, so an entry such as orderId
            // replaces the value set above.
            for (Map.Entry<String, String> entry : extendParams.entrySet()) {
                sb.append(entry.getKey()).append(":").append(entry.getValue());
                params.putString(entry.getKey(), entry.getValue());
            }
            // Logged entries are joined as key:value with no separator between pairs.
            Logger.d(sb.toString());
        }
        logEvent(context, eventName, revenue, params);

    }
    /**
     * 日志上报
     *
     * @param context
     * @param eventName   事件名
     * @param revenue     上报收入，可为空
     * @param extendParam 扩展参数，可为空
     */
    private void logEvent(Context context, String eventName, Double revenue, Bundle extendParam) {
        // A new logger is made per call; any exception is printed and the event is dropped.
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            if (revenue == null) {
                logger.logEvent(eventName, extendParam);
            } else {
                logger.logEvent(eventName, revenue, extendParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        // Only application creation, the game activity's destroy and the two activity-result
        // types are handled.
        switch (event.getLifecycleEventType()) {
            case onApplicationCreate:
                initSdk(event.getApplication());
                break;
            //生命周期监听多，只监听有需要的
            case onSdkActivityResult:
            case onGameActivityResult:
                // Both activity-result types feed the shared CallbackManager, which completes
                // pending login or share callbacks.
                onActivityResult(event.getActivity(), event.getRequestCode(), event.getResultCode(), event.getData());
                break;
            case onGameActivityDestroy:
                // The share dialog holds the activity it was built with.
                shareDialog = null;
                break;
            default:
                break;
        }
    }

    /**
     * @param activity    界面
     * @param requestCode sdk定义
     * @param resultCode  sdk定义
     * @param data        sdk定义,可包含参数
     */
    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    private void initSdk(Application application) {
        // Called only on the application-create event, with the Application as context.
        FacebookSdk.sdkInitialize(application);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareRequest event) {
        // The comparison is case-insensitive, so "fb" also matches; requests for other platforms
        // get no response from here.
        if (event.getPlatform().equalsIgnoreCase("FB")) {
            Activity activity = event.getActivity();
            // The loading dialog stays up until postShareResult hides it, either from a failure
            // branch below or from the share callback.
            LoadingDialog.showDialog(activity,null,null);
            ShareParams shareObject = event.getShareObject();
            if(shareObject != null) {
                String shareUrl = shareObject.getShareUrl();
                String imgPath = shareObject.getImgPath();
                if(!TextUtils.isEmpty(shareUrl)) {//优先链接分享
                    shareUrl(activity, shareUrl);
                }else if(!TextUtils.isEmpty(imgPath)){
                    shareImage(activity,imgPath);
                }else{
                    // With neither a URL nor an image path, or no share params at all, the request
                    // fails at once.
                    postShareResult(ShareResult.FAIL);
                }
            }else{
                postShareResult(ShareResult.FAIL);
            }
        }
    }

    // 发送分享结果
    private void postShareResult(ShareResult shareResult){
        // Hides the loading dialog before posting, so every reported outcome also ends the waiting
        // state.
        LoadingDialog.hiddenDialog();
        Result result = new Result(shareResult.getCode(),shareResult.getDes());
        EventManager.postEvent(new ShareResponse.Builder().platform("FB").res(result).build());
    }
    /**
     * 分享本地图片
     * @param activity
     * @param imgPath 图片路径
     */
    public void shareImage(Activity activity, String imgPath){
        Logger.d("分享图片path："+imgPath);
        // Image sharing first checks that the Facebook app is installed. If it is not, a confirm
        // dialog is shown, either button reports FAIL, and the return stops the share here.
        if(!ConfigReader.isAppInstalled(activity,"com.facebook.katana")){
            ConfirmDialog.newInstance(ConfigReader.findStringByName("tips_fb_share_needfbclient"), "Yes", null, new CommonDialog.DialogListener() {
                @Override
                public void onDialogPositiveClick(DialogInterface dialogInterface) {
                    postShareResult(ShareResult.FAIL);
                }

                @Override
                public void onDialogNegativeClick(DialogInterface dialogInterface) {
                    postShareResult(ShareResult.FAIL);
                }
            }).showDialog(activity);
            return;
        }
        if(shareDialog == null){
            initShareDialog(activity);
        }
        // Fails when the dialog cannot show photo content or the image at imgPath cannot be
        // decoded; both paths fall through to the FAIL report below.
        if (ShareDialog.canShow(SharePhotoContent.class)) {//分享图片
            Bitmap bitmap = ConfigReader.decodeBitmap(imgPath, null);
            if (bitmap != null) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                // The outcome arrives later through the callback registered in initShareDialog.
                shareDialog.show(content);
                return;
            }
            Logger.e("读取图片失败");

        }
        postShareResult(ShareResult.FAIL);

    }

    public void shareUrl(Activity activity,String url){
        Logger.d("分享链接url："+url);
        if(shareDialog == null){
            initShareDialog(activity);
        }
        // Unlike shareImage, no installed-app check is made here; only the dialog's canShow
        // decides.
        if (ShareDialog.canShow(ShareLinkContent.class)) {// 分享内容为链接
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent);
            return;
        }
        // 无法弹出Facebook分享弹窗时，提示需要Facebook客户端
        ToastUtil.showLongTimeToast(activity,ConfigReader.findStringByName(activity,"tips_fb_share_needfbclient"));
        postShareResult(ShareResult.FAIL);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(LoginRequest event) {
        // Only FB requests are handled; event types other than LOGIN_REQ and LOGOUT_REQ fall
        // through the switch unhandled.
        if (event.getAccountPlatform() == Platform.FB) {
            switch (event.getEventType()) {
                case LOGIN_REQ:
                    login(event.getActivity(), event.getFragment(), event.getBindId(), event.isIgnoreCache());
                    break;
                case LOGOUT_REQ:
                    logout();
                    break;
            }
        }
    }
}
