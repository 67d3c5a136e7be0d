/*
 * Wraps one EventBus built from generated subscriber indexes: addIndex and registerIndexClass feed
 * indexes into a shared builder, and installEventBus builds the bus from it. Until then, register
 * and postEvent park subscribers and events in the pending lists, and installEventBus replays them
 * in arrival order before setting installed. initEventListener runs the startup sequence once:
 * core index, this class's own singleton, the permission checker, the configured listeners, then
 * installation.
 */
package com.brirator.core.common.event;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.status.LifecycleEventType;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Utils;
import com.brirator.core.common.util.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventManager {

    /**
     * Null until installEventBus runs; register uses that null to choose between queueing and
     * registering directly.
     */
    private static volatile EventBus eventBus;
    /**
     * Created lazily by whichever of addIndex or installEventBus runs first, so indexes can be
     * gathered before any bus exists.
     */
    private static volatile EventBusBuilder eventBusBuilder;

    private EventManager() {

    }

    /**
     * Becomes true only as the last step of installEventBus, and postEvent branches on it rather
     * than on eventBus.
     */
    private static Boolean installed = false;

    //如果还没安装，就暂存register的订阅者和postEvent的事件，等待安装好了之后，重新执行。
    private static List<Object> pendingRegistrations = new ArrayList<>();
    private static List<Object> pendingEvents = new ArrayList<>();

    /**
     * Returns EventBus.getDefault() only while no bus has been built, without keeping it, so that
     * registrations stay queued until installEventBus sets the field to the built bus.
     */
    private static EventBus getEventBus() {
        if (eventBus == null) {
            return EventBus.getDefault();
        }
        return eventBus;
    }

    /**
     * 加载已生成的订阅者索引类
     */
    private static void registerIndexClass(String subscriberInfoIndexClazz) {
        // Instantiates the named index class by reflection; any failure is logged with the class
        // name and swallowed, so a missing index never stops startup.
        try {
            SubscriberInfoIndex subscriberInfoIndex = (SubscriberInfoIndex) Class.forName(subscriberInfoIndexClazz).newInstance();
            addIndex(subscriberInfoIndex);
        } catch (Exception e) {
            Log.e("LyLog", "subscriberInfoIndexClazz：" + subscriberInfoIndexClazz);
            e.printStackTrace();
        }
    }

    public static void addIndex(SubscriberInfoIndex index) {
        if (eventBusBuilder == null) {
            eventBusBuilder = EventBus.builder();
        }
        eventBusBuilder.addIndex(index);
    }

    private static void registerListeners() {
        // The value is a comma-separated list of listener class names; if it is empty after the
        // two clean-up calls, startup fails with an exception.
        String listeners = ConfigReader.findStringByName("sdk_event_listeners");
        listeners = Utils.gTrim(listeners);
        listeners = Utils.cutLastComma(listeners);
        if (TextUtils.isEmpty(listeners)) {
            throw new RuntimeException("请设置sdk_event_listeners");
        }
        String[] listenerArr = TextUtils.split(listeners, ",");

        for (String listener : listenerArr) {
            // Each listener's index is sought in its own package: for "a.b.FooListener"
            // lastIndexOf gives 3, the prefix is "a.b." and "a.b.EventBusIndex" is tried.
            int index = listener.lastIndexOf(".");
            String packageNamePrefix = listener.substring(0, index + 1);
            registerIndexClass(packageNamePrefix.concat("EventBusIndex"));
            if (!TextUtils.isEmpty(listener)) {
                try {
                    // Calls the static no-argument getInstance and discards the result; a failing
                    // listener is logged and the loop moves on.
                    java.lang.reflect.Method method = Class.forName(listener).getMethod("getInstance");
                    method.invoke(null);
                } catch (Exception e) {
                    Log.e("LyLog", "listener：" + listener);
                    e.printStackTrace();
                }
            }
        }
    }

    public static void cancelEventDelivery(Object event) {
        getEventBus().cancelEventDelivery(event);
    }

    public static void initEventListener() {
        // Once per process: a rebuilt bus would drop every subscriber (the managers are singletons).
        if (installed) return;
        // The index must reach the builder before installEventBus builds the bus, and the
        // subscribers registered next are queued because eventBus is still null.
        registerIndexClass("com.brirator.core.EventBusIndex");

        register(Holder.instance);
        PermissionChecker.getInstance().registerToEventManager();

        registerListeners();
        EventManager.installEventBus();
    }

    public static void installEventBus() {
        if (eventBusBuilder == null) {
            eventBusBuilder = EventBus.builder();
        }
        eventBus = eventBusBuilder.build();

        // Registrations are replayed before events so queued subscribers get queued events;
        // eventBus is now set, so register goes straight to the bus.
        while (!pendingRegistrations.isEmpty()) {
            register(pendingRegistrations.remove(0));
        }

        // isEmpty is rechecked each pass, so an event posted by a subscriber during this flush,
        // queued because installed is still false, is delivered too.
        while (!pendingEvents.isEmpty()) {
            eventBus.post(pendingEvents.remove(0));
        }
        installed = true;
    }

    public static void postEvent(Object event) {
        if (installed) {
            eventBus.post(event);
        } else {
            pendingEvents.add(event);
        }
    }

    public static void postStickyEvent(Object event) {
        // Nothing is queued here: a sticky post before installEventBus throws instead of waiting.
        if (eventBus == null) {
            throw new RuntimeException("mEventBus 为空，请检查逻辑是否有误");
        }
        eventBus.postSticky(event);
    }

    public static void register(Object subscriber) {
        try {
            if (subscriber == null) {
                Logger.e("subscriber订阅者不能为空");
                return;
            }

            // Exceptions from EventBus.register, such as for a subscriber without @Subscribe
            // methods, are printed and swallowed.
            if (eventBus != null) {
                getEventBus().register(subscriber);
            } else {
                pendingRegistrations.add(subscriber);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            try {
                // Removing from the queue first keeps a subscriber unregistered before
                // installation from being registered later.
                pendingRegistrations.remove(subscriber);
                getEventBus().unregister(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder idiom: the instance is created once, on first access from initEventListener, by JVM
     * class initialization.
     */
    private static class Holder {
        private static final EventManager instance = new EventManager();
    }

    /**
     * 只处理系统回调的生命周期。
     * 以最高优先级第一个接收生命周期的回调，用以初始化各种环境。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
    	LifecycleEventType lifeCycleType = lifecycleEvent.getLifecycleEventType();
        Activity curActivity = lifecycleEvent.getActivity();
        Logger.d("lifeType:" + lifeCycleType);
        switch (lifeCycleType) {
            case onApplicationCreate:
                // Logs package name, app version, signing SHA1 and key hash as one multi-line
                // entry.
                StringBuilder builder = new StringBuilder();
                builder.append(" \n \t").append(" PackageName->").append(lifecycleEvent.getApplication().getPackageName());
                try {
                    PackageInfo packageInfo = lifecycleEvent.getApplication().getPackageManager().getPackageInfo(lifecycleEvent.getApplication().getPackageName(), 0);
                    builder.append("\n \t").append(" APK_VERSION_NAME->").append(packageInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                builder.append("\n \t").append(" SDK_VERSION_NAME->").append("1.3.3");
                builder.append("\n \t").append(" SHA1->").append(Utils.getSHA1(lifecycleEvent.getApplication()));
                builder.append("\n \t").append(" KeyHash->").append(Utils.getKeyHash(lifecycleEvent.getApplication()));
                Log.d("LyLog", builder.toString());

                if (DebugUtils.getInstance().isEnableLog()) {
                    // Checking the class by name first avoids touching the optional manager class
                    // when it is absent at runtime.
                    if (Utils.isClazzExist("com.brirator.adjust.AdjustManager")) {
                        AdjustManager.LogGoogleAdId(lifecycleEvent.getApplication());
                    }
                }
                break;
            // No break: a game activity is recorded and then also gets the locale change applied
            // to SDK activities.
            case onGameActivityCreate:
                ActivityTracker.setGameActivity(curActivity);
            case onSdkActivityCreate:
                ConfigReader.changeLocale(curActivity, null);
                break;
            case onGameActivityStart:
                ActivityTracker.setGameActivity(curActivity);
                break;
            // No break: the game activity is recorded, then the permission checker's resume
            // handling runs as for SDK activities.
            case onGameActivityResume:
                ActivityTracker.setGameActivity(curActivity);
            case onSdkActivityResume:
                PermissionChecker.getInstance().onResume(curActivity);
                break;
            case onGameWindowFocusChanged:
            case onSdkWindowFocusChanged:
                // The navigation bar is hidden only when focus is gained, not when it is lost.
                if (lifecycleEvent.isHasFocus()) {
                    ScreenUtil.getInstance(curActivity).hideNavigationBar(curActivity.getWindow());
                }
                break;
            case onRequestPermissionsResult:
                PermissionChecker.getInstance().onRequestPermissionsResult(lifecycleEvent.getRequestCode(), lifecycleEvent.getPermissions(), lifecycleEvent.getGrantResults());
                break;
            // All other lifecycle types are ignored here.
            default:
                break;
        }
    }
}
