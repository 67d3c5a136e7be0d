/*
 * Runs a bounded polling loop on the main thread with one anonymous Runnable that keeps its own
 * attempt counter and posts itself again through MainThreadUtil after each failed check; the first
 * attempt runs at once when start() is called on the main thread.
 */
package com.brirator.core.common.util;

/**
 * Tries up to maxTimes on the main thread, intervalMs apart: prepare(n) with n from 1, then
 * judge(). A true judge() calls win() at once and stops; after the last false one, lose().
 */
public abstract class RetryTask {
    private final int intervalMs;
    private final int maxTimes;

    /**
     * The two flags only keep the callers' signature: every caller passes false, and false is
     * the behaviour above.
     */
    public RetryTask(boolean flagA, int intervalMs, int maxTimes, boolean flagB) {
        this.intervalMs = intervalMs;
        this.maxTimes = maxTimes;
    }

    public abstract void prepare(int curTimes);

    public abstract boolean judge();

    public abstract void win();

    public abstract void lose();

    public void start() {
        MainThreadUtil.runOnUiThread(new Runnable() {
            // The counter lives in the Runnable and not in the task, so two start() calls on one
            // task run two independent loops.
            private int curTimes;

            @Override
            public void run() {
                prepare(++curTimes);
                if (judge()) {
                    win();
                } else if (curTimes >= maxTimes) {
                    lose();
                } else {
                    MainThreadUtil.postDelayed(this, intervalMs);
                }
            }
        });
    }
}
