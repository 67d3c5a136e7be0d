/*
 * Static lookup table that lets EventBus find subscriber methods without scanning classes by
 * reflection. A static block fills one map at class load, keyed by subscriber class, and
 * getSubscriberInfo only reads from it.
 */
package com.brirator.core;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.event.BaseEvent;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.PermissionRequest;
import com.brirator.core.common.event.obb.ObbEvent;
import com.brirator.core.common.util.media.MediaPicker;
import com.brirator.core.common.util.permission.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
  /**
   * Written only through putIndex in the static block below, which registers four subscriber
   * classes.
   */
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // The true flag tells EventBus to check superclasses for subscriber methods as well. Priority
    // Integer.MAX_VALUE makes this handler the first MAIN-thread receiver of LifecycleEvent, and
    // false means it is not sticky.
    putIndex(new SimpleSubscriberInfo(
        EventManager.class,
        true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE, false),
        }));

    putIndex(new SimpleSubscriberInfo(
        PermissionChecker.class,
        true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSdkCheckPermisionEvent", PermissionRequest.class, ThreadMode.MAIN),
        }));

    putIndex(new SimpleSubscriberInfo(
        MediaPicker.class,
        true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
        }));

    // The method names and event types must match the @Subscribe methods declared on
    // SdkLaunchActivity exactly.
    putIndex(new SimpleSubscriberInfo(
        SdkLaunchActivity.class,
        true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onObbEvent", ObbEvent.class, ThreadMode.MAIN),
        }));

  }

  /**
   * Each entry is keyed by its own subscriber class, so a second entry for the same class would
   * replace the first.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // An unlisted class yields null, and EventBus then falls back to its other lookup.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
