/*
 * A subclass that adds nothing and passes all four constructor arguments unchanged to RetryTask.
 */
package com.brirator.core.common.util;

/**
 * RetryTask under the name AdmobManager uses.
 */
public abstract class PollingTask extends RetryTask {

    public PollingTask(boolean flagA, int intervalMs, int maxTimes, boolean flagB) {
        super(flagA, intervalMs, maxTimes, flagB);
    }
}
