/*
 * Sends the user to this app's store listing, first through the market: scheme and then through
 * the web listing when no app handles that scheme.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    /**
     * Opens this package's store page, or the Play web page when no store app handles it.
     */
    public static void openMarketDetailPage(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // This second start has no catch, so if nothing handles the web link either, the
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
