/*
 * Measures the screen, detects and remembers whether the display has a cutout and how deep it is,
 * and puts activity windows into fullscreen or immersive modes around it. A lazily created
 * singleton records the screen size from the first context it receives, storing the longer side as
 * the width. requestFullScreen and handleNotchInScreen run detection only while the answer is
 * unknown. On newer platforms the answer comes from window insets, through one shared decor-view
 * listener that fans out to every registered listener, and results are persisted in SpStore so
 * later launches can skip detection. hideNavigationBar then picks non-fullscreen immersive mode
 * for portrait with a cutout, or full immersive mode otherwise.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenUtil {
    /**
     * Marks that initScreenSize has started. getInstance checks it before measuring.
     */
    private static volatile boolean initialized;
    private volatile static ScreenUtil instance;
    /**
     * Orientation of this package's launch activity, resolved once by getLauncherOrientation.
     */
    private volatile Integer launcherOrientation;
    private int screenWidth;
    private int screenHeight;
    /**
     * Cutout depth in pixels. It is null until read from SpStore or measured from insets.
     */
    private Integer notchHeight;
    /**
     * Tri-state value: null means not yet known, so callers consult SpStore or run detection.
     */
    private Boolean hasNotch;
    /**
     * Cached config flag saying whether content may extend into the cutout.
     */
    private Boolean useCutout;

    /**
     * Listeners that the shared insetListener fans out to. The list is created and appended to
     * only inside the main-queue runnable.
     */
    private List<OnApplyWindowInsetsListener> insetListeners;
    /**
     * The single listener installed on the decor view. It is created once, so later registrations
     * only join the list.
     */
    private OnApplyWindowInsetsListener insetListener;


    /**
     * Resources of the context used for measuring, set in initScreenSize.
     */
    public Resources res;

    /**
     * Error is caught as well because the field does not exist below API 28.
     */
    private void setCutoutMode(Window window, int mode) {
        try {
            // The attributes are read, changed and written back, because changing the field on the
            // copy does not apply it to the window until setAttributes.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = mode;
            window.setAttributes(layoutParams);
        } catch (Exception ex) {
            Log.e("LyLog", "setCutoutMode Exception:" + ex.getMessage());
        } catch (Error e) {
            Log.e("LyLog", "setCutoutMode Error:" + e.getMessage());
        }
    }

    // All registered listeners share one insets listener on the current activity's decor view
    private void addInsetListener(OnApplyWindowInsetsListener listener) {
        // The list and the shared listener are touched only inside this runnable on the main
        // queue.
        MainThreadUtil.runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (insetListeners == null) {
                    insetListeners = new ArrayList<>();
                }
                insetListeners.add(listener);

                if (insetListener == null) {
                    insetListener = new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                            // Each registered listener sees the same insets. Their return values
                            // are ignored, and the original insets are passed on unchanged.
                            for (OnApplyWindowInsetsListener insetListener : insetListeners) {
                                insetListener.onApplyWindowInsets(v, windowInsetsCompat);
                            }
                            return windowInsetsCompat;
                        }
                    };
                    // Only the activity that is current at the first registration gets the
                    // listener, because later calls find insetListener already set.
                    Activity activity = ActivityTracker.getCurrentActivity();
                    ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(),insetListener);
                }
            }
        });

    }

    private static boolean hasAnyNotch(Context context){
        // Returns true if any of the reflective or feature-flag checks reports a cutout. The
        // checks run left to right and stop at the first true.
        return hasHuaweiNotch(context) || hasOppoNotch(context) || hasVivoNotch(context) || hasNotchFeature(context);
    }


    private static boolean hasNotchFeature(Context context){
        return context.getPackageManager().hasSystemFeature("android.hardware.notch_support");
    }

    public static int countTextSize(Context context, float textSize) {
        // Text size is scaled like any vertical length. With screenHeight 720, a size of 30
        // becomes 720 × 30 / 1080 = 20 pixels.
        return getInstance(context).getVerticalPX(textSize);
    }

    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasHuaweiNotch(Context context) {
        if (context==null){
           return false;
        }
        try {
            // Loads a class by name through reflection and invokes its static no-argument method.
            // If the class or method is absent on the device, the exception makes the result
            // false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasVivoNotch(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Uses the same reflective pattern with one int argument. Any failure counts as no
            // cutout.
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    private void initScreenSize(Context context) {
        // This is set before measuring, so a failure below still counts as initialized.
        initialized = true;
        res = context.getResources();
        try {
            Activity activity = null;
            // An Activity context is used directly. Otherwise the tracked current activity
            // supplies the window manager.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = ActivityTracker.getCurrentActivity();
            }
            int widthPixels = 0;
            int heightPixels = 0;
            if (activity != null) {
                Point realSize = new Point();
                // getRealSize includes the system bar areas. On older platforms getSize returns
                // the app's usable area, which can be smaller.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
                } else {
                    activity.getWindowManager().getDefaultDisplay().getSize(realSize);
                }
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } else {
                // With no activity at all, the application's display metrics supply the size.
                DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
            // Width is always the longer side
            if (widthPixels > heightPixels) {
                screenWidth = widthPixels;
                screenHeight = heightPixels;
            } else {
                screenWidth = heightPixels;
                screenHeight = widthPixels;
            }
        } catch (Exception e) {
            // On any failure the size falls back to 1920 by 1080.
            e.printStackTrace();
            screenWidth = 1920;
            screenHeight = 1080;
        }
    }

    public static ScreenUtil getInstance(Context context) {
        // Double-checked locking on the volatile instance. The context is used only when the
        // instance is first created, and later calls ignore it. If that first context is null, the
        // size stays 0 by 0.
        if (instance == null) {
            synchronized (ScreenUtil.class) {
                if (instance == null) {
                    instance = new ScreenUtil();
                    if (context != null && !initialized) {
                        instance.initScreenSize(context);
                    }
                }
            }
        }
        return instance;
    }

    public void exitFullSreen(Window window) {
        try {
            // Never mode keeps content out of the cutout. Only FLAG_FULLSCREEN is cleared; other
            // flags are kept.
            setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags = lp.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);
        } catch (Exception e) {
            Logger.e("exitFullSreen 发生异常: " + e.getMessage());
        }
    }

    public int getHorizontalPX(double px) {
        // Scales by screenHeight against a 1080 reference. With screenHeight 720, a value of 110
        // gives 73.33, which intValue truncates to 73.
        return Double.valueOf(getScreenHeight() * (px / 1080.0)).intValue();
    }

    public int getLauncherOrientation(Context context) {
        // The first lookup prefers an activity for the package's custom main action, then the
        // standard MAIN action, and finally defaults to sensor landscape.
        if (launcherOrientation == null) {
            ResolveInfo resolveInfo = getResolveInfo("com.brirator.action.main", context);
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                resolveInfo = getResolveInfo("android.intent.action.MAIN", context);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    launcherOrientation = resolveInfo.activityInfo.screenOrientation;
                } else {
                    launcherOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                }
            } else {
                launcherOrientation = resolveInfo.activityInfo.screenOrientation;
            }
            // An unspecified orientation is treated as sensor landscape, so isLandscape reports
            // true for it.
            if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == launcherOrientation) {
                launcherOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        return launcherOrientation;
    }

    public int getNotchHeight() {
        // Without a known cutout the height is 0.
        if (!isHasCutout()) {
            return 0;
        }
        if (notchHeight == null) {
            // A height stored by an earlier run is reused. A height measured from insets is
            // already in this field.
            notchHeight = SpStore.getInteger("notchHeight", null);
        }
        if (notchHeight == null) {
            // With no stored or measured height, the result falls back to 110 on the 1080
            // reference scale.
            return ScreenUtil.getInstance(ActivityTracker.getApplicationContext()).getHorizontalPX(110.0);
        } else {
            return notchHeight;
        }
    }

    public ResolveInfo getResolveInfo(String action, Context context) {
        // Only activities inside this package are resolved. The first match is returned, or null
        // when nothing matches.
        Intent resolveIntent = new Intent(action, null);
        resolveIntent.setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getVerticalPX(double px) {
        return Double.valueOf(getScreenHeight() * (px / 1080.0)).intValue();
    }

    public void handleNotchInScreen(Activity activity) {
        if (hasNotch == null) {
            hasNotch = SpStore.getBoolean("hasNotchInScreen", null);
        }
        // A result stored by a previous launch ends detection here. Detection only continues while
        // the answer is unknown.
        if (hasNotch != null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O this stores false, but the else branch further down then replaces it with
            // the hasAnyNotch result.
            hasNotch = false;
            SpStore.setBoolean("hasNotchInScreen", false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Short-edges mode is requested first so the window can extend into the cutout area.
            setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            // Notch size is taken from the first non-zero safe inset once insets arrive
            OnApplyWindowInsetsListener listener = new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                    // Detection happens only on the first insets pass after the result was
                    // unknown. Later passes leave the stored values alone.
                    if (hasNotch == null) {
                        DisplayCutoutCompat displayCutout = windowInsetsCompat.getDisplayCutout();
                        if (displayCutout != null) {
                            // Example: safe insets top 0 and left 88 give notchHeight 88 and
                            // hasNotch true. All four insets at zero give hasNotch false, and no
                            // height is stored.
                            notchHeight = 0;
                            if (displayCutout.getSafeInsetTop() > 0) {
                                notchHeight = displayCutout.getSafeInsetTop();
                            } else if (displayCutout.getSafeInsetLeft() > 0) {
                                notchHeight = displayCutout.getSafeInsetLeft();
                            } else if (displayCutout.getSafeInsetRight() > 0) {
                                notchHeight = displayCutout.getSafeInsetRight();
                            } else if (displayCutout.getSafeInsetBottom() > 0) {
                                notchHeight = displayCutout.getSafeInsetBottom();
                            }
                            hasNotch = notchHeight > 0;
                            if (hasNotch) {
                                SpStore.setInt("notchHeight", notchHeight);
                            }
                        } else {
                            // If the insets carry no cutout info, the reflective and feature
                            // checks decide.
                            hasNotch = hasAnyNotch(activity);
                        }
                        SpStore.setBoolean("hasNotchInScreen", hasNotch);
                        if (hasNotch) {
                            hideNavigationBar(activity.getWindow());
                        }
                    }
                    return windowInsetsCompat;
                }
            };
            // The result arrives later through insets, so hasNotch can still be null right after
            // this call.
            addInsetListener(listener);
        } else {
            // Below O_MR1, detection finishes synchronously and is stored at once.
            hasNotch = hasAnyNotch(activity);
            SpStore.setBoolean("hasNotchInScreen", hasNotch);
        }
        // This takes effect only when detection finished synchronously. The inset path calls
        // hideNavigationBar itself once it finds a cutout.
        if (isHasCutout()){
            hideNavigationBar(activity.getWindow());
        }

    }

    public void hideNavigationBar(Window window) {
        View decorView = window.getDecorView();
        // -1 means no system UI flags were chosen. That happens below KitKat, where neither branch
        // runs, and then setSystemUiVisibility is skipped.
        int uiOptions = -1;
        // Portrait on O or later, with a known cutout that content may not use, keeps the status
        // bar and hides only the navigation bar with sticky immersion.
        if (isHasCutout() && !isUseCutout()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&!isLandscape(ActivityTracker.getApplicationContext())) {
            Logger.d("凹口屏，竖屏游戏启用非全屏模式");
            exitFullSreen(window);
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content is placed into the cutout only when the config flag allows it.
            if (isHasCutout() && isUseCutout()) {
                setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            Logger.d("全屏模式");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The screen is kept on whichever branch ran.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (uiOptions > -1) {
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public boolean isHasCutout() {
        // On O or later in portrait, an unknown result is loaded from SpStore. Otherwise only the
        // value already in the field counts, and unknown reads as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&& !isLandscape(ActivityTracker.getApplicationContext())) {
            if (hasNotch == null) {
                hasNotch = SpStore.getBoolean("hasNotchInScreen", null);
            }
        }
        return hasNotch != null && hasNotch;
    }

    public boolean isLandscape(Context context) {
        int orientation;
        int rotation;
        orientation = getLauncherOrientation(context);
        // Only with sensor orientation does the current rotation decide: 90 and 270 are landscape,
        // 0 and 180 are portrait.
        if (ActivityInfo.SCREEN_ORIENTATION_SENSOR == orientation) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            rotation = display.getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    return false;
                case Surface.ROTATION_90:
                    return true;
                case Surface.ROTATION_180:
                    return false;
                case Surface.ROTATION_270:
                    return true;
                default:
                    return false;
            }
        } else if ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation||ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == orientation
                ||ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == orientation||ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT == orientation) {
            return false;
        } else{
            // Every other orientation, including sensor landscape and the fallbacks from
            // getLauncherOrientation, counts as landscape.
            return true;
        }
    }

    public boolean isUseCutout() {
        if (useCutout == null) {
            // Read once from config with a default of false.
            useCutout = ConfigReader.findBoolByName("useCutout", false);
        }
        return useCutout;
    }

    public void requestFullScreen(Activity activity) {
        try {
            // Tracking and title removal sit in their own try block, so a failure there does not
            // stop the fullscreen flags below. requestWindowFeature only works before the content
            // view is set.
            ActivityTracker.init(activity);
            ActivityTracker.addActivity(activity, false);
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (hasNotch == null) {
                hasNotch = SpStore.getBoolean("hasNotchInScreen", null);
            }

            // Detection runs only when SpStore has no stored result.
            if (hasNotch == null) {
                handleNotchInScreen(activity);
            }
            // This applies when the answer is already known. On the inset path hasNotch is still
            // null here, so this step is skipped.
            if (isHasCutout() && isUseCutout()) {
                setCutoutMode(activity.getWindow(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public String screenshot(Activity activity) {
        try {
            Window window = activity.getWindow();
            // Captures the root view through its drawing cache and writes it as screenshot.png in
            // the cache directory, replacing any earlier file.
            View view = window.getDecorView().findViewById(android.R.id.content).getRootView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap bitmap = view.getDrawingCache(true);
            String path = null;
            try {
                File screenShotFile = new File(activity.getCacheDir().getAbsolutePath(), "screenshot.png");
                screenShotFile.createNewFile();
                // The file URI string is taken before writing. An IO failure resets it to null.
                path = screenShotFile.toURI().toString();
                OutputStream outputStream = new FileOutputStream(screenShotFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            }
            view.setDrawingCacheEnabled(false);
            bitmap.recycle();
            // Returns the file URI on success, null on an IO failure, and an empty string on any
            // other exception.
            return path;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public interface SafeInsetListener {
        /**
         * Receives the cutout's safe insets in pixels, in left, top, right, bottom order.
         */
        void onSafeInsetChange(int left, int top, int right, int bottom);
    }

    public void setSafeInsetListener(SafeInsetListener safeInsetListener) {
        // Unlike detection, this forwards every insets pass that carries cutout info. Passes with
        // no cutout or null insets are ignored.
        OnApplyWindowInsetsListener listener = new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                if (windowInsetsCompat != null) {
                    DisplayCutoutCompat displayCutout = windowInsetsCompat.getDisplayCutout();
                    if (displayCutout != null) {
                        if (safeInsetListener != null) {
                            safeInsetListener.onSafeInsetChange(displayCutout.getSafeInsetLeft(),  displayCutout.getSafeInsetTop(),
                                     displayCutout.getSafeInsetRight(),  displayCutout.getSafeInsetBottom());
                        }
                    }
                }
                return windowInsetsCompat;
            }
        };
        addInsetListener(listener);
    }

}
