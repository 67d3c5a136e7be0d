/*
 * Drives MainActivity's account calls as the game does, against an SdkServer started fresh for
 * each test. It checks the answers Unity receives, which are read back from the "Unity" log tag.
 * Each answer line has the form sdkBridge.<method>: <payload>; answers strips that prefix, and
 * field reads the login payloads as JSON. start runs the game's start sequence. Tests then add
 * calls, wait with settle, and compare answers by their position in arrival order, which includes
 * the answers from start.
 */
package com.brirator.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.SpStore;
import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;
import com.brirator.unitylib.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Some tests replace the server mid-test, and tearDown stops whichever instance is current at
     * the end.
     */
    private SdkServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app as the game does: ready, then init and login take the buffered answers. */
    private void start() throws Exception {
        main = AppStart.launch();
        main.onGameReady();
        main.init();
        // Because start always logs in as guest, index 0 of LoginCallBack is the guest login in
        // every test that calls start.
        main.login("GUEST");
        AppStart.settle(300);
    }

    /** The messages Unity got for this method, in order. */
    private static List<String> answers(String method) {
        String prefix = "sdkBridge." + method + ": ";
        // Lines under other tags are dropped and order is kept, so get(n) is the n-th answer for
        // that method in the log.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).collect(Collectors.toList());
    }

    private static String field(String json, String name) {
        // Throws if the payload is not a JSON object or lacks the field, so an unexpected answer
        // shows up as a test error.
        return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void initWithoutNetworkRetriesFromItsDialogOnceTheNetworkIsBack() throws Exception {
        NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With the active network disconnected before launch, the test expects onGameReady to show
        // a dialog instead of answering init.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        main = AppStart.launch();
        main.onGameReady();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The network comes back before the click, so the retry finds it. The single "0" shows
        // that the first attempt sent Unity nothing.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);
        assertEquals(Collections.singletonList("0"), answers("SdkInitCallBack"));
    }

    @Test
    public void loginAnswerWithAWrongSignFailsWithTheRetryDialog() throws Exception {
        start();
        server.stop();
        // The new server answers with a different key, so the login answer's sign no longer
        // matches and the login fails.
        server = AppStart.startServer("not the app's key");
        main.login("GUEST");
        AppStart.settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ConfigReader.findStringByName("tips_login_failed"), shadowOf(dialog).getMessage().toString());
        // Only start's login has answered. The failed one reports nothing to Unity while its retry
        // dialog waits.
        assertEquals(1, answers("LoginCallBack").size());
        server.stop();
        // A server with the app's key is back before the retry, so the retry can succeed.
        server = AppStart.startServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);
        // The retried login is the second answer, and it succeeds.
        assertEquals("0", field(answers("LoginCallBack").get(1), "statusCode"));
    }

    @Test
    public void guestKeepsItsUserIdOnTheNextStartOfTheInstall() throws Exception {
        start();
        main.finish();
        // The second start runs in the same process with the stored data kept, so the guest login
        // must find the same account.
        start();
        List<String> logins = answers("LoginCallBack");
        assertEquals(2, logins.size());
        assertEquals("0", field(logins.get(0), "statusCode"));
        assertEquals(field(logins.get(0), "userId"), field(logins.get(1), "userId"));
    }

    @Test
    public void guestLogoutAnswersZero() throws Exception {
        start();
        main.logout();
        AppStart.settle(300);
        assertEquals(Collections.singletonList("0"), answers("LogoutCallBack"));
    }

    @Test
    public void facebookLoginGivesItsOwnAccountAndLogsOut() throws Exception {
        start();
        main.login("FB");
        AppStart.settle(300);
        List<String> logins = answers("LoginCallBack");
        assertEquals("0", field(logins.get(1), "statusCode"));
        // Index 0 is the guest from start and index 1 is the Facebook login, which must be a
        // different account.
        assertNotEquals(field(logins.get(0), "userId"), field(logins.get(1), "userId"));
        main.logout();
        AppStart.settle(300);
        assertEquals(Collections.singletonList("0"), answers("LogoutCallBack"));
    }

    @Test
    public void googleLoginGivesTheSameAccountAgainAfterItsLogout() throws Exception {
        start();
        main.login("GP");
        AppStart.settle(300);
        main.logout();
        AppStart.settle(300);
        main.login("GP");
        AppStart.settle(300);
        List<String> logins = answers("LoginCallBack");
        assertEquals("0", field(logins.get(2), "statusCode"));
        // Index 0 is the guest, and indexes 1 and 2 are the two Google logins, which must match
        // each other but not the guest.
        assertNotEquals(field(logins.get(0), "userId"), field(logins.get(1), "userId"));
        assertEquals(field(logins.get(1), "userId"), field(logins.get(2), "userId"));
        assertEquals(Collections.singletonList("0"), answers("LogoutCallBack"));
    }

    @Test
    public void cancelledGoogleSignInIsRetriedFromTheDialog() throws Exception {
        start();
        main.login("GP");
        // Runs posted main-thread work so the sign-in activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns a cancelled result for that start, as a sign-in screen does when the user backs
        // out.
        shadowOf(main).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus",
                        new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        AppStart.settle(300);
        // The cancel sends no login answer; only start's answer is there, and the retry dialog is
        // showing.
        assertEquals(1, answers("LoginCallBack").size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);
        assertEquals("0", field(answers("LoginCallBack").get(1), "statusCode"));
    }

    @Test
    public void adIdMissingFromAnEarlierLoginReachesTheServer() throws Exception {
        start();
        // As an earlier login that went out before Adjust had answered leaves it.
        SpStore.setBoolean("needUpdateAdjustAdId", true);
        main.login("GUEST");
        AppStart.settle(3500);
        String uniqueId = BasicInfo.getInstance().getUniqueId();
        // adIdOf gives what the server recorded for this device's unique id. The id must be
        // present and equal to the ad id BasicInfo holds.
        assertNotNull(server.adIdOf(uniqueId));
        assertEquals(BasicInfo.getInstance().getAdjustAdId(), server.adIdOf(uniqueId));
    }
}
