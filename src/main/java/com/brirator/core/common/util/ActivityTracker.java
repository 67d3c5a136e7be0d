/*
 * Static registry shared by the whole SDK. init stores the context that ConfigReader and others
 * read. addActivity and destroyActivity keep a stack of live activities, and the last entry is the
 * current one. The game activity is held in its own slot, which is cleared when that activity is
 * destroyed. exitGame finishes every tracked activity and kills the process. The list is a plain
 * ArrayList with no locking.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide context and activity stack. The newest added (or last resumed) activity is the
 * current one. Nothing here logs, since DebugUtils reads the context while it is being created.
 */
public final class ActivityTracker {
    private static Context appContext;
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity gameActivity;

    /**
     * Inside Application.attachBaseContext the application context is still null, so ctx itself
     * is kept until a later call brings the real one. An Activity never replaces it.
     */
    public static void init(Context ctx) {
        // On a later call this yields the real application context, which then replaces the
        // earlier fallback.
        Context app = ctx.getApplicationContext();
        if (app != null) {
            appContext = app;
        } else if (appContext == null) {
            appContext = ctx;
        }
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        // Returns null when the stack is empty, for example before any activity is added or after
        // all of them are destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * toTop (resumed) moves an already tracked activity to the top; otherwise a tracked activity
     * keeps its place.
     */
    public static void addActivity(Activity activity, boolean toTop) {
        if (toTop) {
            // remove does nothing for an untracked activity, so toTop also puts a new activity on
            // top. For example, with [A, B], addActivity(A, true) gives [B, A], while
            // addActivity(A, false) leaves the list unchanged.
            activities.remove(activity);
        } else if (activities.contains(activity)) {
            return;
        }
        activities.add(activity);
    }

    public static void destroyActivity(Activity activity) {
        activities.remove(activity);
        // Compares references, so only the exact game activity instance clears the slot.
        if (gameActivity == activity) {
            gameActivity = null;
        }
    }

    /**
     * Finishes every tracked activity and ends the process.
     */
    public static void exitGame() {
        // Iterating over a copy means the loop is unaffected if finishing an activity removes
        // entries from the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // Killing the process means no code after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}
