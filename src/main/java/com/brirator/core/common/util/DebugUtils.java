/*
 * Singleton that decides whether logging is on, letting a key-value map read from a debug file
 * override the caller's choice, and that reports whether the configured environment is "dev".
 * setDebugMap has to run before the override can apply. Until then debugConfig is null and only
 * the value passed to enableLog counts.
 */
package com.brirator.core.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class DebugUtils {
    private static DebugUtils instance;
    private boolean logEnabled;
    private static HashMap<String,String> debugConfig;
    private String environment;

    private DebugUtils() {
        // Creating the instance prepares the debug log file from the application context.
        DebugLogFile.initLogFile(ActivityTracker.getApplicationContext());
    }


    public static DebugUtils getInstance(){
        if (instance==null){
            instance = new DebugUtils();
        }
        return instance;
    }

    public static void setDebugMap(){
        try {
            // A read failure is only logged, and debugConfig keeps its previous value, which is
            // null on the first call.
            debugConfig = DebugLogFile.readFile(DebugLogFile.getLogFile());
        }catch (Exception e){
            Log.d("LyLog", "获取debug标示失败");
        }

    }

    public void enableLog(boolean logEnabled) {
        // "openLog" = "1" in the debug file forces logging on
        if (debugConfig!=null){
            String openLog=  debugConfig.get("openLog");
            if (TextUtils.isEmpty(openLog)){
            }else{
                if("1".equals(openLog)){
                    this.logEnabled = true;
                    return;
                }
            }
        }
        this.logEnabled = logEnabled;
    }

    public boolean isDebugMode() {
        // The environment string is looked up once and cached, and later calls reuse it.
        if (TextUtils.isEmpty(environment)) {
            environment = ConfigReader.findStringByName("sdk_environment");
        }
        return "dev".equalsIgnoreCase(environment.trim());
    }


    public boolean isEnableLog() {
        // The override is checked again on every call, so a map loaded after enableLog still
        // forces logging on. The override can only turn logging on, never off.
        if (debugConfig!=null){
            String openLog=  debugConfig.get("openLog");
            if (TextUtils.isEmpty(openLog)){
            }else{
                if("1".equals(openLog)){
                    this.logEnabled = true;
                }
            }
        }
        return logEnabled;
    }
}
