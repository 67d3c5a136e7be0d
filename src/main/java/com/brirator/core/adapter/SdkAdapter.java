/*
 * Abstract contract for a channel SDK. Login, payment, role reporting, tracking, ads, sharing,
 * policy pages and the Activity callbacks are abstract. A few helpers have default bodies that
 * delegate to shared utilities such as ActivityTracker, ScreenUtil, MailUtil, SplashView and
 * BasicInfo. The only state is the static game activity class stored by setGameActivityClazz.
 */
package com.brirator.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brirator.core.ad.callback.AdCallback;
import com.brirator.core.base.callback.SdkCallback;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.OrderInfo;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.share.ShareParams;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.MailUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.core.widget.webview.WebViewHost;

import java.util.List;
import java.util.Map;

/**
 * 所有的渠道SDK必须继承该类，实现其抽象方法
 *
 */
public abstract class SdkAdapter {

    /**
     * Static and raw-typed, so one value is shared by every adapter instance. It is null until
     * setGameActivityClazz stores a class.
     */
    public static Class GAMEACTIVITYCLAZZ;

    protected abstract void onMediationResume(final Activity activity);

    protected abstract void onMediationPause(final Activity activity);

    public abstract void init(final Activity context, SdkCallback sdkCallback, AdCallback adCallback);

    public abstract Context attachBaseContext(final Context context);

    public abstract void login(final Activity context, Platform platform);

    public abstract void updateRoleInfo(final RoleInfo roleInfo);

    public abstract void pay(final Activity context, final OrderInfo orderInfo, final String exInfo);

    public abstract void logout();

    public abstract void queryHistoryOrder(final Activity context);

    public abstract void setVerifiedSubsOrderUpdateListener(VerifiedSubsOrderUpdateListener listener);

    public abstract List<PurchaseRecord> getVerifiedSubsOrders();


    /**
     * The default exit delegates entirely to ActivityTracker; a subclass may override it to run
     * channel logic first.
     */
    public void exitGame() {
        ActivityTracker.exitGame();
    }

    public abstract void openMarketDetailPage(final Activity context);

    public abstract void rateUs(final Activity context);

    public abstract void share(final Activity context, final ShareParams shareContent);

    public abstract void trackEvent(final String eventCategory, final String eventAction
            , Map<String, String> data);

    public abstract void sensorsTrack(final String eventName, final Map<String, String> data);

    public abstract void onCreateRoleSuc(final RoleInfo roleInfo);

    public abstract void onCreateRoleFail(final String errCode, final String errInfo);

    public abstract void onLoginServerSuc(final RoleInfo roleInfo);

    public abstract void onLoginServerFail(final String errCode, final String errInfo);


    public abstract void userCenter();

    public abstract void createBanner(final Activity context, final int viewPosition, final String placementId
            , final int adStyle);

    public abstract void destroyBanner();

    public abstract void showRewardedVideo(final String placementId);

    public abstract void showInterstitial(final String placementId);

    public abstract void setAdUserProperty(ArrayMap<String, String> adUserProperties);

    public abstract void showExitDialog(Activity context);

    public abstract void showPrivacyPolicy(Activity context);

    public abstract void showTermsOfService(Activity context);

    public abstract void onBackPressed(Activity activity);

    public abstract void onRequestPermissionsResult(final Activity context
            , int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(final Activity context, int requestCode
            , int resultCode, Intent data);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public interface CutoutListener {
        void onCutoutChange(final int[] insets);
    }

    /**
     * Below API 26 the listener is called once, synchronously, with four zeros, and no window
     * listener is installed. From API 26 this replaces any earlier apply-insets listener on the
     * decor view. It reports on every insets pass, in left, top, right, bottom order. For example,
     * a top notch of 80 px gives {0, 80, 0, 0}.
     */
    public void setOnCutoutChangeListener(Activity activity, final CutoutListener listener) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            listener.onCutoutChange(new int[]{0, 0, 0, 0});
            return;
        }

        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView()
                , new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        // Null insets are passed straight back without calling the listener.
                        if (insets == null) {
                            return insets;
                        }

                        DisplayCutoutCompat cutout = insets.getDisplayCutout();

                        // When the insets carry no cutout, the listener is not called for that
                        // pass, so it keeps the last values it received.
                        if (cutout != null) {
                            listener.onCutoutChange(new int[]{cutout.getSafeInsetLeft()
                                    , cutout.getSafeInsetTop()
                                    , cutout.getSafeInsetRight()
                                    , cutout.getSafeInsetBottom()});
                        }

                        // The insets are returned unchanged; the listener only reads them.
                        return insets;
                    }
                });

    }

    public abstract Object getConfig(String className, String methodName, Object defVal);

    public BasicInfo getBasicInfo() {
        return BasicInfo.getInstance();
    }

    /**
     * The bound restricts callers to Activity subclasses, even though the field itself is raw.
     */
    public void setGameActivityClazz(Class<? extends Activity> clazz) {
        GAMEACTIVITYCLAZZ = clazz;
    }

    public void mailto(Activity activity, String toMail, String subject, String content) {
        MailUtil.mailto(activity, toMail, subject, content);
    }

    /**
     * Delegates to the ScreenUtil instance for this activity; the adapter keeps no cached value.
     */
    public int getNotchHeight(Activity act) {
        return ScreenUtil.getInstance(act).getNotchHeight();
    }

    public void requestFullScreen(Activity act) {
        ScreenUtil.getInstance(act).requestFullScreen(act);
    }

    public void onGameReady() {
        SplashView.onGameReady();
    }

    /**
     * The WebViewHost is bound to the same activity, WebView and dialog, and is added as the
     * JavaScript interface before the dismiss listener is set. This method never calls show, so
     * displaying the dialog is left to the caller.
     */
    public WebDialog createWebDialog(final Activity activity, String url, String fallbackUrl, DialogInterface.OnDismissListener onDismissListener) {
        final WebDialog webDialog = new WebDialog(activity, url, fallbackUrl);
        WebViewHost webViewHost = new WebViewHost(activity, webDialog.getWebView(),webDialog);
        webDialog.addJavascriptInterface(webViewHost);
        webDialog.setOnDismissListener(onDismissListener);
        return webDialog;
    }

    public abstract void showOfferwall(String placementId);

    public abstract void showSplashView(final Activity context
            , final SplashView.OnFinishListener onFinishListener);

    /**
     * Carries no arguments; the current list is read through getVerifiedSubsOrders.
     */
    public interface VerifiedSubsOrderUpdateListener {
        void onUpdate();
    }

}
