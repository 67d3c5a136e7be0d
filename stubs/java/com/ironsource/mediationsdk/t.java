// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.c.b_2;
import com.ironsource.mediationsdk.e.l;
import com.ironsource.mediationsdk.f.k;

/**
 * The IronSource facade. State is kept in memory; every callback is posted to the main looper.
 */
public class t {

    private static volatile com.ironsource.mediationsdk.f.t rewardedListener;
    private static volatile k interstitialListener;
    private static volatile com.ironsource.mediationsdk.f.p offerwallListener;

    private static String userId;
    private static String dynamicUserId;
    private static String appKey;
    private static Context context;
    private static boolean consent;
    private static u segment;

    private static volatile boolean inited;
    private static volatile boolean interstitialReady;
    private static volatile boolean rewardedAvailable;

    // Offerwall: shows so far, credits not yet taken by the listener, credits ever earned.
    private static int offerwallShows;
    private static int credits;
    private static int totalCredits;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static b_2 noAds(String adType) {
        return new b_2(509, adType + " - no ads to show");
    }

    public static void a(boolean adaptersDebug) {
    }

    public static void a(com.ironsource.mediationsdk.f.t listener) {
        rewardedListener = listener;
    }

    public static void a(k listener) {
        interstitialListener = listener;
    }

    public static void a(com.ironsource.mediationsdk.f.p listener) {
        offerwallListener = listener;
    }

    public static void a(String id) {
        userId = id;
    }

    public static void b(String id) {
        dynamicUserId = id;
    }

    public static void b(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void a(Activity activity, boolean trackNetworkState) {
    }

    public static void a(Activity activity, String key) {
        appKey = key;
        context = activity.getApplicationContext();
        inited = true;
        // After init the offerwall is available and a rewarded video loads by itself.
        post(() -> {
            com.ironsource.mediationsdk.f.p listener = offerwallListener;
            if (listener != null) {
                listener.onOfferwallAvailable(true);
            }
        });
        loadRewardedVideo();
    }

    public static void a(u userSegment) {
        segment = userSegment;
        Log.d("IronSource", "segment " + userSegment);
    }

    /**
     * banner
     */

    public static IronSourceBannerLayout a(Activity activity, p size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void a(IronSourceBannerLayout layout) {
        a(layout, null);
    }

    public static void a(final IronSourceBannerLayout layout, String placement) {
        post(() -> {
            com.ironsource.mediationsdk.f.a_2 listener = layout.listener;
            if (!layout.destroyed && listener != null) {
                listener.onBannerAdLoaded();
            }
        });
    }

    public static void b(IronSourceBannerLayout layout) {
        layout.destroyed = true;
    }

    /**
     * interstitial
     */

    public static void c() {
        post(() -> {
            interstitialReady = true;
            k listener = interstitialListener;
            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        });
    }

    public static boolean e() {
        return interstitialReady;
    }

    public static void d() {
        d(null);
    }

    public static void d(String placement) {
        // An interstitial is shown once; the next one needs a new load.
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            k listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialAdShowFailed(noAds("Interstitial"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    /**
     * offerwall
     */

    public static void f() {
        e(null);
    }

    public static void e(String placement) {
        post(() -> {
            com.ironsource.mediationsdk.f.p listener = offerwallListener;
            if (listener == null) {
                return;
            }
            if (!inited) {
                listener.onOfferwallShowFailed(noAds("Offerwall"));
                return;
            }
            listener.onOfferwallOpened();
            // Show n earns n credits.
            offerwallShows++;
            credits += offerwallShows;
            totalCredits += offerwallShows;
            listener.onOfferwallClosed();
        });
    }

    public static void g() {
        post(() -> {
            com.ironsource.mediationsdk.f.p listener = offerwallListener;
            if (listener == null) {
                return;
            }
            if (!inited) {
                listener.onGetOfferwallCreditsFailed(noAds("Offerwall"));
                return;
            }
            // Credits the listener does not accept are reported again on the next call.
            if (listener.onOfferwallAdCredited(credits, totalCredits, false)) {
                credits = 0;
            }
        });
    }

    /**
     * rewarded video
     */

    private static void loadRewardedVideo() {
        post(() -> {
            // Offline no video loads, as with the real one.
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return;
            }
            rewardedAvailable = true;
            com.ironsource.mediationsdk.f.t listener = rewardedListener;
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean b() {
        return rewardedAvailable;
    }

    public static void a() {
        c(null);
    }

    public static void c(String placement) {
        final boolean available = rewardedAvailable;
        rewardedAvailable = false;
        final l shownPlacement = new l(placement == null ? "DefaultRewardedVideo" : placement);
        post(() -> {
            com.ironsource.mediationsdk.f.t listener = rewardedListener;
            if (listener == null) {
                return;
            }
            if (!available) {
                listener.onRewardedVideoAdShowFailed(noAds("Rewarded Video"));
                return;
            }
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAvailabilityChanged(false);
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(shownPlacement);
            listener.onRewardedVideoAdClosed();
            // The next video loads by itself after a show.
            loadRewardedVideo();
        });
    }

    /**
     * activity life cycle
     */

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }
}
