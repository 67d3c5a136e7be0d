/*
 * Looks up resources and manifest meta-data by name at runtime, using Resources.getIdentifier in
 * the context's own package. A missing name, which gives identifier 0, turns into a default
 * instead of an exception. Most methods use ActivityTracker's stored context, so
 * ActivityTracker.init must run first; the overloads that take a Context work without it. The
 * meta-data readers share one private lookup and differ only in how they convert the raw Bundle
 * value. The remaining helpers cover the app's name, icon and resources, version codes,
 * installed-package checks, locale switching and bitmap decoding.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Resources looked up by name in the context's own package, on ActivityTracker's context unless
 * one is given. Missing names give "" / an empty array / def / 0 / null; meta-data likewise.
 */
public final class ConfigReader {

    private static Context ctx() {
        return ActivityTracker.getApplicationContext();
    }

    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and every finder
        // checks for that value.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A null or empty lang keeps the device locale and returns context as it is. Otherwise the
     * context's resources are switched to lang in place.
     */
    public static Context changeLocale(Context context, String lang) {
        if (TextUtils.isEmpty(lang)) {
            return context;
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Underscores become hyphens, so a value such as "zh_CN" parses as the language tag
        // "zh-CN".
        config.setLocale(Locale.forLanguageTag(lang.replace('_', '-')));
        // The Configuration object from getConfiguration is modified and pushed back. Every user
        // of these Resources sees the new locale, and the context returned is the same object that
        // was passed in.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    public static boolean findBoolByName(String name, boolean def) {
        int id = id(ctx(), name, "bool");
        // For example, a missing bool resource returns def instead of throwing
        // Resources.NotFoundException.
        return id == 0 ? def : ctx().getResources().getBoolean(id);
    }

    public static String findStringByName(String name) {
        return findStringByName(ctx(), name);
    }

    public static String findStringByName(Context context, String name) {
        int id = id(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Returns 0 when the name is absent, so callers must check before passing the id to getString.
     */
    public static int findStringIdByName(String name) {
        return id(ctx(), name, "string");
    }

    public static String[] findStringArrayByName(String name) {
        int id = id(ctx(), name, "array");
        return id == 0 ? new String[0] : ctx().getResources().getStringArray(id);
    }

    public static int findIntegerByName(String name) {
        return findIntegerByName(ctx(), name);
    }

    public static int findIntegerByName(Context context, String name) {
        int id = id(context, name, "integer");
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    public static int findDrawableIdByName(String name) {
        return id(ctx(), name, "drawable");
    }

    public static Drawable findDrawableByName(String name) {
        int id = findDrawableIdByName(name);
        // The 0 check comes first because Resources.getDrawable throws for an id that does not
        // exist.
        return id == 0 ? null : ctx().getResources().getDrawable(id);
    }

    public static int findColorByName(String name) {
        int id = id(ctx(), name, "color");
        return id == 0 ? 0 : ctx().getResources().getColor(id);
    }

    public static ColorStateList findColorStateListByName(String name) {
        return ctx().getResources().getColorStateList(id(ctx(), name, "color"));
    }

    public static int findStyleIdByName(String name) {
        return id(ctx(), name, "style");
    }

    private static Object metaData(String key) {
        try {
            // Meta-data comes from the manifest's application element. The bundle is null when the
            // manifest declares none.
            Bundle bundle = ctx().getPackageManager().getApplicationInfo(ctx().getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return bundle == null ? null : bundle.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is treated like a missing key.
            return null;
        }
    }

    /**
     * Read as a Number, since the manifest stores numbers as Integer or Float; a String is parsed.
     */
    public static long getApplicationLongMetaData(String key) {
        Object value = metaData(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Falls back to parsing text. For example, the String " 42 " gives 42, while a missing key
        // becomes "null", fails to parse and gives 0.
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getApplicationIntMetaData(String key) {
        Object value = metaData(key);
        // Unlike the long reader, this does not parse String values; they give 0. A Float is
        // truncated, so 2.7 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static String getApplicationMetaData(String key) {
        Object value = metaData(key);
        // Numbers and booleans come back in string form; for example, Integer 5 gives "5".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getApplicationMetaBooleanData(String key) {
        // Only a real Boolean true counts. The String "true", or a missing key, gives false.
        return Boolean.TRUE.equals(metaData(key));
    }

    public static int getApkVersionCode(Context context, String packageName) {
        try {
            // Flags 0 request no extra package data, and a package that is not installed gives 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName() {
        return ctx().getApplicationInfo().loadLabel(ctx().getPackageManager()).toString();
    }

    public static int getAppIcon() {
        return ctx().getApplicationInfo().icon;
    }

    public static Resources getAppResources() {
        return ctx().getResources();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the package exists matters; the returned PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        // BitmapFactory accepts null options and then decodes with its defaults.
        return BitmapFactory.decodeFile(path, options);
    }
}
