/*
 * Checks that MainActivity's share, trackEvent and sensorsTrack calls reach their outputs, and
 * that the messaging service handles pushes. setUp launches the app, signals ready and runs init,
 * so each test starts from an initialized SDK with a fresh SdkServer. Outputs come from log tags:
 * "Unity" for answers to the game and one tag per analytics service. logs joins each tag into one
 * text that the tests match with patterns.
 */
package com.brirator.unitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.info.EventInfo;
import com.brirator.core.common.status.EventCategory;
import com.brirator.firebase.service.LyFirebaseMessagingService;
import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Share, trackEvent, sensorsTrack as Unity calls them, and push.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTrackConfigPushTest {
    private SdkServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        main = AppStart.launch();
        main.onGameReady();
        main.init();
        AppStart.settle(300);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String logs(String tag) {
        // The lines are joined with newlines, which is why the patterns use (?s) so that .* spans
        // them.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** The ShareCallBack messages Unity got for this call. */
    private static String share(Runnable unityCall) throws InterruptedException {
        // Counts the Unity lines before the call, so only the answers this call produced are
        // returned.
        int before = ShadowLog.getLogsForTag("Unity").size();
        unityCall.run();
        AppStart.settle(300);
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // substring(25) drops the "sdkBridge.ShareCallBack: " prefix, which is 10 + 13 + 2
        // characters. Several answers are joined by newlines, and no answer gives "".
        return unity.subList(before, unity.size()).stream().map(l -> l.msg)
                .filter(m -> m.startsWith("sdkBridge.ShareCallBack: ")).map(m -> m.substring(25)).collect(Collectors.joining("\n"));
    }

    @Test
    public void shareAnswersByContent() throws Exception {
        // A share with a URL answers 0, and one with neither URL nor image answers 2.
        assertEquals("{\"statusCode\":\"0\",\"platform\":\"FB\"}",
                share(() -> main.share("{\"shareUrl\":\"https://example.org/g\",\"sharePlatform\":\"FB\"}")));
        assertEquals("{\"statusCode\":\"2\",\"platform\":\"FB\"}",
                share(() -> main.share("{\"sharePlatform\":\"FB\"}")));
        // No Facebook app: the project's dialog asks for it, and its button ends the share as an error
        assertEquals("", share(() -> main.share("{\"sharePlatform\":\"FB\",\"imgPath\":\"/sdcard/shot.png\"}")));
        // The dialog is captured before the click so that the click can run inside share and count
        // as that call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sharing needs the Facebook app. Please install it first.", shadowOf(dialog).getMessage().toString());
        assertEquals("{\"statusCode\":\"2\",\"platform\":\"FB\"}",
                share(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void trackEventReachesFacebookFirebaseAndAdjust() throws Exception {
        main.trackEvent("level_up", "{\"level\":\"12\"}");
        AppStart.settle(300);
        for (String tag : new String[]{"Facebook", "Firebase"}) {
            // The lookaheads make the match independent of Bundle key order. level=12 from the
            // game and channelId=1 must both sit inside the same braces.
            assertTrue(logs(tag), logs(tag).matches("(?s).*event level_up Bundle\\[\\{(?=[^}]*level=12)(?=[^}]*channelId=1).*"));
        }
        // Adjust gets the event under its own event name, carrying only the game's parameters.
        assertTrue(logs("Adjust"), logs("Adjust").contains("event lvlup1 {level=12}"));
    }

    @Test
    public void sensorsTrackCarriesRoleAndPlatform() throws Exception {
        main.updateRoleInfo("{\"platformUId\":\"u9\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");
        main.sensorsTrack("{\"eventId\":\"stage_clear\",\"properties\":{\"stars\":3}}");
        // Posts an ad event through EventManager directly, apart from any Unity call, to show that
        // it reaches the same tracker.
        EventManager.postEvent(new EventInfo.Builder().eventType(EventCategory.AD_EVENT).code(509).description("no fill").build());
        AppStart.settle(300);
        String sensors = logs("SensorsData");
        // Values arrive as strings, so code 509 becomes "509" and stars 3 becomes "3".
        assertTrue(sensors, sensors.matches("(?s).*track ad_event \\{(?=[^}]*\"code\":\"509\")(?=[^}]*\"description\":\"no fill\").*"));
        assertTrue(sensors, sensors.matches("(?s).*track stage_clear \\{[^}]*\"stars\":\"3\".*"));
        // The role set by updateRoleInfo before the call is added to the game's own properties.
        assertTrue(sensors, sensors.matches("(?s).*track stage_clear \\{[^}]*\"platformUId\":\"u9\".*"));
        assertTrue(sensors, sensors.matches("(?s).*track stage_clear \\{[^}]*\"thirdId\":\"3\".*"));
    }

    @Test
    public void pushPostsNotificationAndMarksConfigStale() throws Exception {
        LyFirebaseMessagingService service = Robolectric.setupService(LyFirebaseMessagingService.class);
        Context app = RuntimeEnvironment.getApplication();
        // A data message with CONFIG_STATE "1" posts no notification and sets CONFIG_STALE in the
        // default preferences.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("CONFIG_STATE", "1"), null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CONFIG_STALE", false));
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(),
                new RemoteMessage.Notification("Event", "Double gems today", null)));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The first push posted nothing, so index 0 is the notification message's title and body.
        assertEquals("Event", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Double gems today", shadowOf(posted.get(0)).getContentText().toString());
        // A messaging service only posts the notification; it does not go foreground.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
