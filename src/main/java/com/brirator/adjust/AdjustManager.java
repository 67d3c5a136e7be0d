/*
 * Starts Adjust and forwards app events to it over the SDK's event bus. Calling getInstance for
 * the first time creates the singleton, and its constructor registers it with EventManager. When
 * the application-create lifecycle event arrives, Adjust is started. Each ThirdPartyEvent that
 * names "Adjust" and has a token becomes an Adjust event, with optional revenue and callback
 * parameters. Both handlers run on the main thread. getAdjustAdId and LogGoogleAdId call Adjust
 * directly and do not depend on the bus.
 */
package com.brirator.adjust;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.ThirdPartyEvent;
import com.brirator.core.common.status.LifecycleEventType;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adjust API manager. Created through sdk_event_listeners; starts Adjust at application create and
 * tracks the app events addressed to "Adjust".
 */
public class AdjustManager {

    /**
     * The JVM loads this holder class only on the first getInstance call. The singleton and its
     * bus registration are therefore created lazily, exactly once, and class initialization makes
     * that thread safe.
     */
    private static class InstanceHolder {
        private static final AdjustManager INSTANCE = new AdjustManager();
    }

    public static AdjustManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdjustManager() {
        // This is the only registration, and nothing shown unregisters it, so the subscriber lives
        // as long as the process.
        EventManager.register(this);
    }

    /**
     * Null until Adjust has started and answered; BasicInfo asks on every call until it is set.
     */
    public String getAdjustAdId() {
        return Adjust.getAdid();
    }

    public static void LogGoogleAdId(Application application) {
        // The id is read asynchronously and only logged; nothing is returned or stored.
        Adjust.getGoogleAdId(application, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Logger.d("GoogleAdId:" + googleAdId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        if (event.getLifecycleEventType() == LifecycleEventType.onApplicationCreate) {
            // A debug build (log switch on) reports to Adjust's sandbox.
            String environment = DebugUtils.getInstance().isEnableLog() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            // The app token is looked up by resource name through ConfigReader's stored context,
            // so ActivityTracker must already hold a context when this event arrives.
            Adjust.onCreate(new AdjustConfig(event.getApplication(), ConfigReader.findStringByName("adjust_app_token"), environment));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(ThirdPartyEvent event) {
        // Adjust knows an event only by its token, so an event without one is not tracked.
        if (!event.getPlatforms().contains("Adjust") || TextUtils.isEmpty(event.getEventToken())) {
            return;
        }
        // Only the token identifies the event to Adjust; the event name is not passed on.
        AdjustEvent adjustEvent = new AdjustEvent(event.getEventToken());
        if (!TextUtils.isEmpty(event.getAmount())) {
            // The amount is a decimal string. For example, "4.99" parses to 4.99 and is sent
            // together with the event's currency code.
            adjustEvent.setRevenue(Double.parseDouble(event.getAmount()), event.getCurrencyCode());
        }
        if (event.getExtendParams() != null) {
            // Each extra parameter becomes an Adjust callback parameter under the same key, in the
            // map's iteration order.
            for (Map.Entry<String, String> entry : event.getExtendParams().entrySet()) {
                adjustEvent.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }
        Adjust.trackEvent(adjustEvent);
    }
}
