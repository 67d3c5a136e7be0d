/*
 * Exercises the launch path and the device-facing MainActivity calls under Robolectric, each test
 * against its own SdkServer. Results come from what Robolectric records: started intents through
 * shadowOf(app), dialogs through ShadowDialog, toasts, vibrator state, and the "Unity" log tag,
 * whose lines are the messages sent to the game. Most tests launch with AppStart.launch, make one
 * call, settle, and assert. The helpers click the latest dialog, answer a pending picker, place
 * the expansion file, and edit the manifest metadata, which tests change before launch so the
 * launch reads it.
 */
package com.brirator.unitylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.media.MediaPicker;
import com.brirator.core.common.util.media.MediaType;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.core.widget.webview.WebViewHost;
import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The launch checks of the expansion file, the splash, dialogs, web pages and device jobs, called
 * as the Unity side calls MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    @Before
    public void startServer() {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void expansionFileInPlaceIsCheckedUnpackedAndLaunches() throws Exception {
        File obb = expansionFile();
        // These are DEFLATED entries, the default, so unlike STORED ones they need no size or CRC
        // before writing.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("data/level1.txt"));
            zip.write("level one".getBytes());
        }
        Bundle meta = metaData();
        // The size is set to the exact file length so the size check passes; the int cast is exact
        // for a file this small.
        meta.putInt("obbSize", (int) obb.length());
        // With unzip turned on, launch unpacks the archive into filesDir/obb, where the assertion
        // below reads.
        meta.putBoolean("btObbUnzip", true);
        AppStart.launch();
        assertEquals("level one", new String(Files.readAllBytes(new File(app.getFilesDir(), "obb/data/level1.txt").toPath())));
    }

    @Test
    public void missingExpansionFileIsRefusedUnlicensed() throws Exception {
        // The storage folder is a fixed path under target that outlasts a single test, so the file
        // is deleted in case an earlier test left it.
        expansionFile().delete();
        // A nonzero expected size makes the expansion file required, so its absence blocks the
        // launch.
        metaData().putInt("obbSize", 1234);
        Activity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        AppStart.settle(1000);
        // No activity was started, so the game never launched.
        assertNull(shadowOf(app).getNextStartedActivity());
        // texts collects the text of every TextView under the decor view, one per line.
        assertTrue(texts(launch.getWindow().getDecorView()).contains("Download failed: the app is not licensed"));
        assertEquals("The game data download is paused.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void aLandscapeLaunchStartsTheGameOnce() throws Exception {
        Robolectric.buildActivity(SdkLaunchActivity.class).setup();
        AppStart.settle(1000);
        assertEquals("com.brirator.action.main", shadowOf(app).getNextStartedActivity().getAction());
        // A second empty read proves the game activity was started only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gameInputWaitsForTheSplash() throws Exception {
        MainActivity main = AppStart.launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A back key sent while the splash is up is not handled.
        assertFalse(main.dispatchKeyEvent(back));
        // The splash steps through its frames (launch_screens has three), 500 ms each.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The splash is the last child of the decor, drawn over the game's views.
        View splash = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(SplashView.class, splash.getClass());
        // 600 ms passes the first 500 ms frame boundary, so the drawable's level must have moved
        // past 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.getBackground().getLevel() > 1);
        main.onGameReady();
        AppStart.settle(1500);
        assertTrue(unity().contains("sdkBridge.SdkLife: onSdkReady"));
        // Once the game is ready and the splash is done, the same key is handled.
        assertTrue(main.dispatchKeyEvent(back));
    }

    @Test
    public void cutoutReachesUnity() throws Exception {
        MainActivity main = AppStart.launch();
        View decor = main.getWindow().getDecorView();
        // Insets without a cutout come first and must send nothing, since Unity is expected to get
        // exactly one message.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        // A cutout of 88 px on the left edge arrives at Unity as [88,0,0,0], in Insets.of order:
        // left, top, right, bottom.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(
                new DisplayCutout(Insets.of(88, 0, 0, 0), new Rect(0, 100, 88, 200), null, null, null)).build());
        assertEquals(List.of("sdkBridge.OnCutoutChange: [88,0,0,0]"), unity());
    }

    @Test
    public void exitDialogReportsOnlyTheExit() throws Exception {
        MainActivity main = AppStart.launch();
        main.showExitDialog();
        AppStart.settle(300);
        // The negative button closes the first dialog, and the check at 483 shows that it sent
        // Unity nothing.
        AlertDialog first = click(DialogInterface.BUTTON_NEGATIVE);
        main.showExitDialog();
        AppStart.settle(300);
        assertTrue(unity().isEmpty());
        // The reopened dialog is a new instance, and only its positive button reports the exit, as
        // 0.
        assertNotSame(first, click(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("sdkBridge.OnExitCallBack: 0"), unity());
    }

    @Test
    public void closeGameEndsTheActivities() throws Exception {
        MainActivity main = AppStart.launch();
        main.closeGame();
        AppStart.settle(300);
        assertTrue(main.isFinishing());
        // Closing the game both finishes the activity and kills this process, as Robolectric
        // records it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        MainActivity main = AppStart.launch();
        main.rateUs();
        AppStart.settle(300);
        // The positive button on the rate dialog opens the store page for the app's package.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.brirator.game", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void openMarketDetailPageOpensTheStorePage() throws Exception {
        AppStart.launch().openMarketDetailPage();
        AppStart.settle(300);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brirator.game", store.getDataString());
    }

    @Test
    public void webPagesShowAndCloseFromThePage() throws Exception {
        MainActivity main = AppStart.launch();
        main.showPrivacyPolicy();
        main.showTermsOfService();
        main.showWebDialog("facebook", "https://example.com/event");
        AppStart.settle(300);
        // Only WebDialogs are kept, so any other shown dialog cannot shift the list. The two
        // bundled asset pages and the given URL appear in call order.
        assertEquals(List.of("file:///android_asset/privacyPolicy.html", "file:///android_asset/termsOfService.html",
                "https://example.com/event"), ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WebDialog)
                .map(d -> ((WebDialog) d).getWebView().getUrl()).collect(Collectors.toList()));
        // The interface object that the WebView exposes to page script under WebViewHost.JS_NAME
        // is taken and closed directly, as the page would close it.
        WebDialog page = (WebDialog) ShadowDialog.getLatestDialog();
        ((WebViewHost) shadowOf(page.getWebView()).getJavascriptInterface(WebViewHost.JS_NAME)).close();
        // settle(0) only lets the work already posted to the main thread run, which is where the
        // dialog is dismissed.
        AppStart.settle(0);
        assertFalse(page.isShowing());
    }

    @Test
    public void mailtoSendsSubjectAndText() throws Exception {
        AppStart.launch().mailto("support@example.com", "Feedback", "Hello");
        AppStart.settle(300);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showToastShowsTheText() throws Exception {
        AppStart.launch().showToast("Saved <b>now</b>");
        AppStart.settle(300);
        // HTML markup in the text is rendered, so "Saved <b>now</b>" shows as "Saved now".
        assertEquals("Saved now", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void vibrateUntilCancelled() throws Exception {
        MainActivity main = AppStart.launch();
        // The timings are {100, 200} ms with amplitudes {255, 0}, and the last argument is 0. The
        // test expects the vibrator still running after settle and running until cancelVibrate.
        main.vibrate(new long[]{100, 200}, new int[]{255, 0}, 0);
        AppStart.settle(0);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        main.cancelVibrate();
        AppStart.settle(0);
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void pageFileInputGetsThePickedFile() throws Exception {
        MainActivity main = AppStart.launch();
        main.showWebDialog("facebook", "https://example.com/upload");
        AppStart.settle(300);
        WebView web = ((WebDialog) ShadowDialog.getLatestDialog()).getWebView();
        // A one-slot array gives the lambda below somewhere to store the result.
        Uri[][] picked = new Uri[1][];
        // Calls the page's chooser hook as the WebView does for a file input, with the callback
        // writing into picked.
        web.getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        // The chooser has started a GET_CONTENT activity, and pickResult answers it with one
        // image.
        Uri photo = pickResult(main, Intent.ACTION_GET_CONTENT);
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    @Test
    public void mediaPickerGivesThePickedImage() throws Exception {
        MainActivity main = AppStart.launch();
        Uri[] picked = new Uri[1];
        MediaPicker.getInstance().pick(main, MediaType.MIME_IMAGE, new MediaPicker.PickListener() {
            public void onPickSuccess(Uri uri) {
                picked[0] = uri;
            }

            public void onPickFail() {
            }
        });
        AppStart.settle(300);
        // MediaPicker starts a PICK activity, and the Uri from its result reaches onPickSuccess
        // unchanged.
        assertEquals(pickResult(main, Intent.ACTION_PICK), picked[0]);
    }

    @Test
    public void gettersAnswerFromTheDevice() throws Exception {
        MainActivity main = AppStart.launch();
        JsonObject info = JsonParser.parseString(main.getBasicInfo()).getAsJsonObject();
        assertEquals(1001, info.get("gameId").getAsInt());
        assertEquals(1, info.get("channelId").getAsInt());
        // The basic info reports the same value for uniqueId and deviceId.
        assertEquals(info.get("uniqueId"), info.get("deviceId"));
        // screenWidth is the longer side of the display, whichever orientation the metrics report.
        assertEquals(Math.max(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels),
                info.get("screenWidth").getAsInt());
        assertEquals("en", info.get("language").getAsString());
        assertEquals(1, main.getFlavors());
        assertEquals("dev", main.getSdkEnvironment());
        assertEquals(0, main.getNotchHeight());
        assertTrue(main.isAppInstalled("com.brirator.game"));
        assertFalse(main.isAppInstalled("com.example.absent"));
        assertTrue(main.isEnableLog());
        assertTrue(main.isNetworkConnected());
        // The default active network counts as mobile.
        assertTrue(main.isMobileContected());
        // After a Wi-Fi network becomes active, the same call reports no mobile connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(main.isMobileContected());
    }

    /**
     * Answers the picker the activity started with a picked image.
     */
    private Uri pickResult(Activity activity, String action) throws InterruptedException {
        // Reads the intent the activity started for the picker, which is the one the result must
        // answer.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(action, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Answers it with RESULT_OK and the image Uri, and settle(0) delivers the result to the
        // waiting callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        AppStart.settle(0);
        return photo;
    }

    /**
     * The expansion file in the device's OBB folder, on an external storage the device now has.
     */
    private File expansionFile() {
        // Registers an absolute folder under target as external storage, so getObbDir resolves to
        // a real directory.
        ShadowEnvironment.addExternalDir(new File("target/device-storage").getAbsolutePath());
        // The OBB folder may not exist yet, and the archive cannot be written into a missing
        // directory.
        app.getObbDir().mkdirs();
        // The file name follows main.<version>.<package>.obb.
        return new File(app.getObbDir(), "main.1.com.brirator.game.obb");
    }

    private Bundle metaData() {
        // The app reads its manifest metadata from this Bundle of the installed package info.
        // Edits to it must come before launch, which is why tests call this helper first.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static AlertDialog click(int button) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails clearly when no dialog is showing, instead of clicking one that is already closed.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        AppStart.settle(300);
        return dialog;
    }

    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String texts(View view) {
        // A TextView, which includes a Button, ends the walk on that branch, and its text gets its
        // own line.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test is in the loop condition, so a leaf that is not a TextView adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
