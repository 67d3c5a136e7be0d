/*
 * Moves work onto the main looper through a new Handler built on Looper.getMainLooper() for every
 * call, so no Handler is kept between calls.
 */
package com.brirator.core.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs inline when already on the main thread (like Activity.runOnUiThread), else posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread.
     */
    public static void runOnMainQueue(Runnable runnable) {
        // Use this when the runnable must wait until the main-thread work already running has
        // finished.
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay counts from this call, and the runnable then runs on the main thread.
        handler().postDelayed(runnable, delayMillis);
    }
}
