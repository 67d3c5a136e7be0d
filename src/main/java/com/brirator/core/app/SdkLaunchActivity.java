/*
 * Runs the launch gate. onCreate registers on the event bus, then either asks PermissionChecker
 * for the forced permissions or goes straight to checkObbAndLaunch, and a CHECK_PERMISSIONS_RES
 * event later continues or fails that path. checkObbAndLaunch uses meta-data and SpStore to decide
 * whether the expansion file is in place. If it is not, the download is started by posting
 * ObbEvents, and progress arrives as OBB_PROGRESSUPDATE events. The permission and download paths
 * both end in finishLoad.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.vending.expansion.downloader.Helpers;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.PermissionRequest;
import com.brirator.core.common.event.obb.ObbEvent;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.LoadingView;

import java.lang.reflect.Method;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * First screen of the app. It waits for the required permissions, then for the expansion file if
 * one is configured, then forwards to the "com.brirator.action.main" activity in this package. It
 * can also exit the game.
 */
public class SdkLaunchActivity extends Activity {

    /**
     * Set only in checkObbAndLaunch, so it stays false while permissions are pending. It controls
     * the OBB_DISCONNECT post in onDestroy and the OBB_DOWNLOAD_CONTINUE post in onResume.
     */
    private boolean obbRequired;
    private LoadingView loadingView;
    private long obbSize;
    private ImageView splashView;
    /**
     * Together with loadSucceeded, this stores the last finishLoad call so onResume can repeat it.
     * launchPosted is set only when the main-activity start was delayed.
     */
    private boolean loadFinished;
    private boolean loadSucceeded;
    private boolean launchPosted;


    private void checkObbAndLaunch() {
        obbSize = ConfigReader.getApplicationLongMetaData("obbSize");

        // A value of zero or below means no expansion file is needed, so the launch goes straight
        // to finishLoad(true).
        obbRequired = obbSize > 0;

        // Starts true, so an exception thrown before SpStore is read still leads to
        // finishLoad(true). An exception after SpStore has returned false leads to a download
        // instead.
        boolean result = true;

        if (obbRequired) {
            try {
                int obbVersion = ConfigReader.getApplicationIntMetaData("obbVersion");
                // A non-positive obbVersion falls back to the APK version code when building the
                // file name.
                if (obbVersion <= 0) {
                    obbVersion = ConfigReader.getApkVersionCode(this, this.getPackageName());
                }
                String obbFileName = Helpers.getExpansionAPKFileName(this, true, obbVersion);
                // The file counts as present only when SpStore holds true under its name and a
                // file of exactly obbSize bytes exists. Passing false means a file of the wrong
                // size is left in place rather than deleted.
                result = SpStore.getBoolean(obbFileName, false);
                if (result) {
                    result = Helpers.doesFileExist(this, obbFileName, obbSize, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result) {
            finishLoad(true);
        } else {
            startObbDownload();
        }
    }

    /**
     * The loading view is created on first use, so tips can arrive before anything else has shown
     * it.
     */
    private void updateLoadingTips(String tips) {
        if (loadingView == null) {
            showLoadingView();
        }
        loadingView.setContentText(tips);
    }

    private void startObbDownload() {
        try {
            // Runs the static getInstance of that class by reflection when it is on the classpath.
            // A missing class is only logged, and the start event below is posted anyway.
            Class clz = Class.forName("com.brirator.sdk.obblib.ObbManager");
            Method declaredMethod = clz.getMethod("getInstance");
            declaredMethod.invoke(null);
        } catch (Exception e) {
            Log.e("LyLog", "listener：" + "com.brirator.sdk.obblib.ObbManager");
            e.printStackTrace();
        }

        Map<String, Object> params = new ArrayMap<>();
        // The launch intent and expected size travel with the start event to whichever handler
        // performs the download.
        params.put("launchIntent", getIntent());
        params.put("obbSize", obbSize);
        EventManager.postEvent(new ObbEvent.Builder()
                .context(this)
                .data(params)
                .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_START)
                .build());
    }

    private synchronized void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            // The top padding pushes the content into the lower third of the screen; for a 1920 px
            // screen that is 1280 px.
            loadingView.setPadding(loadingView.getPaddingLeft()
                    , ScreenUtil.getInstance(this).getScreenHeight() * 2 / 3
                    , loadingView.getPaddingRight()
                    , loadingView.getPaddingBottom());
            ((ViewGroup) getWindow().getDecorView()).addView(loadingView);

            String text = ConfigReader.findStringByName(this, "tips_loading");
            loadingView.setContentText(text);
        }
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(ConfigReader.changeLocale(newBase, null));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Full screen and orientation are applied before super.onCreate; an orientation failure is
        // only logged.
        ScreenUtil.getInstance(this).requestFullScreen(this);

        try {
            int launcherOrientation = ScreenUtil.getInstance(this).getLauncherOrientation(this);
            if (getRequestedOrientation() != launcherOrientation) {
                setRequestedOrientation(launcherOrientation);
            }
        } catch (Exception e) {
            Log.e("LyLog", "设置屏幕方向失败： " + e.getMessage());
        }

        super.onCreate(savedInstanceState);

        boolean isPass = PermissionChecker.getInstance().isPassAllForceAgreeermissions(this);

        // Registration happens before the permission request so the CHECK_PERMISSIONS_RES answer
        // can reach onSdkEvent.
        EventManager.register(this);

        if (!isPass) {
            PermissionChecker.getInstance().checkPermissionOnInit(this);
        } else {
            checkObbAndLaunch();
        }

        splashView = new ImageView(this);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.setBackgroundResource(ConfigReader.findDrawableIdByName("launch_screen"));
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Index 0 puts the splash image beneath the decor view's existing children, including any
        // loading view already added.
        decorView.addView(splashView, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity.
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent sdkEvent) {
        // Any other BaseEvent type is ignored here.
        if (sdkEvent.getEventType() == EventType.CHECK_PERMISSIONS_RES) {
            PermissionRequest pr = (PermissionRequest) sdkEvent;
            if (PermissionChecker.getInstance().assertResults(pr.getPermissions(), pr.getResults())) {
                checkObbAndLaunch();
            } else {
                finishLoad(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent obbEvent) {
        if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_PROGRESSUPDATE) {

            Map<String, Object> data = obbEvent.getData();
            // The progress data must hold non-null Booleans under finished and exitApp, because
            // both are unboxed directly.
            if (!TextUtils.isEmpty((String) data.get("tips"))) {
                updateLoadingTips((String) data.get("tips"));
            }
            if ((Boolean) data.get("finished")) {
                // When exitApp is true, this becomes finishLoad(false), which exits the game.
                finishLoad(!(Boolean) data.get("exitApp"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A launch destroyed while a permission or download answer is pending leaves the bus here.
        EventManager.unregister(this);
        if (obbRequired) {
            EventManager.postEvent(new ObbEvent.Builder()
                    .context(this)
                    .obbEventType(ObbEvent.ObbEventType.OBB_DISCONNECT)
                    .build());
        }
        if (loadingView != null) {
            loadingView.onDestroy();
            loadingView = null;
        }

        if (splashView != null) {
            splashView.setImageDrawable(null);
            splashView = null;
        }

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats finishLoad with the stored flag each time the activity resumes after loading has
        // finished, unless the delayed start of the main activity is already on its way. This
        // re-posts OBB_CLOSEDIALOG and either starts the main activity again or exits.
        if (loadFinished && !launchPosted) {
            finishLoad(loadSucceeded);
        }

        // PermissionChecker is given every resume, before or after loading.
        PermissionChecker.getInstance().onResume(this);

        // While an expansion file is still loading, each return to the foreground asks the
        // downloader to continue.
        if (!loadFinished && obbRequired) {
            EventManager.postEvent(new ObbEvent.Builder()
                    .context(this)
                    .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE)
                    .build());
        }
    }


    public void finishLoad(final boolean success) {

        // The outcome is stored first so onResume can replay it.
        loadFinished = true;
        loadSucceeded = success;

        EventManager.postEvent(
                new ObbEvent.Builder()
                        .context(this)
                        .obbEventType(ObbEvent.ObbEventType.OBB_CLOSEDIALOG)
                        .build()
        );

        // Later permission or download events no longer reach this activity.
        EventManager.unregister(this);

        if (success) {
            try {
                System.gc();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Defaults to false when the extra is absent, as for a plain launcher start.
            boolean isDelay = getIntent().getBooleanExtra("isDelay", false);

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction("com.brirator.action.main");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // All extras, including isDelay, are forwarded to the main activity.
                    intent.putExtras(SdkLaunchActivity.this.getIntent());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            };

            // The start is immediate only when isDelay is false and the screen is not landscape.
            // Otherwise it is delayed 360 ms: a redirect from BaseApplication in portrait starts
            // at once, while the same redirect in landscape waits.
            if (!isDelay && !ScreenUtil.getInstance(this).isLandscape(this)) {
                task.run();
            } else {
                launchPosted = true;
                MainThreadUtil.postDelayed(task, 360);
            }

        } else {
            // On failure the game exits and no main activity is started.
            ActivityTracker.exitGame();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Regaining focus hides the navigation bar again after dialogs or system UI have shown
            // it.
            ScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        // The locale is reapplied after a configuration change; the returned context is not used.
        ConfigReader.changeLocale(this, null);
    }


}
