/*
 * Hooks the SDK manager into app startup: it is handed the base context first, then registered for
 * every activity's lifecycle callbacks.
 */
package com.brirator.sdk;

import android.content.Context;

import com.brirator.core.app.BaseApplication;

public class SdkApplication extends BaseApplication {

    @Override
    public void attachBaseSdkContext(Context base) {
        LySDKManager.getInstance().attachBaseContext(base);
    }

    @Override
    public void onSdkCreate() {
        this.registerActivityLifecycleCallbacks(LySDKManager.getInstance());
    }
}
