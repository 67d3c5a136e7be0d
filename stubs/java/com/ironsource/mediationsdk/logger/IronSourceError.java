// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk.logger;

/**
 * An error: its code and message.
 */
public class IronSourceError {

    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
