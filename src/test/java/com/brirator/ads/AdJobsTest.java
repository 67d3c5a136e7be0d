/*
 * Drives MainActivity's ad calls under Robolectric on both mediation paths and checks what reaches
 * Unity and the trackers by reading ShadowLog. Each test starts an SdkServer, picks the path by
 * writing LySDKManager's useAdmob field before launching, then settles the main looper so that
 * loads, shows and retries can run. adCallbacks and logged turn the log into strings and booleans
 * the tests can compare. The log keeps piling up across a loop's passes, so each pass uses its own
 * placement or value. Network loss is simulated by clearing the active NetworkInfo on the
 * ConnectivityManager shadow and restoring it afterwards.
 */
package com.brirator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.ironsource.IronSourceManager;
import com.brirator.sdk.LySDKManager;
import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;
import com.brirator.unitylib.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.model.Placement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The ad jobs of MainActivity on the shipped IronSource path and, where AdmobManager serves the job,
 * on the AdMob path (useAdmobMediation true).
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Started fresh for every test in setUp and stopped in tearDown, so no test sees another's
     * server state.
     */
    private SdkServer server;

    @Before
    public void setUp() {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Puts the path back to IronSource after every test, because the value was written into
        // the object LySDKManager.getInstance returns rather than into a per-test resource.
        useAdmob(false);
    }

    /**
     * useAdmobMediation is read once, in LySDKManager's constructor, when the application starts,
     * and a bool resource cannot differ per test: the test sets the field it was read into.
     */
    private static void useAdmob(boolean admob) throws Exception {
        // The field is looked up by name, so renaming it in LySDKManager makes every test here
        // fail with NoSuchFieldException.
        Field field = LySDKManager.class.getDeclaredField("useAdmob");
        // setAccessible lets the write reach the field whatever its access modifier is.
        field.setAccessible(true);
        field.setBoolean(LySDKManager.getInstance(), admob);
    }

    /** Starts the app on one path and lets the first ads load (AdMob loads 500 ms after init). */
    private static MainActivity launch(boolean admob) throws Exception {
        // Must come before the launch, so that the activity's ad jobs already go the chosen way
        // when they first load.
        useAdmob(admob);
        MainActivity main = AppStart.launch();
        // 600 ms covers the 500 ms delay before AdMob's first load, with room for the load itself.
        AppStart.settle(600);
        return main;
    }

    /** "callbackType rewarded credits totalCredits" of each AdCallBack sent to Unity for placement. */
    private static List<String> adCallbacks(String placement) {
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The prefix is 22 characters ("sdkBridge." 10, "AdCallBack" 10, ": " 2), so
            // substring(22) leaves exactly the JSON.
            if (item.msg.startsWith("sdkBridge.AdCallBack: ")) {
                JsonObject o = JsonParser.parseString(item.msg.substring(22)).getAsJsonObject();
                if (placement.equals(o.get("placementName").getAsString())) {
                    // JsonElement.toString is used, so numbers print bare while a string-typed
                    // field would print with quotes and no longer match the expected lists.
                    answers.add(o.get("callbackType") + " " + o.get("rewarded") + " " + o.get("credits") + " " + o.get("totalCredits"));
                }
            }
        }
        return answers;
    }

    private static boolean logged(String tag, String... parts) {
        // True only if one single message of the tag contains every part; parts split across two
        // messages do not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> Arrays.stream(parts).allMatch(item.msg::contains));
    }

    @Test
    public void rewardedVideoAndInterstitialOpenThenCloseAndReachTheTrackersOnBothPaths() throws Exception {
        // The placement differs per pass because adCallbacks reads the whole log, which still
        // holds the first pass's callbacks.
        for (boolean admob : new boolean[]{false, true}) {
            String placement = admob ? "chest_admob" : "chest_is";
            MainActivity main = launch(admob);
            main.showRewardedVideo(placement);
            main.showInterstitial(placement + "_end");
            AppStart.settle(300);
            // Each placement logs type 1 then type 3, the opening and closing the test name speaks
            // of; only the rewarded video's closing carries rewarded 1.
            assertEquals(Arrays.asList("1 0 0 0", "3 1 0 0"), adCallbacks(placement));
            assertEquals(Arrays.asList("1 0 0 0", "3 0 0 0"), adCallbacks(placement + "_end"));
            // EventInfo AD_EVENT reaches Sensors through DataManager.
            assertTrue(logged("SensorsData", "track ad_event", "\"adPlacement\":\"" + placement + "\"", "\"adAction\":\"5\""));
            // Ends this pass's activity before the next pass launches another one.
            main.finish();
        }
        // ThirdPartyEvent reaches Facebook and Firebase from both paths.
        assertEquals(2, ShadowLog.getLogsForTag("Facebook").stream().filter(i -> i.msg.startsWith("event rewardedvideo_rewarded")).count());
        assertEquals(2, ShadowLog.getLogsForTag("Firebase").stream().filter(i -> i.msg.startsWith("event interstitial_closed")).count());
    }

    @Test
    public void aRewardTheSdkDeliversAfterTheCloseCountsForThatShowingOnly() throws Exception {
        MainActivity main = launch(false);
        main.showRewardedVideo("late");
        AppStart.settle(300);
        // The test calls the SDK listener methods directly, in the order the SDK itself would.
        IronSourceManager sdkListener = IronSourceManager.getInstance();
        sdkListener.onRewardedVideoAdOpened();
        sdkListener.onRewardedVideoAdClosed();
        sdkListener.onRewardedVideoAdRewarded(new Placement("late"));
        sdkListener.onRewardedVideoAdOpened();
        sdkListener.onRewardedVideoAdClosed();
        // settle(0) runs the callbacks already posted without moving the clock.
        AppStart.settle(0);
        // The first two entries come from the real show; the manual open and close give "1 0 0 0",
        // "3 0 0 0". The late reward then adds "3 1 0 0" to that showing, and the next open and
        // close stay at "3 0 0 0", so the reward is not carried over.
        assertEquals(Arrays.asList("1 0 0 0", "3 1 0 0", "1 0 0 0", "3 0 0 0", "3 1 0 0", "1 0 0 0", "3 0 0 0"), adCallbacks("late"));
    }

    @Test
    public void offerwallCreditsFromTheStandInReachUnity() throws Exception {
        MainActivity main = launch(false);
        main.showOfferwall("wall");
        AppStart.settle(300);
        // The second show comes only after the first has settled, so each show's three callbacks
        // stay in order.
        main.showOfferwall("wall");
        AppStart.settle(300);
        List<String> answers = adCallbacks("wall");
        // Both shows log types 1, 3 and 4, so indexes 2 and 5 hold the credit callbacks, whose
        // third and fourth fields are credits and totalCredits.
        assertEquals(Arrays.asList("1", "3", "4", "1", "3", "4"), answers.stream().map(a -> a.split(" ")[0]).collect(Collectors.toList()));
        // The stand-in credits show n with n: the second show earns one more, and the total grows by it.
        String[] first = answers.get(2).split(" ");
        String[] second = answers.get(5).split(" ");
        // For example, a first show with 1 credit and total 1 must be followed by 2 credits and
        // total 3.
        assertEquals(Integer.parseInt(first[2]) + 1, Integer.parseInt(second[2]));
        assertEquals(Integer.parseInt(first[3]) + Integer.parseInt(second[2]), Integer.parseInt(second[3]));
    }

    @Test
    public void bannerJoinsAndLeavesTheGameWindowOnBothPaths() throws Exception {
        for (boolean admob : new boolean[]{false, true}) {
            MainActivity main = launch(admob);
            ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
            // The banner is expected as a new last child, which is why index before is read after
            // the show.
            int before = window.getChildCount();
            main.createBanner("home", 80);
            AppStart.settle(300);
            assertEquals(before + 1, window.getChildCount());
            View banner = window.getChildAt(before);
            assertEquals(admob ? AdView.class : IronSourceBannerLayout.class, banner.getClass());
            // 80 is Gravity.BOTTOM; createBanner's second argument ends up as the banner's layout
            // gravity.
            assertEquals(80, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
            main.destroyBanner();
            AppStart.settle(0);
            // destroyBanner must detach the view from the window, not just hide it.
            assertNull(banner.getParent());
            main.finish();
        }
        // IronSource reports a loaded banner as opened; AdMob only when its ad opens an overlay.
        assertEquals(Arrays.asList("1 0 0 0"), adCallbacks("home"));
    }

    @Test
    public void aFailedAdmobBannerRetriesOnlyWhileItIsTheBannerShown() throws Exception {
        MainActivity main = launch(true);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the offline banner fails.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        main.createBanner("offline", 48);
        // With no active network the "offline" banner fails and schedules its retry.
        AppStart.settle(0);
        shadowOf(network).setActiveNetworkInfo(online);
        main.createBanner("home", 80);
        AppStart.settle(0);
        // The failed banner's retry is due after three minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
        View banner = window.getChildAt(window.getChildCount() - 1);
        // The last child is still the "home" AdView with gravity 80, not 48, so the failed
        // banner's retry did not bring it back over the banner now shown.
        assertEquals(AdView.class, banner.getClass());
        assertEquals(80, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void userPropertiesReachFirebaseOnBothPathsAndTheSegmentOnIronSource() throws Exception {
        // Each pass sets its own guild, since the log still holds the first pass's lines when the
        // second is checked.
        for (boolean admob : new boolean[]{true, false}) {
            MainActivity main = launch(admob);
            String guild = admob ? "Knights" : "Rangers";
            main.setUserProperty("{\"age\":\"27\",\"lvl\":\"12\",\"guild\":\"" + guild + "\"}");
            AppStart.settle(0);
            assertTrue(logged("Firebase", "user property guild=" + guild));
            // Only the IronSource pass logs a segment, and the JSON key lvl shows up there as
            // level=12.
            assertEquals(!admob, logged("IronSource", "segment", "age=27", "level=12", "guild=" + guild));
            main.finish();
        }
    }

    @Test
    public void aShowWithNoAdLoadedFailsAfterTheRetriesOnBothPaths() throws Exception {
        for (boolean admob : new boolean[]{false, true}) {
            MainActivity main = launch(admob);
            // Offline, the ad that loaded at start is shown and the next one cannot load.
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            // Uses up the ad that loaded at start, so the next show finds nothing loaded while
            // offline.
            main.showRewardedVideo("first");
            AppStart.settle(300);
            String placement = admob ? "next_admob" : "next_is";
            main.showRewardedVideo(placement);
            // Twelve tries 500 ms apart: the failure comes 5.5 s after the call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5400));
            assertEquals(0, adCallbacks(placement).size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(Arrays.asList("2 0 0 0"), adCallbacks(placement));
            // Back online before finishing, so the second pass loads normally at launch.
            shadowOf(network).setActiveNetworkInfo(online);
            main.finish();
        }
    }
}
