/*
 * Reads the telephony device or subscriber identifier, turning a null result or any thrown
 * exception into an empty string, so callers never receive null.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil extends Utils {

    /**
     * "" when not readable (no permission; always so on API 29+).
     */
    private static String telephonyId(Context context, boolean subscriber) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = subscriber ? tm.getSubscriberId() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            // Reached on a SecurityException, or on a null TelephonyManager, whose method call
            // then throws NullPointerException.
            return "";
        }
    }

    public static String getIMEI(Context context) {
        return telephonyId(context, false);
    }

    public static String getIMSI(Context context) {
        return telephonyId(context, true);
    }
}
