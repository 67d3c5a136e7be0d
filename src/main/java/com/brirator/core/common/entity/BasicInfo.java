/*
 * Collects, once per process, the device, app, configuration and locale values the SDK reports,
 * and hands them out as one shared lazily built instance. The private constructor reads configured
 * ids, build properties, device identifiers, package version, screen size and density, network
 * type and locale. InstanceHolder builds it on first access, using the application context from
 * ActivityTracker, which the constructor dereferences, so that context must be available before
 * the first getInstance call. After that, each getInstance call re-reads network type, language
 * and region, and fills abTestFlag and adjustAdId while they are still empty.
 */
package com.brirator.core.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.DebugLogFile;
import com.brirator.core.common.util.DeviceUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.Utils;

import java.util.Locale;

/**
 * sdk初始化所需数据
 */
public class BasicInfo {
    /**
     * sdk版本号
     */
    private String sdkVersion = "";
    /**
     * 操作系统版本，Android 6.0
     */
    private String osVersion = "";
    /**
     * 手机制造商，HUAWEI
     */
    private String manufacturer = "";
    /**
     * 机型, Huawei Mate 20
     */
    private String model = "";
    /**
     * 手机的IMEI
     */
    private String imei = "";
    /**
     * 手机的IMSI
     */
    private String imsi = "";
    /**
     * 手机的 DeviceId
     */
    private String deviceId = "";

    /**
     * 唯一标识
     */
    private String uniqueId = "";

    /**
     * 归因追踪标识
     */
    private String adjustAdId = "";

    /**
     * 游戏内部标定的游戏ID
     */
    private int gameId;

    /**
     * 游戏渠道
     */
    private int channelId;
    /**
     * Second channel id, read in the constructor from the config entry lyChannelIdSecond and never
     * changed afterwards.
     */
    private int channelIdSecond;

    /**
     * 游戏版本号
     */
    private int versionCode = 0;
    /**
     * 游戏版本名称
     */
    private String versionName = "";

    /**
     * 游戏包名
     */
    private String packageName = "";

    /**
     * 终端类型：1-android
     */
    private int terminal;

    /**
     * 屏幕宽，单位px
     */
    private int screenWidth;
    /**
     * 屏幕高，单位px
     */
    private int screenHeight;
    /**
     * Density value
     */
    private int densityDpi;

    /**
     * 网络类型
     */
    private String networkType = "";

    /**
     * 语言类型: en-英语，zh-中文，fr-法语
     */
    private String language = "";

    /**
     * 地区
     */
    private String regions = "";

    /**
     * 游戏ab测试
     */
    private String abTestFlag = "";


    /**
     * Private, so the only instance is the one InstanceHolder creates. Values set here for ids,
     * device, package and screen stay fixed for the life of the process; networkType, language,
     * regions, abTestFlag and adjustAdId are overwritten or filled in later by getInstance.
     */
    private BasicInfo(Context context) {

        // Integer config values are looked up by name; what a missing name yields is left to
        // ConfigReader.
        gameId = ConfigReader.findIntegerByName(context, "briraTorId");
        channelId = ConfigReader.findIntegerByName(context, "lyChannelId");
        channelIdSecond = ConfigReader.findIntegerByName(context, "lyChannelIdSecond");

        // The SDK version is a fixed literal in code, not read from the package or config.
        sdkVersion = "1.3.3";
        osVersion = Build.VERSION.RELEASE;
        // Only a null manufacturer becomes "UNKNOWN"; an empty one stays empty. The model below
        // uses TextUtils.isEmpty, so both null and empty become "UNKNOWN".
        manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();

        model = !TextUtils.isEmpty(Build.MODEL
        ) ? Build.MODEL.trim() : "UNKNOWN";
        terminal = 1;
        imei = DeviceUtil.getIMEI(context);
        imsi = DeviceUtil.getIMSI(context);

        // deviceId and uniqueId hold the same string, so getDeviceId and getUniqueId always return
        // equal values.
        deviceId = DebugLogFile.readUniqueId(context);
        uniqueId = deviceId;

        // Checking for the class by name first keeps the AdjustManager reference from being
        // reached when that class is absent; in that case adjustAdId stays "" until getInstance
        // tries again.
        if (Utils.isClazzExist("com.brirator.adjust.AdjustManager")) {
            adjustAdId = AdjustManager.getInstance().getAdjustAdId();
        }

        PackageManager manager = context.getPackageManager();
        // If the package lookup fails, the stack trace is printed and construction goes on with
        // versionCode 0 and versionName "".
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        packageName = context.getPackageName();

        // Width and height come from ScreenUtil, in px; density is read separately from the
        // default display's metrics.
        screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        screenHeight = ScreenUtil.getInstance(context).getScreenHeight();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;


        // Network type and locale values set here are first values only; getInstance overwrites
        // them on every call, including the first.
        networkType = NetworkUtil.getNetworkType(context);

        language = Locale.getDefault().getLanguage();

        regions = Locale.getDefault().getCountry();

        // A stored flag is used only when non-empty; TextUtils.isEmpty treats null and "" alike,
        // so this path never leaves abTestFlag null.
        String storedAbTestFlag = SpStore.getString("abTestFlag");

        if (!TextUtils.isEmpty(storedAbTestFlag)) {
            abTestFlag = storedAbTestFlag;
        }

    }

    /**
     * Returns the one shared instance, so changes made here are seen by every holder of it. On the
     * first call, class initialization runs the constructor and the refresh steps below then read
     * network and locale a second time.
     */
    public static BasicInfo getInstance() {
        BasicInfo instance = InstanceHolder.BASICINFO;

        // Re-read on every call so the value follows the current connection, using the application
        // context from ActivityTracker.
        instance.networkType = NetworkUtil.getNetworkType(ActivityTracker.getApplicationContext());

        instance.language = Locale.getDefault().getLanguage();

        instance.regions = Locale.getDefault().getCountry();

        // Filled only while still empty. Example: empty at start, later "B" is stored, so the next
        // call picks up "B"; if "C" is stored after that, the instance keeps "B".
        if (TextUtils.isEmpty(instance.abTestFlag)) {
            String storedAbTestFlag = SpStore.getString("abTestFlag");

            if (!TextUtils.isEmpty(storedAbTestFlag)) {
                instance.abTestFlag = storedAbTestFlag;
            }
        }

        // Same late fill for the tracking id: it may be empty when the instance is built, and once
        // a non-empty value is held it is never re-read.
        if (TextUtils.isEmpty(instance.adjustAdId) && Utils.isClazzExist("com.brirator.adjust.AdjustManager")) {
            instance.adjustAdId = AdjustManager.getInstance().getAdjustAdId();
        }
        return instance;
    }

    public String getAdjustAdId() {
        return adjustAdId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelIdSecond() {
        return channelIdSecond;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLanguage() {
        return language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRegions() {
        return regions;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getTerminal() {
        return terminal;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The JVM runs this initializer once, on first access to BASICINFO, which makes construction
     * lazy. If the constructor throws, class initialization fails and later accesses throw
     * NoClassDefFoundError.
     */
    private static class InstanceHolder {
        private static BasicInfo BASICINFO = new BasicInfo(
                ActivityTracker.getApplicationContext()
        );
    }
}
