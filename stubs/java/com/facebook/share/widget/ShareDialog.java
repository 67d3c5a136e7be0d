// Stand-in for the Facebook Android SDK (share dialog): it can always show, and every share succeeds (posted).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        // This is always true, while the SDK answers false for photo content when the Facebook app
        // is not installed.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        share(content);
    }

    public void show(ShareLinkContent content) {
        share(content);
    }

    private void share(Object content) {
        Log.d("Facebook", "shared " + content);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
