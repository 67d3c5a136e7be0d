// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The IronSource facade. State is kept in memory; every callback is posted to the main looper.
 */
public class IronSource {

    private static volatile RewardedVideoListener rewardedListener;
    private static volatile InterstitialListener interstitialListener;
    private static volatile OfferwallListener offerwallListener;

    private static String userId;
    private static String dynamicUserId;
    private static String appKey;
    private static Context context;
    private static boolean consent;
    private static IronSourceSegment segment;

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

    private static IronSourceError noAds(String adType) {
        return new IronSourceError(509, adType + " - no ads to show");
    }

    public static void setAdaptersDebug(boolean adaptersDebug) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setDynamicUserId(String id) {
        dynamicUserId = id;
    }

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void shouldTrackNetworkState(Context context, boolean trackNetworkState) {
    }

    public static void init(Activity activity, String key) {
        appKey = key;
        context = activity.getApplicationContext();
        inited = true;
        // After init the offerwall is available and a rewarded video loads by itself.
        post(() -> {
            OfferwallListener listener = offerwallListener;
            if (listener != null) {
                listener.onOfferwallAvailable(true);
            }
        });
        loadRewardedVideo();
    }

    public static void setSegment(IronSourceSegment userSegment) {
        segment = userSegment;
        Log.d("IronSource", "segment " + userSegment);
    }

    /**
     * banner
     */

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        loadBanner(layout, null);
    }

    public static void loadBanner(final IronSourceBannerLayout layout, String placement) {
        post(() -> {
            BannerListener listener = layout.listener;
            if (!layout.destroyed && listener != null) {
                listener.onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroyed = true;
    }

    /**
     * interstitial
     */

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            InterstitialListener listener = interstitialListener;
            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(String placement) {
        // An interstitial is shown once; the next one needs a new load.
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener listener = interstitialListener;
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

    public static void showOfferwall() {
        showOfferwall(null);
    }

    public static void showOfferwall(String placement) {
        post(() -> {
            OfferwallListener listener = offerwallListener;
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

    public static void getOfferwallCredits() {
        post(() -> {
            OfferwallListener listener = offerwallListener;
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
            RewardedVideoListener listener = rewardedListener;
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(null);
    }

    public static void showRewardedVideo(String placement) {
        final boolean available = rewardedAvailable;
        rewardedAvailable = false;
        final Placement shownPlacement = new Placement(placement == null ? "DefaultRewardedVideo" : placement);
        post(() -> {
            RewardedVideoListener listener = rewardedListener;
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

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
