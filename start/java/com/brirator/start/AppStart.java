package com.brirator.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.firebase.service.LyFirebaseMessagingService;
import com.brirator.stub.server.SdkServer;
import com.brirator.stub.signin.GoogleSignInScreen;
import com.brirator.unitylib.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): SdkApplication, SdkLaunchActivity and MainActivity under Robolectric
 * with the server stand-in running, then the Unity side's calls read from the file named by the
 * system property start.calls, one "method arg1 arg2 ..." per line. Prints every UnitySendMessage
 * line and the value of each call that returns one. As the game would, a call may use a string
 * field of an earlier message: $userId stands for the last "userId" value sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Only string-valued pairs with no escaped quote are captured, so {"userId":"1001","vip":true}
     * yields userId=1001 and nothing for vip.
     */
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"");
    private static final Pattern VAR = Pattern.compile("\\$(\\w+)");
    /**
     * Keeps the last value seen for each field name across all Unity lines, so a later line
     * overwrites an earlier one.
     */
    private static final Map<String, String> fields = new HashMap<>();
    /**
     * Cursor into the Unity log list; every item below it has already been printed.
     */
    private static int printed;
    /**
     * Cursors into the shown-dialog and shown-toast lists, so printShown reports only what
     * appeared since the last call.
     */
    private static int dialogs;
    private static int toasts;
    /**
     * The activity from the latest launch; call targets it and settle sends the sign-in answer to
     * it.
     */
    private static MainActivity main;

    @Test
    public void start() throws Exception {
        SdkServer server = startServer();
        try {
            launch();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("start.calls", "start/calls.txt")))) {
                // Substitution happens before the split, so "bind $userId" with userId=1001
                // becomes "bind 1001". An unknown name stays literal as $name. quoteReplacement
                // stops a $ or \ in the value being read as a group reference.
                String[] w = VAR.matcher(line.trim()).replaceAll(
                        r -> Matcher.quoteReplacement(fields.getOrDefault(r.group(1), r.group()))).split("\\s+");
                // A blank line trims and splits to a single empty word, so it is skipped like a #
                // comment.
                if (w[0].isEmpty() || w[0].startsWith("#")) {
                    continue;
                }
                if ("wait".equals(w[0])) {
                    settle(Long.parseLong(w[1]));
                } else if ("press".equals(w[0])) {
                    // The player presses a button of the dialog on screen: "press positive" or "press negative".
                    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                    // Any word other than "negative" presses the positive button.
                    dialog.getButton("negative".equals(w[1]) ? AlertDialog.BUTTON_NEGATIVE
                            : AlertDialog.BUTTON_POSITIVE).performClick();
                    settle(300);
                } else if ("push".equals(w[0])) {
                    // Firebase's part: a message with this notification reaches the app's messaging service.
                    Robolectric.setupService(LyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("fcm",
                            Collections.emptyMap(), new RemoteMessage.Notification(w[1], w[2], null)));
                    // This reads the notification posted under id 0 with no tag.
                    Notification posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                            .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
                    System.out.println("notification " + shadowOf(posted).getContentTitle() + " / " + shadowOf(posted).getContentText());
                } else if ("restart".equals(w[0])) {
                    // A second start of the same install: the activities go, the app's stored data stays.
                    main.finish();
                    launch();
                } else {
                    call(main, w);
                    settle(300);
                    printShown();
                }
            }
        } finally {
            // Stopping the server in finally frees the port even when a script line throws.
            server.stop();
        }
    }

    /**
     * The server stand-in on the port of url_base_account, signing with sdk_sign_key.
     */
    public static SdkServer startServer() {
        return startServer(ConfigReader.findStringByName("sdk_sign_key"));
    }

    /**
     * The server stand-in on the port of url_base_account, signing with signKey.
     */
    public static SdkServer startServer(String signKey) {
        // The port comes from the url_base_account URL, so that URL must name its port explicitly.
        // The catalogue path is relative to the working directory.
        return SdkServer.start(Uri.parse(ConfigReader.findStringByName("url_base_account")).getPort(),
                signKey, new File("stubs/server/goods.json"));
    }

    /**
     * Starts the app as Android does: SdkLaunchActivity, then the activity it starts.
     */
    public static MainActivity launch() throws InterruptedException {
        Robolectric.buildActivity(SdkLaunchActivity.class).setup();
        // The launch activity gets a second of looper and real time to make its calls before the
        // next started activity is read.
        settle(1000);
        // getNextStartedActivity consumes the intent, so printShown will not report it again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("SdkLaunchActivity started no activity");
        }
        // MainActivity is built with the very intent that was started, so its extras arrive
        // unchanged.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity reached");
        settle(0);
        return main;
    }

    /**
     * Calls the public method named w[0] that takes w.length - 1 arguments.
     */
    private static void call(Object target, String[] w) throws Exception {
        // getMethods includes inherited public methods, so Activity's own methods can be called
        // too. The first name and count match wins, and among same-count overloads that choice
        // depends on reflection order.
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals(w[0]) && types.length == w.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], w[i + 1]);
                }
                // An exception thrown by the method comes out wrapped in InvocationTargetException
                // and ends the test.
                Object result = m.invoke(target, args);
                if (m.getReturnType() != void.class) {
                    System.out.println(w[0] + " -> " + result);
                }
                return;
            }
        }
        // An unmatched line is only reported; the script goes on.
        System.out.println("no method " + w[0] + " with " + (w.length - 1) + " arguments");
    }

    /**
     * Prints a line for each activity started, dialog shown and toast shown since the last call.
     */
    private static void printShown() {
        // Drains every pending started intent, printing each in URI form with its extras.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started " + i.toUri(0));
        }
        for (List<Dialog> shown = ShadowDialog.getShownDialogs(); dialogs < shown.size(); dialogs++) {
            Dialog d = shown.get(dialogs);
            // An AlertDialog is shown by its message, a WebDialog by its page URL, and any other
            // dialog by its class name.
            System.out.println("dialog " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage()
                    : d instanceof WebDialog ? ((WebDialog) d).getWebView().getUrl() : d.getClass().getSimpleName()));
        }
        for (List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts(); toasts < shown.size(); toasts++) {
            System.out.println("toast " + ((TextView) shown.get(toasts).getView()).getText());
        }
    }

    /**
     * Only primitive parameters are parsed; any other type, including boxed Integer, receives the
     * raw string. parseBoolean gives false for anything but "true" in any case, so "1" is false.
     */
    private static Object convert(Class<?> type, String s) {
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return Double.parseDouble(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        return s;
    }

    /**
     * Runs the main looper in 50 ms steps for at least minMs, then until nothing is due, no OkHttp
     * call is running and no new Unity line came for four steps (at most 10 s more).
     */
    public static void settle(long minMs) throws InterruptedException {
        // Counts consecutive 50 ms steps with nothing happening. Four in a row, 200 ms, ends the
        // wait once minMs has passed.
        int quiet = 0;
        // For settle(300), six steps always run; after that the loop ends as soon as quiet reaches
        // 4, and ends no later than t = 10300.
        for (long t = 0; t < minMs || (quiet < 4 && t < minMs + 10000); t += 50) {
            // Advances Robolectric's clock so posted and delayed main-looper tasks run. The real
            // sleep after it gives OkHttp and server threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // peek leaves the intent in place unless it is the sign-in screen, so launch and
            // printShown still see every other started activity.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null && GoogleSignInScreen.shows(started)) {
                // Google Play services' part: its sign-in screen answers the game activity.
                shadowOf(main).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                        Activity.RESULT_OK, GoogleSignInScreen.answer(main));
            }
            // printUnityLines comes first so the short-circuit never skips it, and it prints on
            // every step. A running OkHttp call appears as a thread named "OkHttp " plus its URL.
            boolean busy = printUnityLines() || !shadowOf(Looper.getMainLooper()).isIdle()
                    || Thread.getAllStackTraces().keySet().stream().anyMatch(th -> th.getName().startsWith("OkHttp http"));
            // Any activity resets the count, so four quiet steps must be consecutive.
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static boolean printUnityLines() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // New lines count as activity, which keeps settle waiting while the game is still being
        // told things.
        boolean any = printed < logs.size();
        while (printed < logs.size()) {
            // The cursor advances per item, so each line prints once for the whole run, including
            // across restarts.
            String msg = logs.get(printed++).msg;
            System.out.println(msg);
            for (Matcher m = FIELD.matcher(msg); m.find(); ) {
                fields.put(m.group(1), m.group(2));
            }
        }
        return any;
    }
}
