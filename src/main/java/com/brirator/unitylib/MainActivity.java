/*
 * Bridges a Unity game to an SDK adapter: the public methods take plain strings or JSON from the
 * game, turn them into SDK calls (most of them posted to the UI thread), and each SDK or ad
 * callback is turned back into a string or JSON message sent to the Unity object "sdkBridge". Init
 * and login share one pattern: a busy flag drops repeat requests, and a result that arrives before
 * the game reports ready is kept in a pending field. The next init or login call replays that kept
 * result instead of starting a new request. Key, touch and generic motion input stays blocked
 * until the splash view finishes, and onCreate must build both listeners before it calls init,
 * which hands them to the adapter.
 */
package com.brirator.unitylib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.adjust.AdjustManager;
import com.brirator.core.adapter.SdkAdapter;
import com.brirator.core.ad.callback.AdCallback;
import com.brirator.core.base.callback.SdkCallback;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.OrderInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.share.ShareParams;
import com.brirator.core.common.status.AdType;
import com.brirator.core.common.status.Platform;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.StringMap;
import com.brirator.core.common.util.VibratorUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.ToastUtil;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.sdk.LySDKManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Assigned first thing in onCreate; every bridge method and lifecycle hook below dereferences
	 * it, so they all depend on onCreate having run.
	 */
	private SdkAdapter sdkManager;
	/**
	 * Starts false and is only set true in the splash finish listener; while false, the key, touch
	 * and generic motion overrides return false without calling super, so that input is dropped.
	 */
	private boolean inputEnabled; // 游戏输入能力
	/**
	 * Set only by onGameReady and never cleared; the init and login callbacks check it to choose
	 * between sending at once and storing the result in a pending field.
	 */
	private boolean gameReady; // 游戏准备完毕
	/**
	 * Each of these three flags is set before its request is posted and cleared only in that
	 * request's callbacks, so a repeat call made while one is in flight returns without doing
	 * anything.
	 */
	private boolean queryingOrders; //是否正在查询订单
	private boolean initializing; //是否正在初始化sdk
	private boolean loggingIn; //是否正在登录

	/**
	 * Holds "0" or the failure code as text when init finishes before gameReady; onGameReady does
	 * not send it, the next init() call does and then clears it.
	 */
	private String pendingInitResult;
	/**
	 * Holds the login JSON (success or failure) when login finishes before gameReady; sent and
	 * cleared by the next login() call, like pendingInitResult.
	 */
	private String pendingLoginResult;

	private SdkCallback sdkListener;
	private AdCallback adListener;

	/**
	 * Builds a map with string values only, e.g. a failure with code 1 and des "No network!" gives
	 * statusCode "1", des "No network!" and the given gameExtra, sent as JSON to PayCallBack.
	 */
	private void sendPayCallback(int statusCode, String des, String gameExt) {
		Map<String, String> map = new ArrayMap<>();
		map.put("statusCode", statusCode + "");
		map.put("gameExtra", gameExt);
		map.put("des", des);
		unityMessage("sdkBridge", "PayCallBack", GsonUtil.getInstance().toJson(map));
	}

	/**
	 * Activity.runOnUiThread runs the task at once when already on the UI thread and queues it
	 * otherwise, so calls from the game thread run later and in order.
	 */
	private void postToUiThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * Parses the game's JSON straight into RoleInfo with Gson; the role methods below parse inside
	 * their posted task, so a malformed string fails on the UI thread.
	 */
	public RoleInfo buildGameRoleInfo(String json) {
		return GsonUtil.getInstance().fromJson(json, RoleInfo.class);
	}

	/**
	 * unity取消震动
	 */
	public void cancelVibrate() {
		postToUiThread(new Runnable() {

			@Override
			public void run() {
				VibratorUtil.getInstance().cancel(MainActivity.this);
			}
		});
	}

	/**
	 * unity关闭游戏
	 */
	public void closeGame() {
		// The adapter's exitGame runs 100 ms later through MainThreadUtil rather than at once.
		MainThreadUtil.postDelayed(new Runnable() {

			@Override
			public void run() {
				sdkManager.exitGame();
			}
		}, 100L);
	}

	/**
	 * 创建横幅广告
	 *
	 * @param placement 横幅广告位置
	 * @param position  横幅悬浮位置
	 */
	public void createBanner(String placement, int position) {
		// The banner always gets the full screen width in pixels from ScreenUtil; only placement
		// and position come from the game.
		sdkManager.createBanner(this, ScreenUtil.getInstance(this).getScreenWidth(), placement, position);
	}

	/**
	 * 销毁横幅广告
	 */
	public void destroyBanner() {
		sdkManager.destroyBanner();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The && short-circuits: while inputEnabled is false, super is never called and the event
		// is reported as not handled.
		return inputEnabled && super.dispatchKeyEvent(event);
	}

	/**
	 * 获得sdk的基本信息
	 */
	public String getBasicInfo() {
		return GsonUtil.getInstance().toJson(BasicInfo.getInstance());
	}

	public String getConfig(String key, Object defaultVal) {
		// Reads a remote config value as a string and casts the result; defaultVal is passed
		// through to the adapter.
		return (String) sdkManager.getConfig(key, FirebaseRemoteConfigHelper.STRING, defaultVal);
	}

	public int getFlavors() {
		return ConfigReader.findIntegerByName("app_flavors");
	}

	public int getNotchHeight() {
		return sdkManager.getNotchHeight(this);
	}

	public String getSdkEnvironment() {
		return ConfigReader.findStringByName("sdk_environment");
	}

	/**
	 * 获取已经验证的订阅订单信息
	 */
	public String getVerifiedSubsOrders() {
		return GsonUtil.getInstance().toJson(sdkManager.getVerifiedSubsOrders());
	}

	/**
	 * 初始化
	 */
	public void init() {
		Logger.d("start initSdk ->");
		// A second call while init is in flight returns here, so only one init request is ever
		// outstanding.
		if (initializing) {
			return;
		}
		// When init already finished before the game was ready, its stored code is replayed now
		// and no new init starts, e.g. a stored "0" reaches SdkInitCallBack at once.
		if (!TextUtils.isEmpty(pendingInitResult)) {
			unityMessage("sdkBridge", "SdkInitCallBack", pendingInitResult);
			pendingInitResult = null;
			return;
		}
		// The flag is set before posting, so a repeat call made before the task runs is still
		// dropped.
		initializing = true;
		postToUiThread(() -> sdkManager.init(MainActivity.this, sdkListener, adListener));
	}

	public boolean isAppInstalled(String packageName) {
		return ConfigReader.isAppInstalled(getApplicationContext(), packageName);
	}

	/**
	 * 是否开启日志
	 */
	public boolean isEnableLog() {
		return DebugUtils.getInstance().isEnableLog();
	}

	/**
	 * 是否连接蜂窝移动网络
	 */
	public boolean isMobileContected() {
		// Cellular means connected and not on Wi-Fi, so with no network at all this returns false.
		return isNetworkConnected() && !NetworkUtil.isWifiNetWork(getApplication());
	}

	/**
	 * 获取网络连接状态
	 */
	public boolean isNetworkConnected() {
		return NetworkUtil.isNetworkAvaiable(getApplication());
	}

	/**
	 * 登录
	 */
	public void login(String platformName) {
		if (loggingIn) {
			return;
		}
		// Same replay rule as init: a stored login result is sent to LoginCallBack and cleared,
		// and no new login starts.
		if (!TextUtils.isEmpty(pendingLoginResult)) {
			unityMessage("sdkBridge", "LoginCallBack", pendingLoginResult);
			pendingLoginResult = null;
			return;
		}
		loggingIn = true;
		postToUiThread(() -> {
			Logger.d("start login platformName:" + platformName);
			// An empty name means guest; otherwise the name is upper-cased before lookup, so
			// "guest" and "GUEST" give the same platform.
			sdkManager.login(MainActivity.this, TextUtils.isEmpty(platformName) ? Platform.GUEST : Platform.getPlatformDefByName(platformName.toUpperCase()));
		});
	}

	/**
	 * 注销
	 */
	public void logout() {
		postToUiThread(() -> {
			sdkManager.logout();
		});
	}

	public void mailto(String addr, String subject, String extra) {
		postToUiThread(() -> sdkManager.mailto(MainActivity.this, addr, subject, extra));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdkManager.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so pressing back only writes this log line and leaves the activity
		// open.
		Log.d("LyLog", "------------------onBackPressed-----------------");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sdkManager = LySDKManager.getInstance();
		// The game activity class is handed to the adapter before the full-screen request and
		// before super.onCreate.
		sdkManager.setGameActivityClazz(MainActivity.class);
		//requestFullScreen 请求全面屏，在super.onCreate前调用
		sdkManager.requestFullScreen(this);
		super.onCreate(savedInstanceState);
		// When the splash ends, input is enabled at once and "onSdkReady" goes to SdkLife 100 ms
		// later.
		sdkManager.showSplashView(this, new SplashView.OnFinishListener() {
			@Override
			public void onFinish() {
				// 闪屏结束后，开始接收游戏输入
				inputEnabled = true;
				MainThreadUtil.postDelayed(new Runnable() {

					@Override
					public void run() {
						unityMessage("sdkBridge","SdkLife","onSdkReady");
					}
				},100L);
			}
		});

		// Must be assigned before init() below, which passes this listener and adListener to the
		// adapter.
		sdkListener = new SdkCallback() {

			@Override
			public void onExit(int state) {
				Logger.d("------------");
				unityMessage("sdkBridge", "OnExitCallBack", state + "");
			}

			@Override
			public void onInitFail(int state, String des) {
				// Clearing the flag first lets a later init() call retry; the failure code is sent
				// as plain text, not JSON.
				initializing = false;
				String statusCode = state + "";
				if (gameReady) {
					unityMessage("sdkBridge", "SdkInitCallBack", statusCode);
				} else {
					pendingInitResult = statusCode;
				}
				Logger.d("code:" + state + " des:" + des);
			}

			@Override
			public void onInitSuccess() {
				initializing = false;
				// A successful init starts a guest login unless one is already running or a login
				// result is stored, so at most one login follows.
				if (!loggingIn && TextUtils.isEmpty(pendingLoginResult)) {
					login(Platform.GUEST.getPlatformName());
				}
				if (gameReady) {
					unityMessage("sdkBridge", "SdkInitCallBack", "0");
				} else {
					pendingInitResult = "0";
				}
			}

			@Override
			public void onLogin(String userId, String token) {
				loggingIn = false;
				Map<String, String> map = new ArrayMap<>();
				// Success always sends statusCode "0" with userId and token; failures below send
				// the SDK's state code and a "desc" key.
				map.put("statusCode", 0 + "");
				map.put("userId", userId);
				map.put("token", token);
				String result = GsonUtil.getInstance().toJson(map);
				if (gameReady) {
					unityMessage("sdkBridge", "LoginCallBack", result);
				} else {
					pendingLoginResult = result;
				}
				Logger.d(" userId:" + userId);
			}

			@Override
			public void onLoginFail(int state, String des) {
				loggingIn = false;
				Map<String, String> map = new ArrayMap<>();
				map.put("statusCode", state + "");
				map.put("desc", des);
				String result = GsonUtil.getInstance().toJson(map);
				if (gameReady) {
					unityMessage("sdkBridge", "LoginCallBack", result);
				} else {
					pendingLoginResult = result;
				}
				Logger.d("------------");
			}

			@Override
			public void onLogoutFail() {
				Logger.d("------------");
				unityMessage("sdkBridge", "LogoutCallBack", "-1");
			}

			@Override
			public void onLogoutSuccess() {
				Logger.d("------------");
				unityMessage("sdkBridge", "LogoutCallBack", "0");
			}

			@Override
			public void onPayFail(String gameExt, int code, String des) {
				Logger.d(gameExt + " code:" + code + " des:" + des);
				sendPayCallback(code, des, gameExt);
			}

			@Override
			public void onPaySuccess(final String gameExt) {
				Logger.d(gameExt);
				sendPayCallback(0, "", gameExt);
			}

			@Override
			public void onQueryOrderFail() {
				// Failure sends an empty string, while success always sends a JSON array, "[]"
				// when there are no orders, so the game can tell the two apart.
				queryingOrders = false;
				unityMessage("sdkBridge", "QueryOrderCallBack", "");
			}

			@Override
			public void onQueryOrderSuccess(List<Object> orders) {
				// 避免向unity返回null
				if (orders == null) {
					orders = new ArrayList<>();
				}
				queryingOrders = false;
				String result = GsonUtil.getInstance().toJson(orders);
				unityMessage("sdkBridge", "QueryOrderCallBack", result);
			}

			@Override
			public void onShareCancel(String platform) {
				Map<String, String> map = new ArrayMap<>();
				// Share status codes: "0" success, "1" cancel, "2" error, each with the platform
				// name.
				map.put("statusCode", "1");
				map.put("platform", platform);
				unityMessage("sdkBridge", "ShareCallBack", GsonUtil.getInstance().toJson(map));
				Logger.d("platform:" + platform);
			}

			@Override
			public void onShareError(String platform) {
				Map<String, String> map = new ArrayMap<>();
				map.put("statusCode", "2");
				map.put("platform", platform);
				unityMessage("sdkBridge", "ShareCallBack", GsonUtil.getInstance().toJson(map));
				Logger.d("platform:" + platform);
			}

			@Override
			public void onShareSuccess(String platform) {
				Map<String, String> map = new ArrayMap<>();
				map.put("statusCode", "0");
				map.put("platform", platform);
				unityMessage("sdkBridge", "ShareCallBack", GsonUtil.getInstance().toJson(map));
				Logger.d("platform:" + platform);
			}
		};

		// Ad events map to callbackType codes: 1 opened, 2 open failed, 3 closed, 4 offerwall
		// credited, 5 clicked.
		adListener = new AdCallback() {
			@Override
			public void onAdClicked(AdType adType, String placementName) {
				Logger.d("AD callback ->" + adType.toString() + " placementName:" + placementName);
				// Only the offerwall credit event fills credits and totals; the others send zeros
				// and false.
				sendAdCallbackInfo(adType, placementName, 5, false, 0, 0, false);
			}

			@Override
			public void onAdClosed(AdType adType, String placementName, boolean callbackRewarded) {
				Logger.d("AD callback ->" + adType.toString() + " placementName:" + placementName + " rewarded:" + callbackRewarded);
				sendAdCallbackInfo(adType, placementName, 3, callbackRewarded, 0, 0, false);
			}

			@Override
			public void onAdOpenFailed(AdType adType, String placementName, int code, String msg) {
				Logger.d("AD callback ->" + adType.toString() + " placementName:" + placementName + " code:" + code + " msg:" + msg);
				sendAdCallbackInfo(adType, placementName, 2, false, 0, 0, false);
			}

			@Override
			public void onAdOpened(AdType adType, String placementName) {
				Logger.d("AD callback ->" + adType.toString() + " placementName:" + placementName);
				sendAdCallbackInfo(adType, placementName, 1, false, 0, 0, false);
			}

			@Override
			public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placementName) {
				Logger.d("AD callback ->credits:" + credits + " totalCredits:" + totalCredits + "totalCreditsFlag:" + totalCreditsFlag + " placementName:" + placementName);
				sendAdCallbackInfo(AdType.OFFERWALL, placementName, 4, false, credits, totalCredits, totalCreditsFlag);
			}
		};
		// The update message carries no data; the orders themselves are read through
		// getVerifiedSubsOrders.
		sdkManager.setVerifiedSubsOrderUpdateListener(new SdkAdapter.VerifiedSubsOrderUpdateListener() {
			@Override
			public void onUpdate() {
				unityMessage("sdkBridge", "OnSubsOrderUpdated", "");
			}
		});

		// The vibrator helper is set up 3000 ms after creation, not during onCreate.
		MainThreadUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				VibratorUtil.getInstance().init(MainActivity.this);
			}
		},3000L);
		// Runs after both listeners exist; gameReady is still false, so a result arriving before
		// onGameReady is stored as pending.
		init();
		// A non-empty ad id from AdjustManager starts a guest login right away; if init success
		// also asks for one, the loggingIn flag or the stored result blocks the second.
		if (!TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId())) {
			login(Platform.GUEST.getPlatformName());
		}

		sdkManager.setOnCutoutChangeListener(this, new SdkAdapter.CutoutListener() {
			@Override
			public void onCutoutChange(int[] rects) {
				// The cutout rectangles go to Unity as a flat JSON number array.
				String json = GsonUtil.getInstance().toJson(rects);
				Logger.d("OnCutoutChange:" + json);
				unityMessage("sdkBridge","OnCutoutChange", json);
			}
		});
	}

	public void onCreateRoleFail(final String errCode, final String errInfo) {
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.onCreateRoleFail(errCode, errInfo);
			}
		});
	}

	public void onCreateRoleSuc(final String jsonStr) {
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.onCreateRoleSuc(buildGameRoleInfo(jsonStr));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * unity加载完毕，通知sdk
	 */
	public void onGameReady() {
		// Set on the calling thread before the adapter is told; any stored init or login result is
		// not sent here but waits for the next init or login call.
		gameReady = true;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sdkManager.onGameReady();
			}
		});
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return inputEnabled && super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return inputEnabled && super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return inputEnabled && super.onKeyUp(keyCode, event);
	}

	public void onLoginServerFail(final String errCode, final String errInfo) {
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.onLoginServerFail(errCode, errInfo);
			}
		});
	}

	public void onLoginServerSuc(final String jsonStr) {
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.onLoginServerSuc(buildGameRoleInfo(jsonStr));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		sdkManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return inputEnabled && super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		sdkManager.onWindowFocusChanged(this, hasFocus);
	}

	/**
	 * 打开当前应用商店的对应页面
	 */
	public void openMarketDetailPage() {
		postToUiThread(() -> sdkManager.openMarketDetailPage(MainActivity.this));
	}

	/**
	 * 查询历史订单
	 */
	public void queryHistoryOrders() {
		Logger.d("start queryHistoryOrders ->");
		if (queryingOrders) {
			return;
		}
		queryingOrders = true;
		postToUiThread(() -> sdkManager.queryHistoryOrder(MainActivity.this));
	}

	/**
	 * 评价游戏
	 */
	public void rateUs() {
		postToUiThread(() -> sdkManager.rateUs(MainActivity.this));
	}

	/**
	 * Booleans are sent as 1 or 0, e.g. a rewarded video closed with reward gives callbackType 3,
	 * rewarded 1, credits 0, totalCredits 0, totalCreditsFlag 0.
	 */
	public void sendAdCallbackInfo(AdType adType, String placementName, int callbackType, boolean rewarded, int credits, int totalCredits, boolean totalCreditsFlag) {
		StringMap map = new StringMap();
		map.put("adType", adType.type);
		map.put("placementName", placementName);
		map.put("callbackType", callbackType);
		map.put("rewarded", rewarded ? 1 : 0);
		map.put("credits", credits);
		map.put("totalCredits", totalCredits);
		map.put("totalCreditsFlag", totalCreditsFlag ? 1 : 0);
		unityMessage("sdkBridge", "AdCallBack", GsonUtil.getInstance().toJson(map));
	}

	public void sensorsTrack(String jsonStr) {
		// The JSON is parsed on the calling thread; only the adapter call is posted. It reads the
		// keys "eventId" and "properties".
		final StringMap json = GsonUtil.getInstance().fromJson(jsonStr, new TypeToken<StringMap>() {
		}.getType());
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.sensorsTrack(json.getString("eventId"), json.getMap("properties"));
			}
		});
	}

	/**
	 * 设置用户属性
	 *
	 * @param jsonStr 用户属性(键值对格式的json字符串)
	 */
	public void setUserProperty(String jsonStr) {
		// Parsed and passed to the adapter on the calling thread, not posted to the UI thread.
		ArrayMap<String, String> properties = GsonUtil.getInstance().fromJson(jsonStr, new TypeToken<ArrayMap<String, String>>() {
		}.getType());
		sdkManager.setAdUserProperty(properties);
	}

	/**
	 * 分享内容
	 *
	 * @param jsonStr 内容及分享平台信息(包含shareUrl, sharePlatform, templateId, imgPath, extra)
	 */
	public void share(String jsonStr) {
		Logger.d("start shareWithFb ->");
		StringMap params = GsonUtil.getInstance().fromJson(jsonStr, new TypeToken<StringMap>() {
		}.getType());
		// The remote config value for "sdk_shareurl" takes precedence; the game's shareUrl is used
		// only as its default.
		String shareUrl = getConfig("sdk_shareurl", params.getString("shareUrl"));
		final ShareParams shareInfo = ShareParams.newBuilder().sharePlatform(params.getString("sharePlatform")).shareUrl(shareUrl).templateId(params.getString("templateId")).imgPath(params.getString("imgPath")).extra(params.getMap("extra")).build();
		postToUiThread(() -> sdkManager.share(MainActivity.this, shareInfo));
	}

	/**
	 * 进行sdk定制的退出弹窗提示
	 */
	public void showExitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.showExitDialog(MainActivity.this);
			}
		});
	}

	/**
	 * 插屏广告
	 *
	 * @param placement 广告位置
	 */
	public void showInterstitial(String placement) {
		// Like the offerwall and rewarded video calls below, this calls the adapter on the
		// caller's thread without posting.
		sdkManager.showInterstitial(placement);
	}

	/**
	 * 积分墙广告
	 *
	 * @param placement 广告位置
	 */
	public void showOfferwall(final String placement) {
		sdkManager.showOfferwall(placement);
	}

	/**
	 * 查看隐私政策页面
	 */
	public void showPrivacyPolicy() {
		postToUiThread(() -> sdkManager.showPrivacyPolicy(MainActivity.this));
	}

	/**
	 * 激励视频广告
	 *
	 * @param placement 广告位置名称
	 */
	public void showRewardedVideo(final String placement) {
		sdkManager.showRewardedVideo(placement);
	}

	/**
	 * 查看条款服务页面
	 */
	public void showTermsOfService() {
		postToUiThread(() -> sdkManager.showTermsOfService(MainActivity.this));
	}

	/**
	 * 弹出浮动文字提示
	 *
	 * @param content 内容提示
	 */
	public void showToast(String content) {
		postToUiThread(() -> ToastUtil.showShortTimeToast(MainActivity.this, content));
	}

	public void showWebDialog(String platform, String url) {
		// The web dialog is built with null as its last argument and shown in the same UI-thread
		// task.
		postToUiThread(() -> sdkManager.createWebDialog(MainActivity.this, platform, url, null).show());
	}

	/**
	 * 统一支付接口(无网络时直接回调支付失败)
	 *
	 * @param productCode 商品编码
	 * @param amount      金额
	 * @param currency    币种
	 * @param gameOrderId 游戏订单号
	 * @param gameExt     游戏透传参数
	 */
	public void startPay(String productCode, String amount, String currency, String gameOrderId, String gameExt) {
		Logger.d("start startPay ->");
		// Without a network the pay callback fires at once with status 1 and "No network!", and no
		// order is built or sent.
		if (!NetworkUtil.isNetworkAvaiable(this)) {
			Logger.d("networkAvailable ->");
			sendPayCallback(1, "No network!", gameExt);
			return;
		}
		// The order goes through the "googlepay" channel.
		final OrderInfo orderInfo = new OrderInfo.OrderInfoBuilder().gameOrderId(gameOrderId).gameExt(gameExt).productCode(productCode).amount(amount).currency(currency).build();
		// The order is built on the calling thread; only the pay call runs on the UI thread.
		postToUiThread(() -> sdkManager.pay(MainActivity.this, orderInfo, "googlepay"));
	}

	public void trackEvent(String eventName, String properties) {
		// properties is a JSON object of strings; the channel is this build's SDK channel.
		final Map<String, String> map = GsonUtil.getInstance().fromJson(properties, new TypeToken<Map<String, String>>() {
		}.getType());
		// The channel id is turned into a string by concatenation; the properties map is parsed
		// before posting.
		postToUiThread(() -> sdkManager.trackEvent(eventName, BasicInfo.getInstance().getChannelId() + "", map));
	}

	public void unityLog(String log) {
		Logger.d(log);
	}

	/**
	 * 向unity发送消息
	 */
	public void unityMessage(String objectName, String methodName, String msg) {
		// Every result in this class goes through here, addressed by object name and method name
		// with one string payload.
		UnityPlayer.UnitySendMessage(objectName, methodName, msg);
	}

	public void updateRoleInfo(final String jsonStr) {
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				sdkManager.updateRoleInfo(buildGameRoleInfo(jsonStr));
			}
		});
	}

	/**
	 * unity提供想要震动的毫秒和振幅
	 */
	public void vibrate(final long[] timings, final int[] amplitudes, final int repeat) {
		postToUiThread(new Runnable() {

			@Override
			public void run() {
				// The timing and amplitude arrays and the repeat value are passed to VibratorUtil
				// unchanged.
				VibratorUtil.getInstance().vibrate(MainActivity.this, timings, amplitudes, repeat);
			}
		});
	}
}
