// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * A blank banner: an empty FrameLayout.
 */
public class IronSourceBannerLayout extends FrameLayout {

    volatile BannerListener listener;
    volatile boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
