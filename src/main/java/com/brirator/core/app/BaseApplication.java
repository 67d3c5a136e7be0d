/*
 * Base Application that prepares the SDK process. attachBaseContext applies the configured locale
 * and initialises ActivityTracker. onCreate then enables logging, starts EventManager, posts an
 * onApplicationCreate lifecycle event and hands over to the subclass through onSdkCreate. Acting
 * as its own ActivityLifecycleCallbacks, it records activities in ActivityTracker and sends any
 * activity created before SdkLaunchActivity back through that launch screen.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.multidex.MultiDex;

import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.status.LifecycleEventType;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ScreenUtil;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set when an SdkLaunchActivity is created and never cleared in this class. The redirect in
     * onActivityCreated therefore stops once the launch screen has run in this process.
     */
    public boolean hasRunSdkLaunchActivity;

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);

        // Below API 21 secondary dex files must be installed at runtime; later runtimes load them
        // natively.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }

        // changeLocale may return null, and the tracker then falls back to the unmodified base.
        // attachBaseSdkContext always receives the original base, not the locale-adjusted context.
        Context changedContext = ConfigReader.changeLocale(base, null);

        ActivityTracker.init(changedContext == null ? base : changedContext);

        attachBaseSdkContext(base);
    }

    public abstract void attachBaseSdkContext(final Context base);

    @Override
    public void onCreate() {
        super.onCreate();

        // Covers the case where attachBaseContext left the tracker without a context.
        if (ActivityTracker.getApplicationContext() == null) {
            ActivityTracker.init(this);
        }

        registerActivityLifecycleCallbacks(this);

        // Logging follows the boolean named sdkLogConfig and stays off when that value is not
        // found.
        DebugUtils.getInstance().enableLog(ConfigReader.findBoolByName("sdkLogConfig", false));

        // Event listeners are set up before the first event is posted below and before the
        // subclass's onSdkCreate runs.
        EventManager.initEventListener();

        EventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onApplicationCreate)
                .application(this)
                .build());

        onSdkCreate();

    }

    /**
     * Levels missing from this map log their description as null.
     */
    static ArrayMap<Integer, String> trimMemoryMessages = new ArrayMap<Integer, String>();
    static {
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
                "TRIM_MEMORY_RUNNING_MODERATE: 内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                "TRIM_MEMORY_RUNNING_LOW: 内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
                "TRIM_MEMORY_RUNNING_CRITICAL: 内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
                "TRIM_MEMORY_UI_HIDDEN: 内存不足，并且该进程的UI已经不可见了");
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
                "TRIM_MEMORY_BACKGROUND: 内存不足，并且该进程是后台进程");
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_MODERATE,
                "TRIM_MEMORY_MODERATE: 内存不足，并且该进程在后台进程列表的中部");
        trimMemoryMessages.put(ComponentCallbacks2.TRIM_MEMORY_COMPLETE,
                "TRIM_MEMORY_COMPLETE: 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.e("onTrimMemory->" + level + " des->" + trimMemoryMessages.get(level));
    }

    public abstract void onSdkCreate();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.e("--------onLowMemory--------");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change such as a rotation, the navigation bar of the current
        // foreground activity is hidden again and the locale is reapplied.
        if (ActivityTracker.getCurrentActivity() != null
                && ActivityTracker.getCurrentActivity().getWindow() != null) {
            ScreenUtil.getInstance(this).hideNavigationBar(ActivityTracker.getCurrentActivity().getWindow());
        }
        ConfigReader.changeLocale(this, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A non-null state means the activity is being recreated from saved state, which is logged
        // as a restart.
        if (savedInstanceState != null) {
            Logger.e("MEMORYRESTART->activity:" + activity.getLocalClassName());
        }

        // Created and started pass false, while resumed passes true.
        ActivityTracker.addActivity(activity, false);

        if (activity instanceof SdkLaunchActivity) {
            hasRunSdkLaunchActivity = true;
        }

        // For example, if the system first recreates a game activity after the process was killed,
        // the flag is still false. SdkLaunchActivity is then started with that activity's extras
        // plus isDelay=false, with no transition animation. The recreated activity itself is not
        // finished here.
        if (!hasRunSdkLaunchActivity) {
            Intent newIntent = new Intent(this, SdkLaunchActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            newIntent.putExtras(activity.getIntent());

            // With isDelay false, SdkLaunchActivity starts the main activity immediately in
            // portrait.
            newIntent.putExtra("isDelay", false);

            activity.startActivity(newIntent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityTracker.addActivity(activity, false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.addActivity(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity from the tracker's records.
        ActivityTracker.destroyActivity(activity);
    }

}
