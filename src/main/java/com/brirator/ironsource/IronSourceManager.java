/*
 * Wraps the IronSource mediation SDK in one process-wide instance that initialises it, shows
 * banner, interstitial, offerwall and rewarded-video ads, and relays the SDK's callbacks. init
 * builds a wrapping AdCallback that reports each ad action as an analytics event through
 * reportAdEvent and then forwards it to the caller's callback. Every listener method below calls
 * that wrapper. Each show method stores its placement in a field before showing, and the callbacks
 * read it back. init has to run before any show call or SDK callback, because all of them call the
 * wrapper field that init sets.
 */
package com.brirator.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.brirator.appevents.common.AppEvents;
import com.brirator.core.ad.callback.AdCallback;
import com.brirator.core.common.event.ThirdPartyEvent;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.info.EventInfo;
import com.brirator.core.common.status.AdType;
import com.brirator.core.common.status.EventCategory;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.RegionUtil;
import com.brirator.core.common.util.RetryTask;

import java.util.Locale;
import java.util.Map;

/**
 * The single instance is registered through the IronSource listener setters in init and through setBannerListener,
 * so every ad callback lands here. Those callbacks carry no placement name, so each one reports
 * the placement last stored in the matching field below.
 */
public class IronSourceManager implements BannerListener,InterstitialListener,OfferwallListener,RewardedVideoListener {

    /**
     * The single banner view now attached to the window. createBanner replaces it through
     * destroyBanner. The delayed retry in onBannerAdLoadFailed reads this field when it runs, so
     * it reloads whatever layout is current, and does nothing once destroyBanner has set it to
     * null.
     */
    private IronSourceBannerLayout bannerLayout;

    /**
     * Written by createBanner and by the show methods, and read by the matching listener
     * callbacks. A newer show call overwrites the value, so late callbacks from an earlier showing
     * report the newer name. Null or empty means the SDK's default placement is used.
     */
    private String bannerPlacement;
    private String interstitialPlacement;
    private String rewardedPlacement;
    private String offerwallPlacement;

    /**
     * Filled lazily by getAppKey from the appkey_is config value.
     */
    private String appKey;

    /**
     * Set when a reward arrives while a rewarded video is showing. onRewardedVideoAdClosed passes
     * it as isVideoComplete and then clears it.
     */
    private boolean rewardGranted;

    /**
     * True from onRewardedVideoAdOpened until onRewardedVideoAdClosed. onRewardedVideoAdRewarded
     * uses it to decide whether to hold the reward for the close or report it at once.
     */
    private boolean rewardedShowing;

    /**
     * Holds the wrapper built in init, not the caller's own callback. Listener methods and the
     * RetryTask lose branches call it directly, so init must come first.
     */
    private AdCallback adListener;

    /**
     * init
     */
    public void init(Activity activity, String userId, AdCallback adListener) {
        // Adapter debug logging follows the debug_is config flag, which defaults to false when it
        // is absent.
        IronSource.setAdaptersDebug(ConfigReader.findBoolByName("debug_is",false));
        // The anonymous methods read the adListener parameter, which shadows this field. Each
        // method reports its event first and then forwards only if the caller passed a non-null
        // callback. Offerwall credits are forwarded without any event.
        this.adListener = new AdCallback(){

            @Override
            public void onAdClicked(AdType type, String placementName) {
                // Action 6 stands for clicks. reportAdEvent maps it to the click third-party event
                // for interstitial and rewarded ads only.
                reportAdEvent(type,6,placementName,null,null);
                if (adListener != null){
                    adListener.onAdClicked(type,placementName);
                }
            }

            @Override
            public void onAdOpenFailed(AdType type, String placementName, int errCode, String errorMsg) {
                // Action 2 is used for open failures and is the only action sent with an error
                // code and message.
                reportAdEvent(type,2,placementName, errCode,errorMsg);
                if (adListener != null){
                    adListener.onAdOpenFailed(type,placementName,errCode,errorMsg);
                }
            }

            @Override
            public void onAdOpened(AdType type, String placementName) {
                // Action 3 is used for opens, including a banner load success and an offerwall
                // open.
                reportAdEvent(type,3,placementName,null,null);
                if (adListener != null){
                    adListener.onAdOpened(type,placementName);
                }
            }

            @Override
            public void onAdClosed(AdType type, String placementName, boolean isVideoComplete) {
                // Action 4 is posted on every close. A reward that arrives after the close
                // triggers a second close, so one rewarded showing can post action 4 twice.
                reportAdEvent(type,4,placementName,null,null);
                // Action 5 is reported only for a completed rewarded video. The completion flag
                // comes from rewardGranted in onRewardedVideoAdClosed, or from a late reward.
                if (isVideoComplete && type == AdType.REWARDEDVIDEO){
                    reportAdEvent(type,5,placementName,null,null);
                }
                if (adListener != null){
                    adListener.onAdClosed(type,placementName,isVideoComplete);
                }
            }

            @Override
            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placementName) {
                if (adListener != null){
                    adListener.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag,placementName);
                }
            }
        };

        // The singleton receives rewarded, interstitial and offerwall callbacks globally. Banner
        // callbacks are attached to each layout in createBanner instead.
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);
        IronSource.setOfferwallListener(this);
        // An empty userId argument skips only these two calls.
        if (!TextUtils.isEmpty(userId)) {
            IronSource.setUserId(userId);
            IronSource.setDynamicUserId(userId);
        }
        // Consent is chosen from the country of the device's default locale: false when RegionUtil
        // places it in the GDPR zone, true otherwise.
        if (RegionUtil.isGDPRZONE(Locale.getDefault().getCountry())){
            IronSource.setConsent(false);
        }else {
            IronSource.setConsent(true);
        }
        IronSource.shouldTrackNetworkState(activity,true);
        // Client-side callbacks are enabled in the offerwall config before init, so credit results
        // are delivered to onOfferwallAdCredited in the app.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(activity, getAppKey());
        // The first interstitial load is deferred 500 ms on the main thread after init. Later
        // loads come from onInterstitialAdClosed, a show failure with code 509, and the first
        // prepare call of showInterstitial when nothing is ready.
        MainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadInterstitial();
            }
        },500);
    }

    /**
     * Reads appkey_is from config on first use and caches it. Only a non-empty value stops the
     * lookup, so an empty result is looked up again on the next call.
     */
    public String getAppKey(){
        if (TextUtils.isEmpty(appKey)){
            appKey = ConfigReader.findStringByName("appkey_is");
        }
        return appKey;
    }

    /**
     * A null or empty map logs an error and returns without touching the SDK's segment. Example:
     * {"age":"25","club":"gold"} gives setAge(25) and setCustom("club","gold"), plus the four
     * device fields added after the loop.
     */
    public void setIronSourceSegment(ArrayMap<String,String> segment) {
        if (segment == null || segment.isEmpty()){
            Logger.e("segment 不能为空！");
            return;
        }
        IronSourceSegment parsedSegment = new IronSourceSegment();

        for (Map.Entry<String, String> stringEntry : segment.entrySet()) {
            // Entries with empty values are skipped. Keys age, lvl and ucd are parsed as numbers,
            // pay as a boolean and iapt as a double. A non-numeric value throws
            // NumberFormatException out of this method, so IronSource.setSegment is not reached.
            if (TextUtils.isEmpty(stringEntry.getValue())){
                continue;
            }
            if ("age".equals(stringEntry.getKey())){
                parsedSegment.setAge(Integer.parseInt(stringEntry.getValue()));
            }else if ("gen".equals(stringEntry.getKey())){
                parsedSegment.setGender(stringEntry.getValue());
            }else if ("lvl".equals(stringEntry.getKey())){
                parsedSegment.setLevel(Integer.parseInt(stringEntry.getValue()));
            }else if ("pay".equals(stringEntry.getKey())){
                parsedSegment.setIsPaying(Boolean.parseBoolean(stringEntry.getValue()));
            }else if ("iapt".equals(stringEntry.getKey())){
                parsedSegment.setIAPTotal(Double.parseDouble(stringEntry.getValue()));
            }else if ("ucd".equals(stringEntry.getKey())){
                parsedSegment.setUserCreationDate(Long.parseLong(stringEntry.getValue()));
            }else {
                parsedSegment.setCustom(stringEntry.getKey(),stringEntry.getValue());
            }
        }
        // The device fields are added after the caller's entries. channelId is turned into a
        // string by concatenation, so a null value would become the text "null".
        BasicInfo basicInfo = BasicInfo.getInstance();
        parsedSegment.setCustom("osVersion",basicInfo.getOsVersion());
        parsedSegment.setCustom("phoneModel",basicInfo.getModel());
        parsedSegment.setCustom("channelId",""+basicInfo.getChannelId());
        parsedSegment.setCustom("packageName",basicInfo.getPackageName());

        IronSource.setSegment(parsedSegment);
    }

    /**
     * public
     */

    public static IronSourceManager getInstance(){
        // The instance is created when SingletonHolder is first loaded, which happens on the first
        // call here. Every caller gets that same object.
        return SingletonHolder.INSTANCE;
    }

    /**
     * banner
     */

    public void createBanner(final Activity activity,final int width, final String placement, final int position) {
        // The previous banner is destroyed first, so at most one layout from this class is
        // attached and bannerLayout always points at the newest one.
        destroyBanner();
        bannerPlacement = placement;
        bannerLayout = IronSource.createBanner(activity, buildBannerSize(activity,width));
        // The layout spans the full width and wraps its height. position is used directly as
        // FrameLayout gravity flags, and the view is added to the window's decor view so it
        // overlays the activity content.
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = position;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(bannerLayout,bannerLayoutParams);
        // The listener is attached before the load call, so load results reach onBannerAdLoaded or
        // onBannerAdLoadFailed.
        bannerLayout.setBannerListener(this);
        if (TextUtils.isEmpty(placement)){
            IronSource.loadBanner(bannerLayout);
        }else {
            IronSource.loadBanner(bannerLayout,placement);
        }
        // Action 1 is posted when the request is made. For banners, reportAdEvent posts only the
        // generic ad event, never a third-party one.
        reportAdEvent(AdType.BANNER,1,placement,null,null);
    }

    /**
     * Any Throwable from the SDK destroy or from removing the view is caught and printed. The
     * field is cleared either way, so a failed destroy does not stop the next createBanner.
     */
    public void destroyBanner() {
        if (bannerLayout != null) {
            try {
                IronSource.destroyBanner(bannerLayout);
                ViewParent viewParent = bannerLayout.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(bannerLayout);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            bannerLayout = null;
        }
    }


    /**
     * A positive width is taken in pixels, clamped to the screen width, divided by density, and
     * truncated to whole dp with a fixed height of 50. Example: width 1200 on a 1080 px screen
     * with density 3 gives min 1080, then 360, so the size is ISBannerSize(360, 50). A width of 0
     * or less gives SMART.
     */
    private ISBannerSize buildBannerSize(Activity activity,int width) {
        if (width > 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int deviceWidth = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (Math.min(width,deviceWidth) / density);
            return new ISBannerSize(adWidth, 50);
        } else {
            return ISBannerSize.SMART;
        }
    }

    /**
     * interstitial
     */
    private void reloadInterstitial(){
        IronSource.loadInterstitial();
    }

    /**
     * The placement is stored before the task starts, so every callback of this showing reports
     * it. judge checks readiness, win shows the ad, and lose reports an open failure with code -1
     * through the wrapper, which also posts action 2.
     */
    public void showInterstitial(final String placement) {
        interstitialPlacement = placement;
        new RetryTask(false,500,5,false) {

            @Override
            public boolean judge() {
                return IronSource.isInterstitialReady();
            }

            @Override
            public void win() {
                // An empty or null placement falls back to the SDK's default placement.
                if (TextUtils.isEmpty(placement)) {
                    IronSource.showInterstitial();
                } else {
                    IronSource.showInterstitial(placement);
                }
            }

            @Override
            public void lose() {
                adListener.onAdOpenFailed(AdType.INTERSTITIAL,placement,-1,"Not ready yet");
            }

            @Override
            public void prepare(int i) {
                // On call 1 only, a reload is requested if no interstitial is ready, and the request event
                // is reported once.
                if (i == 1 && !IronSource.isInterstitialReady()){
                    reloadInterstitial();
                }
                if (i == 1){
                    reportAdEvent(AdType.INTERSTITIAL,1,placement,null,null);
                }
            }
        }.start();
    }

    /**
     * offerwall
     */

    public void showOfferwall(String placement){
        // Credits are requested right after the show call. Results come back through
        // onOfferwallAdCredited or onGetOfferwallCreditsFailed. No request event (action 1) is
        // posted for the offerwall.
        offerwallPlacement = placement;
        if (TextUtils.isEmpty(placement)){
            IronSource.showOfferwall();
        }else {
            IronSource.showOfferwall(placement);
        }
        getOfferwallCredits();
    }

    /**
     * The result does not come back from this call but through the offerwall listener callbacks
     * registered in init.
     */
    public void getOfferwallCredits(){
        IronSource.getOfferwallCredits();
    }

    /**
     * reward
     */

    public void showRewardedVideo(final String placement) {
        // Works like showInterstitial but passes 12 instead of 5 to RetryTask. prepare never
        // requests a load, because this class never asks for a rewarded load itself.
        rewardedPlacement = placement;
        new RetryTask(false,500,12,false) {

            @Override
            public boolean judge() {
                return IronSource.isRewardedVideoAvailable();
            }

            @Override
            public void win() {
                if (TextUtils.isEmpty(placement)){
                    IronSource.showRewardedVideo();
                }else {
                    IronSource.showRewardedVideo(placement);
                }
            }

            @Override
            public void lose() {
                // The failure goes through the wrapper, so it is both posted as action 2 and
                // forwarded to the caller with code -1.
                adListener.onAdOpenFailed(AdType.REWARDEDVIDEO,placement,-1,"Not ready yet");
            }

            @Override
            public void prepare(int i) {
                if (1 == i){
                    // The request event, which maps to rewardedvideo_requested, is posted only on
                    // the first prepare call, so repeated readiness checks do not post it again.
                    reportAdEvent(AdType.REWARDEDVIDEO,1,placement,null,null);
                }
            }
        }.start();
    }

    /**
     * activity life cycle
     */

    public void onPause(Activity activity) {
        // These must be called from the host activity's onPause and onResume so the SDK follows
        // the activity lifecycle.
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }


    /**
     * Banner Listener
     */

    @Override
    public void onBannerAdClicked() {
        Logger.d("LyAD PlacementName:" + bannerPlacement);
        // A banner click goes through the wrapper as action 6, but only the generic ad event is
        // posted for it.
        adListener.onAdClicked(AdType.BANNER,bannerPlacement);
    }

    @Override
    public void onBannerAdLeftApplication() {
        Logger.d("LyAD PlacementName:" + bannerPlacement);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError errorInfo) {
        Logger.d("LyAD PlacementName:"+bannerPlacement+" eCode:"+errorInfo.getErrorCode()+" errorMsg:"+errorInfo.getErrorMessage());
        // Each load failure schedules one reload 30 s later on the main thread. If that load also
        // fails, another reload is scheduled, so retries repeat every 30 s until a load succeeds
        // or bannerLayout is null.
        MainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null){
                    if (TextUtils.isEmpty(bannerPlacement)){
                        IronSource.loadBanner(bannerLayout);
                    }else {
                        IronSource.loadBanner(bannerLayout,bannerPlacement);
                    }
                }
            }
        },30000);
        // The failure is reported at once, before the retry runs, using the SDK's error code and
        // message.
        adListener.onAdOpenFailed(AdType.BANNER,bannerPlacement,errorInfo.getErrorCode(),errorInfo.getErrorMessage());
    }

    @Override
    public void onBannerAdLoaded() {
        Logger.d("LyAD PlacementName:" + bannerPlacement);
        // A successful banner load is reported as opened, which posts action 3.
        adListener.onAdOpened(AdType.BANNER,bannerPlacement);
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Logger.d("LyAD PlacementName:"+bannerPlacement);
        // Dismissing a screen opened from the banner is reported as a close with isVideoComplete
        // false.
        adListener.onAdClosed(AdType.BANNER,bannerPlacement,false);
    }

    @Override
    public void onBannerAdScreenPresented() {
        Logger.d("LyAD PlacementName:" + bannerPlacement);
    }

    /**
     * interstitial Listener
     */

    @Override
    public void onInterstitialAdClicked() {
        Logger.d("LyAD PlacementName:" + interstitialPlacement);
        adListener.onAdClicked(AdType.INTERSTITIAL,interstitialPlacement);
    }

    @Override
    public void onInterstitialAdClosed() {
        Logger.d("LyAD PlacementName:" + interstitialPlacement);
        // The next interstitial is requested before the close is reported, so loading starts as
        // soon as this one closes.
        reloadInterstitial();
        adListener.onAdClosed(AdType.INTERSTITIAL,interstitialPlacement,false);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError errorInfo) {
        // Load failures are only logged and start no reload. The next load comes only from a
        // close, a 509 show failure, or the next showInterstitial.
        Logger.d("LyAD eCode:"+errorInfo.getErrorCode()+" errorMsg:"+errorInfo.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened() {
        Logger.d("LyAD PlacementName:" + interstitialPlacement);
        adListener.onAdOpened(AdType.INTERSTITIAL,interstitialPlacement);
    }

    @Override
    public void onInterstitialAdReady() {
        Logger.d("LyAD PlacementName:" + interstitialPlacement);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError errorInfo) {
        Logger.d("LyAD PlacementName:"+interstitialPlacement+" eCode:"+errorInfo.getErrorCode()+" errorMsg:"+errorInfo.getErrorMessage());

        // Only code 509 triggers a fresh load. Every show failure, including 509, is still
        // reported as an open failure.
        if (509 == errorInfo.getErrorCode()){
            reloadInterstitial();
        }
        adListener.onAdOpenFailed(AdType.INTERSTITIAL,interstitialPlacement,errorInfo.getErrorCode(),errorInfo.getErrorMessage());
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        // Success is only logged; onInterstitialAdOpened is the callback that reports the open.
        Logger.d("LyAD PlacementName:" + interstitialPlacement);
    }

    /**
     * offerwall Listener
     */

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        Logger.d("LyAD PlacementName:" + offerwallPlacement + " credits:" + credits + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
        // The stored offerwallPlacement is added, because the SDK callback has no placement
        // argument. The wrapper forwards this without posting an event.
        adListener.onOfferwallAdCredited(credits,totalCredits,totalCreditsFlag,offerwallPlacement);
        // Returning true acknowledges the credits to the SDK.
        return true;
    }

    @Override
    public void onOfferwallAvailable(boolean isAvailable) {
        Logger.d("LyAD :" + isAvailable);
    }

    @Override
    public void onOfferwallClosed() {
        Logger.d("LyAD PlacementName:" + offerwallPlacement);
        // Offerwall closes never count as complete and post only the generic action 4 event.
        adListener.onAdClosed(AdType.OFFERWALL,offerwallPlacement,false);
    }

    @Override
    public void onOfferwallOpened() {
        Logger.d("LyAD PlacementName:" + offerwallPlacement);
        adListener.onAdOpened(AdType.OFFERWALL,offerwallPlacement);
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError errorInfo) {
        Logger.d("LyAD PlacementName:" + offerwallPlacement + " eCode:" + errorInfo.getErrorCode() + " errorMsg:" + errorInfo.getErrorMessage());
        // The show failure goes through the wrapper as action 2, with the SDK's error code and
        // message.
        adListener.onAdOpenFailed(AdType.OFFERWALL,offerwallPlacement,errorInfo.getErrorCode(),errorInfo.getErrorMessage());
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError errorInfo) {
        // A failed credit request is only logged and is not passed to the caller.
        Logger.d("LyAD PlacementName:" + offerwallPlacement + " eCode:" + errorInfo.getErrorCode() + " errorMsg:" + errorInfo.getErrorMessage());
    }

    /**
     * rewarded listener
     */

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Logger.d("LyAD placement:"+placement);
        // The SDK's Placement is only logged. The reported name is the stored rewardedPlacement
        // string.
        adListener.onAdClicked(AdType.REWARDEDVIDEO,rewardedPlacement);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.d("LyAD PlacementName:" + rewardedPlacement);
        // The flag is cleared before the close is reported, so a reward arriving afterwards takes
        // the immediate path. Example: open, reward, close gives one close with true; open, close,
        // reward gives a close with false and then a close with true.
        rewardedShowing = false;
        adListener.onAdClosed(AdType.REWARDEDVIDEO,rewardedPlacement,rewardGranted);
        // Clearing the flag after the close means the next showing starts without a reward.
        rewardGranted = false;
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Logger.d("LyAD PlacementName:" + rewardedPlacement);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.d("LyAD PlacementName:" + rewardedPlacement);
        // Setting this before forwarding means a reward that arrives from here on is held for the
        // close.
        rewardedShowing = true;
        adListener.onAdOpened(AdType.REWARDEDVIDEO,rewardedPlacement);
    }

    /**
     * The flag is only read and cleared in onRewardedVideoAdClosed. A reward that the SDK delivers
     * after the close is reported at once as a second, rewarded close of that showing, so it never
     * carries into the next one.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Logger.d("LyAD placement:"+placement);
        if (rewardedShowing) {
            rewardGranted = true;
        } else {
            adListener.onAdClosed(AdType.REWARDEDVIDEO,rewardedPlacement,true);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError errorInfo) {
        Logger.d("LyAD PlacementName:" + rewardedPlacement+" eCode:"+errorInfo.getErrorCode()+" errorMsg:"+errorInfo.getErrorMessage());
        // The failure is forwarded as action 2. rewardedShowing is not changed here.
        adListener.onAdOpenFailed(AdType.REWARDEDVIDEO,rewardedPlacement,errorInfo.getErrorCode(),errorInfo.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Logger.d("LyAD PlacementName:" + rewardedPlacement);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
        // Availability changes are only logged. Readiness is checked again by judge in
        // showRewardedVideo.
        Logger.d("LyAD :" + isAvailable);
    }

    /**
     * private
     */

    private static class SingletonHolder {
        private static final IronSourceManager INSTANCE = new IronSourceManager();
    }

    /**
     * The constructor is private, so getInstance is the only way to get the object.
     */
    private IronSourceManager() {
    }


    /**
     * Always posts one AD_EVENT with adType, adAction and adPlacement. Then, for the eight pairs
     * of interstitial actions 1, 3, 4, 6 and rewarded actions 1, 3, 5, 6, it also posts one
     * third-party event. Example: INTERSTITIAL with action 3 posts adAction "3" and then
     * interstitial_opened. Banner and offerwall actions post only the generic event.
     */
    private void reportAdEvent(AdType type,int event,String placementName,Integer errCode,String errMsg){
        Logger.d("LyAD "+type+" adAction:"+event+" placement:"+placementName);
        Map<String, String> keyValue = new ArrayMap<String, String>();
        keyValue.put("adType",type.typeName);
        keyValue.put("adAction",""+event);
        // The placement is put as given, so a null or empty name is sent unchanged.
        keyValue.put("adPlacement",placementName);
        // errCode is an Integer, so a code of 0 is still sent while null means no code. Only the
        // open-failure path passes one.
        if (errCode != null){
            keyValue.put("eCode",""+errCode);
        }
        // An empty or null message is left out of the properties.
        if (!TextUtils.isEmpty(errMsg)){
            keyValue.put("eMsg",errMsg);
        }
        EventManager.postEvent(new EventInfo.Builder()
                .eventType(EventCategory.AD_EVENT)
                .properties(keyValue)
                .build());
        // Each third-party event uses the same platform list and channel id, with the token looked
        // up by the same name as the event.
        if (type == AdType.INTERSTITIAL&&event==1){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("interstitial_requested")
                    .eventToken(AppEvents.getEventToken("interstitial_requested"))
                    .build());
        }else if (type == AdType.INTERSTITIAL&&event==3){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("interstitial_opened")
                    .eventToken(AppEvents.getEventToken("interstitial_opened"))
                    .build());
        }else if (type == AdType.INTERSTITIAL&&event==4){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("interstitial_closed")
                    .eventToken(AppEvents.getEventToken("interstitial_closed"))
                    .build());
        }else if (type == AdType.REWARDEDVIDEO&&event==1){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("rewardedvideo_requested")
                    .eventToken(AppEvents.getEventToken("rewardedvideo_requested"))
                    .build());
        }else if (type == AdType.REWARDEDVIDEO&&event==3){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("rewardedvideo_opened")
                    .eventToken(AppEvents.getEventToken("rewardedvideo_opened"))
                    .build());
        }else if (type == AdType.REWARDEDVIDEO&&event==5){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("rewardedvideo_rewarded")
                    .eventToken(AppEvents.getEventToken("rewardedvideo_rewarded"))
                    .build());
        }else if (type == AdType.INTERSTITIAL&&event==6){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("interstitial_clicked")
                    .eventToken(AppEvents.getEventToken("interstitial_clicked"))
                    .build());
        }else if (type == AdType.REWARDEDVIDEO&&event==6){
            EventManager.postEvent(new ThirdPartyEvent.Builder()
                    .context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(""+AppEvents.lyChannelId)
                    .eventName("rewardedvideo_clicked")
                    .eventToken(AppEvents.getEventToken("rewardedvideo_clicked"))
                    .build());
        }
    }
}
