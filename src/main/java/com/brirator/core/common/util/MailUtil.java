/*
 * Opens the user's mail app with a prefilled message, and hands out rising request codes from a
 * static counter shared by all callers and guarded by the class lock.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MailUtil extends Utils {
    private static int permissionRequestCode;

    /**
     * A new code on every call, kept within 16 bits as FragmentActivity requires.
     */
    public static synchronized int getPermissionRequestCodeByIncrement() {
        // The first call returns 1 because the field starts at 0, and after 65535 the mask wraps
        // the code back to 0.
        permissionRequestCode = (permissionRequestCode + 1) & 0xFFFF;
        return permissionRequestCode;
    }

    public static void mailto(Activity activity, String to, String subject, String content) {
        // ACTION_SENDTO with a mailto: URI matches only apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no mail app the call only logs, and the caller gets no signal.
            Logger.e("no mail app: " + e.getMessage());
        }
    }
}
