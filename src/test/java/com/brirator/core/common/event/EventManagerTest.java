/*
 * Checks that EventManager queues registrations and posts made before installEventBus and replays
 * them on the installed bus. It runs on a plain Application, so nothing has installed the bus
 * before the test does.
 */
package com.brirator.core.common.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queue of EventManager before its bus is installed. A plain application, so that nothing has
 * installed the bus yet (each test class runs in a JVM of its own, pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventManagerTest {

    /**
     * A subscriber that records every String event it receives, in order.
     */
    public static class Listener {
        final List<String> heard = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            heard.add(event);
        }
    }

    @Test
    public void registrationsBeforeTheInstallReachTheInstalledBus() {
        Listener left = new Listener();
        Listener early = new Listener();
        EventManager.register(left);
        // Unregistering before the install must remove the queued registration, so left hears
        // nothing later.
        EventManager.unregister(left);
        EventManager.register(early);
        // Posted before the install, so it can only reach early if the queue is replayed after
        // registrations.
        EventManager.postEvent("queued");
        EventManager.installEventBus();
        EventManager.postEvent("posted");
        // The queued post arrives first, then the live one.
        assertEquals(List.of("queued", "posted"), early.heard);
        assertEquals(Collections.emptyList(), left.heard);
    }
}
