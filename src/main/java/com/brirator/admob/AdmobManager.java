package com.brirator.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.brirator.appevents.config.AppEventsConfig;
import com.brirator.core.ad.callback.AdCallback;
import com.brirator.core.common.status.AdType;
import com.brirator.core.common.status.EventCategory;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.ThirdPartyEvent;
import com.brirator.core.common.event.info.EventInfo;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.PollingTask;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdmobManager implements OnInitializationCompleteListener {

    /**
     * Loaded rewarded ads keyed by ad unit id; every access goes through a block synchronized on
     * this map.
     */
    private final Map<String, RewardedAd> rewardedAds = new LinkedHashMap<>();

    private AdView bannerView;
    private InterstitialAd interstitialAd;

    // 广告event参数
    private String bannerPlacement;
    private String interstitialPlacement;
    private String offerwallPlacement;
    private String rewardedPlacement;
    private String appKey;

    private ViewGroup bannerContainer;

    private boolean bannerWasShowing;

    private String rewardedAdId;
    private String secondRewardedAdId;
    private int rewardedFailCount;
    private boolean rewardEarned;

    // 广告回调
    private AdCallback adCallback;

    private AdmobManager(){

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes the single instance creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AdmobManager instance = new AdmobManager();
    }

    /**
     * A positive width is taken in pixels, capped at the screen width and converted to dp. For
     * example, width 1200 on a 1080 px screen with density 2.75 gives 1080 / 2.75 = 392 dp after
     * truncation. Zero or a negative width falls back to SMART_BANNER.
     */
    private AdSize getBannerSize(Activity activity, int width) {
        if(width > 0){
            // 自适应宽度广告
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
            display.getMetrics(outMetrics);
            int maxWidth = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (Math.min(width, maxWidth) / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }else{
            // 智能尺寸广告
            return AdSize.SMART_BANNER;
        }
    }

    private InterstitialAd getInterstitialAd(){
        if(interstitialAd == null){
            synchronized (AdmobManager.class){
                interstitialAd = new InterstitialAd(ActivityTracker.getGameActivity());
                interstitialAd.setAdUnitId(ConfigReader.findStringByName("admob_id_interstitial"));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        Logger.d("LyAD PlacementName:" + interstitialPlacement);
                        adCallback.onAdClicked(AdType.INTERSTITIAL, interstitialPlacement);
                    }

                    @Override
                    public void onAdClosed() {
                        // Starts loading the next interstitial before forwarding the close, so one
                        // is already on the way for the next show.
                        loadInterstitial();
                        adCallback.onAdClosed(AdType.INTERSTITIAL, interstitialPlacement, false);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed interstitial load is retried after 2 minutes (120000 ms).
                        MainThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitial();
                            }
                        }, 2 * 60 * 1000);
                        Logger.d("LyAD eCode:" + errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.d("LyAD :onAdLeftApplication");
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.d("LyAD PlacementName:" + interstitialPlacement);
                        adCallback.onAdOpened(AdType.INTERSTITIAL, interstitialPlacement);
                    }
                });
            }
        }

        return interstitialAd;
    }

    /**
     * 上报广告事件
     * @param adType 广告类型
     * @param adAction
     * @param placement
     */
    private void reportAdEvent(AdType adType, int adAction, String placement, Integer errorCode, String errorMsg){

        Logger.d("LyAD " + adType + " adAction:" + adAction + " placement:" + placement);

        Map<String, String> adMap = new ArrayMap<>();
        adMap.put("adType", adType.typeName);
        adMap.put("adAction",  adAction + "");
        adMap.put("adPlacement", placement);

        // Error fields are added only when present, so success events carry just type, action and
        // placement.
        if(errorCode != null){
            adMap.put("eCode", errorCode.toString());
        }
        if(!TextUtils.isEmpty(errorMsg)){
            adMap.put("eMsg", errorMsg);
        }
        EventManager.postEvent(new EventInfo.Builder()
                .eventType(EventCategory.AD_EVENT)
                .properties(adMap)
                .build());

        if(adType == AdType.INTERSTITIAL && adAction == 1){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("interstitial_requested")
                    .eventToken(AppEventsConfig.getEventToken("interstitial_requested"))
                    .build());
        }else if(adType == AdType.INTERSTITIAL && adAction == 3){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("interstitial_opened")
                    .eventToken(AppEventsConfig.getEventToken("interstitial_opened"))
                    .build());
        }else if(adType == AdType.INTERSTITIAL && adAction == 4){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("interstitial_closed")
                    .eventToken(AppEventsConfig.getEventToken("interstitial_closed"))
                    .build());
        }else if(adType == AdType.REWARDEDVIDEO && adAction == 1){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("rewardedvideo_requested")
                    .eventToken(AppEventsConfig.getEventToken("rewardedvideo_requested"))
                    .build());
        }else if(adType == AdType.REWARDEDVIDEO && adAction == 3){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
            .platforms("FB,Adjust,Firebase")
            .channelId(AppEventsConfig.lyChannelId + "")
            .eventName("rewardedvideo_opened")
            .eventToken(AppEventsConfig.getEventToken("rewardedvideo_opened"))
            .build());
        }else if(adType == AdType.REWARDEDVIDEO && adAction == 5){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("rewardedvideo_rewarded")
                    .eventToken(AppEventsConfig.getEventToken("rewardedvideo_rewarded"))
                    .build());
        }else if(adType == AdType.INTERSTITIAL && adAction == 6){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("interstitial_clicked")
                    .eventToken(AppEventsConfig.getEventToken("interstitial_clicked"))
                    .build());
        }else if(adType == AdType.REWARDEDVIDEO && adAction == 6){
            EventManager.postEvent(new ThirdPartyEvent.Builder().context(ActivityTracker.getApplicationContext())
                    .platforms("FB,Adjust,Firebase")
                    .channelId(AppEventsConfig.lyChannelId + "")
                    .eventName("rewardedvideo_clicked")
                    .eventToken(AppEventsConfig.getEventToken("rewardedvideo_clicked"))
                    .build());
        }
    }

    /**
     * Replaces any ad already stored under the same id.
     */
    private void putRewardedAd(String adId, RewardedAd rewardedAd){
        synchronized (rewardedAds){
            rewardedAds.put(adId, rewardedAd);
        }
    }

    /**
     * Callbacks read rewardedPlacement and rewardEarned when they fire, not when the ad is shown,
     * so a later showRewardedVideo call changes the placement they report.
     */
    private void showRewardedAd(Map.Entry<String, RewardedAd> entry){
        RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                Logger.d("LyAD PlacementName:" + rewardedPlacement);
                adCallback.onAdClosed(AdType.REWARDEDVIDEO, rewardedPlacement, rewardEarned);
                // Reset after reporting so the next rewarded ad starts with no reward;
                // onUserEarnedReward sets it, and the wrapper reports action 5 only when it is
                // true.
                rewardEarned = false;

                // The entry was removed from the map when taken, so this reload is what puts an ad
                // back for this id.
                loadRewardedAd(entry.getKey());
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Logger.d("LyAD PlacementName:" + rewardedPlacement + " eCode:" + errorCode);
                adCallback.onAdOpenFailed(AdType.REWARDEDVIDEO, rewardedPlacement, errorCode, "");

                loadRewardedAd(entry.getKey());
            }

            @Override
            public void onRewardedAdOpened() {
                Logger.d("LyAD PlacementName:" + rewardedPlacement);
                adCallback.onAdOpened(AdType.REWARDEDVIDEO, rewardedPlacement);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Logger.d("LyAD placement:" + rewardedPlacement);
                rewardEarned = true;
            }
        };

        entry.getValue().show(ActivityTracker.getCurrentActivity(), rewardedAdCallback);
    }

    private boolean isRewardedAdLoaded(String adId){
        synchronized (rewardedAds){
            RewardedAd rewardedAd = rewardedAds.get(adId);
            return rewardedAd != null && rewardedAd.isLoaded();
        }
    }

    private void loadInterstitial(){
        interstitialAd = getInterstitialAd();
        if(interstitialAd == null){
            throw new RuntimeException("请先调用初始化方法");
        }

        // Skips the request while one is loaded or in flight, so repeated calls do not start
        // overlapping loads.
        if(!interstitialAd.isLoaded() && !interstitialAd.isLoading()){
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void loadRewardedAd(final String adId){
        if(TextUtils.isEmpty(adId)){
            Logger.e("传进来的激励视频id为空");
            return;
        }

        // An id that already holds a loaded ad is not loaded again.
        if(isRewardedAdLoaded(adId)){
            return;
        }

        // The new ad goes into the map only from onRewardedAdLoaded, so the map never holds an ad
        // that failed to load.
        final RewardedAd rewardedAd = new RewardedAd(ActivityTracker.getApplicationContext(), adId);
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // 加载失败，2分钟后重新加载
                MainThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the 2-minute delay because another path may have
                        // loaded this id in the meantime.
                        if(!isRewardedAdLoaded(adId)){
                            loadRewardedAd(adId);
                        }
                    }
                }, 2 * 60 * 1000);
            }

            @Override
            public void onRewardedAdLoaded() {
                putRewardedAd(adId, rewardedAd);
            }
        };

        if(!rewardedAd.isLoaded()){
            rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);
        }else{
            putRewardedAd(adId, rewardedAd);
        }
    }

    // 取出第一个已加载的激励视频广告
    private Map.Entry<String, RewardedAd> takeLoadedRewardedAd(){
        synchronized (rewardedAds){
            int size = rewardedAds.size();
            if(size == 0){
                return null;
            }

            Map.Entry<String, RewardedAd> rewardedAdEntry = null;
            for (Map.Entry<String, RewardedAd> item : rewardedAds.entrySet()){
                RewardedAd rewardedAd = item.getValue();

                if(rewardedAd != null && rewardedAd.isLoaded()){
                    rewardedAdEntry = item;
                    break;
                }
            }

            if(rewardedAdEntry != null){
                rewardedAds.remove(rewardedAdEntry.getKey());
                Logger.d("当前激励视频id：" + rewardedAdEntry.getKey());
            }

            return rewardedAdEntry;
        }
    }

    public static AdmobManager getInstance(){
        return SingletonHolder.instance;
    }

    public void createBanner(final Activity activity, final int width, final String placement, final int position){
        // Read before destroyBanner, which nulls bannerView. It is true when a banner is being
        // replaced, including the retry below, so the retry neither reports another request nor
        // reports the failure again.
        bannerWasShowing = bannerView != null;
        destroyBanner();

        bannerPlacement = placement;
        bannerView = new AdView(activity);
        final AdView createdView = bannerView;
        bannerView.setAdUnitId(ConfigReader.findStringByName("admob_id_banner"));

        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // position is used directly as a FrameLayout gravity value.
        bannerParams.gravity = position;

        // The banner is laid over the whole window by adding it to the decor view, and this
        // container is kept for removal in destroyBanner.
        bannerContainer = (ViewGroup)activity.getWindow().getDecorView();
        bannerContainer.addView(bannerView, bannerParams);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getBannerSize(activity, width);
        bannerView.setAdSize(adSize);
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Logger.d("LyAD PlacementName:" + bannerPlacement);
                adCallback.onAdClicked(AdType.BANNER, bannerPlacement);
            }

            @Override
            public void onAdClosed() {
                Logger.d("LyAD PlacementName:" + bannerPlacement);
                adCallback.onAdClosed(AdType.BANNER, bannerPlacement, false);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries after 3 minutes (180000 ms), but only if this banner is still the one
                // shown: neither destroyBanner nor a newer createBanner has replaced it.
                MainThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(bannerView == createdView){
                            createBanner(activity, width, placement, position);
                        }
                    }
                }, 3 * 60 * 1000);

                Logger.d("LyAD PlacementName:" + bannerPlacement);
                if(!bannerWasShowing){
                    adCallback.onAdOpenFailed(AdType.BANNER, bannerPlacement, errorCode, "");
                }
            }

            @Override
            public void onAdLeftApplication() { }

            @Override
            public void onAdLoaded() { }

            @Override
            public void onAdOpened() {
                Logger.d("LyAD PlacementName:" + bannerPlacement);
                adCallback.onAdOpened(AdType.BANNER, bannerPlacement);
            }
        });

        if(!bannerWasShowing){
            reportAdEvent(AdType.BANNER, 1, placement, null, null);
        }
    }

    public void destroyBanner(){
        if(bannerView != null && bannerContainer != null){
            try {
                bannerContainer.removeView(bannerView);
                bannerView.destroy();
                // Cleared only when removal succeeds, so a failed removal leaves bannerView set.
                bannerView = null;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getAppKey(){
        // Read from config once and cached; an empty value is looked up again on the next call.
        if(TextUtils.isEmpty(appKey)){
            appKey = ConfigReader.findStringByName("appkey_is");
        }

        return appKey;
    }

    public void getOfferwallCredits(){

    }

    public void init(final Activity activity, String userId, final AdCallback callback){
        // Test device ids are applied only when the config array is non-empty.
        String[] testDevices = ConfigReader.findStringArrayByName("admobTestDevices");
        if(testDevices != null && testDevices.length > 0){
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices)).build());
        }

        // Each event is reported to EventManager first and then forwarded; the caller's callback
        // may be null.
        adCallback = new AdCallback() {
            @Override
            public void onAdClicked(AdType adType, String subTypeName) {
                reportAdEvent(adType, 6, subTypeName, null, null);
                if(callback != null){
                    callback.onAdClicked(adType, subTypeName);
                }
            }

            @Override
            public void onAdClosed(AdType adType, String subTypeName, boolean rewarded) {
                reportAdEvent(adType, 4, subTypeName, null, null);
                // A rewarded close with reward earned produces two events: closed (4), then
                // rewarded (5).
                if(rewarded && adType == AdType.REWARDEDVIDEO){
                    reportAdEvent(adType, 5, subTypeName, null, null);
                }
                if(callback != null){
                    callback.onAdClosed(adType, subTypeName, rewarded);
                }
            }

            @Override
            public void onAdOpenFailed(AdType adType, String subTypeName, int errCode, String errMsg) {
                reportAdEvent(adType, 2, subTypeName, errCode, errMsg);
                if(callback != null){
                    callback.onAdOpenFailed(adType, subTypeName, errCode, errMsg);
                }
            }

            @Override
            public void onAdOpened(AdType adType, String subTypeName) {
                reportAdEvent(adType, 3, subTypeName, null, null);
                if(callback != null){
                    callback.onAdOpened(adType, subTypeName);
                }
            }

            @Override
            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String error) {
                if(callback != null){
                    callback.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag, error);
                }
            }
        };

        MobileAds.initialize(activity, this);

        getInterstitialAd();
        rewardedAdId = ConfigReader.findStringByName("admob_id_rewarded");
        secondRewardedAdId = ConfigReader.findStringByName("admob_id_rewarded1");

        // The first loads are delayed 500 ms after MobileAds.initialize, and the second rewarded
        // id a further 20 s, and only if it is configured.
        MainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
                loadRewardedAd(rewardedAdId);
            }
        }, 500);

        if(!TextUtils.isEmpty(secondRewardedAdId)){
            MainThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd(secondRewardedAdId);
                }
            }, 20 * 1000);
        }
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // Only logs each adapter's status; nothing else waits on this callback.
        if(initializationStatus != null){
            for (Map.Entry<String, AdapterStatus> entry : initializationStatus.getAdapterStatusMap().entrySet()) {
                Logger.d("adapter:" + entry.getKey() + " result:" + entry.getValue().getDescription());
            }
        }
    }

    public void onPause(Activity activity){
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity){
        IronSource.onResume(activity);
    }

    public void showInterstitial(final String placement){
        interstitialAd = getInterstitialAd();
        interstitialPlacement = placement;

        // On the first pass this starts a load if none is ready and reports the request; judge()
        // is then polled until win() shows the ad or lose() reports -1 "Not ready yet".
        new PollingTask(false, 500, 5, false) {
            @Override
            public void prepare(int curTimes) {
                if(curTimes == 1){
                    if(!interstitialAd.isLoaded()){
                        loadInterstitial();
                    }

                    reportAdEvent(AdType.INTERSTITIAL, 1, placement, null, null);
                }
            }

            @Override
            public boolean judge() {
                return interstitialAd.isLoaded();
            }

            @Override
            public void win() {
                interstitialAd.show();
            }

            @Override
            public void lose() {
                adCallback.onAdOpenFailed(AdType.INTERSTITIAL, placement, -1, "Not ready yet");
            }
        }.start();
    }

    public void showOfferwall(String placement){
        offerwallPlacement = placement;
    }

    public void showRewardedVideo(final String placement){
        rewardedPlacement = placement;

        // Same polling as showInterstitial but with 12 tries, and it reports the request only on
        // the first pass.
        new PollingTask(false, 500, 12, false) {
            private Map.Entry<String, RewardedAd> entry = null;

            @Override
            public void prepare(int curTimes) {
                if(1 == curTimes){
                    reportAdEvent(AdType.REWARDEDVIDEO, 1, placement, null, null);
                }
            }

            @Override
            public boolean judge() {
                // Taking an entry removes it from the map, so a true result must lead to win(),
                // which shows that same entry.
                entry = takeLoadedRewardedAd();
                return entry != null && entry.getValue() != null && entry.getValue().isLoaded();
            }

            @Override
            public void win() {
                showRewardedAd(entry);
            }

            @Override
            public void lose() {
                adCallback.onAdOpenFailed(AdType.REWARDEDVIDEO, placement, -1, "Not ready yet");

                // 累计失败5次后重新加载激励视频广告
                rewardedFailCount++;
                if(rewardedFailCount >= 5){
                    rewardedFailCount = 0;
                    loadRewardedAd(rewardedAdId);

                    MainThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedAd(secondRewardedAdId);
                        }
                    }, 10 * 1000);
                }
            }
        }.start();
    }
}
