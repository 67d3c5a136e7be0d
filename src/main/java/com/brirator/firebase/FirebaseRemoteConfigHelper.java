/*
 * Wraps a Firebase Remote Config instance in a singleton that must be set up by init, which
 * FirebaseManager calls on application create. init picks the fetch interval, loads the XML
 * defaults, then fetches and activates server values. When that succeeds, the sorted abkey_
 * entries are joined into an abTestFlag string stored through SpStore. Before init, getConfig
 * returns the caller's default and setDefaults does nothing.
 */
package com.brirator.firebase;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.SpStore;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Firebase远程配置帮助类
 *
 */
public class FirebaseRemoteConfigHelper {
    /**
     * Type names accepted by getConfig. Any other value, including null, makes getConfig read the
     * value as a string.
     */
    public static final String STRING = "STRING";
    public static final String LONG = "LONG";
    public static final String DOUBLE = "DOUBLE";
    public static final String BOOLEAN = "BOOLEAN";
    public static final String BYTEARRAY = "BYTEARRAY";

    /**
     * Set only by init.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * 是否已经被初始化
     */
    private boolean initialized;

    private FirebaseRemoteConfigHelper() {
    }

    private static class InstanceHolder {
        private static final FirebaseRemoteConfigHelper INSTANCE = new FirebaseRemoteConfigHelper();
    }

    /**
     * Returns true and logs an error when init has not run, so callers can bail out with a single
     * test.
     */
    private boolean isNotInitialized() {
        if (initialized)
            return false;
        Logger.e("请先调用 init 方法！");
        return true;
    }

    /**
     * 懒汉单例
     */
    public static FirebaseRemoteConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取所有远程参数
     *
     * @return 所有配置
     */
    public Map<String, FirebaseRemoteConfigValue> getAllConfigs() {
        return remoteConfig.getAll();
    }

    /**
     * 根据key获取远程参数，如果获取不到返回默认值defaultValue
     *
     * @param key          键
     * @param type         类型
     * @param defaultValue 默认值
     * @return 获取到的值
     */
    public Object getConfig(String key, String type, Object defaultValue) {
        // Both a missing key and a call before init yield defaultValue. Otherwise the type string
        // picks the conversion, e.g. LONG returns a boxed Long as Object.
        if (isNotInitialized() || (remoteConfig.getAll().get(key) == null)) {
            return defaultValue;
        }
        if (LONG.equals(type)) {
            return remoteConfig.getAll().get(key).asLong();
        } else if (DOUBLE.equals(type)) {
            return remoteConfig.getAll().get(key).asDouble();
        } else if (BYTEARRAY.equals(type)) {
            return remoteConfig.getAll().get(key).asByteArray();
        } else if (BOOLEAN.equals(type)) {
            return remoteConfig.getAll().get(key).asBoolean();
        } else {
            return remoteConfig.getAll().get(key).asString();
        }
    }

    /**
     * 根据自身需求设置或覆盖默认Firebase远程配置选项
     *
     * @param context Context
     */
    public void init(Context context) {
        // The flag is set before any Firebase work, so a second call returns at once even if the
        // first one failed partway.
        if (initialized) {
            return;
        }
        initialized = true;

        //获取远程配置实例
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Zero turns off fetch throttling and is used in debug mode or when the CONFIG_STALE
        // preference is true. Otherwise fetched values are reused for 1800 seconds before the
        // server is asked again.
        long minimumFetchIntervalInSeconds;
        //每1800秒(30分钟)获取一次远程配置
        if (DebugUtils.getInstance().isDebugMode() ||
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("CONFIG_STALE", false)) {
            // 如果在调试模式下，总是更新参数，不缓存配置
            minimumFetchIntervalInSeconds = 0;
        } else {
            minimumFetchIntervalInSeconds = 1800;
        }

        //设置远程配置实例的配置
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
                .build();
        // Settings are applied before fetchAndActivate so the chosen interval governs this first
        // fetch.
        remoteConfig.setConfigSettings(remoteConfigSettings);
        // The in-app defaults, whose abkey_ entries make the abTestFlag below
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        //从服务器获取并激活新值
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Runs asynchronously after init returns. On failure the stored abTestFlag is left
                // as it was.
                Logger.d("fetch remote config:" + task.isSuccessful());
                if (task.isSuccessful()) {
                    // 将实验标记存储在本地
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = remoteConfig.getAll().keySet();
                    // Natural string order keeps the flag stable across runs: abkey_b=2 and
                    // abkey_a=1 give "abkey_a=1&abkey_b=2".
                    Set<String> sortSet = new TreeSet<String>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    sortSet.addAll(keys);
                    for (String key : sortSet) {
                        if (key.startsWith("abkey_")) {
                            sb.append(key).append("=")
                                    .append(remoteConfig.getAll().get(key).asString()).append("&");
                        }
                    }
                    // Each entry ends with "&", so the length test holds whenever at least one
                    // abkey_ key exists, and the trailing "&" is cut off. With none, the stored
                    // flag is removed.
                    if (sb.length() > 1) {
                        String abTestFlag = sb.subSequence(0, sb.length() - 1).toString();
                        sb.setLength(0);
                        SpStore.setString("abTestFlag", abTestFlag);
                    } else {
                        SpStore.remove("abTestFlag");
                    }
                }
            }
        });
    }

    /**
     * 设置默认参数
     *
     * @param defaults defaults
     */
    public void setDefaults(Map<String, Object> defaults) {
        // Before init this only logs an error and drops the defaults.
        if (isNotInitialized()) {
            return;
        }
        remoteConfig.setDefaults(defaults);
    }
}
