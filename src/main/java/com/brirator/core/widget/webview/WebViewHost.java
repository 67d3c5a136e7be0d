/*
 * Exposes a close() method to the JavaScript of a page, and forwards each call on the activity's
 * UI thread to a CloseCallback such as WebDialog.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * JavaScript bridge of a web page shown by the SDK. A page closes its host with
 * {@code window.sdkHost.close()}.
 */
public class WebViewHost {
    /**
     * Name of this bridge in the page's window object.
     */
    public static final String JS_NAME = "sdkHost";

    private final Activity activity;
    /**
     * Receives close requests, and is only ever called on the UI thread.
     */
    private final CloseCallback closeCallback;

    /**
     * @param webView the view this bridge is added to.
     */
    public WebViewHost(Activity activity, WebView webView, CloseCallback closeCallback) {
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    /**
     * Called from the page on WebView's JavaScript thread, so the close moves to the UI thread.
     */
    @JavascriptInterface
    public void close() {
        // runOnUiThread posts the runnable to the UI thread, since this call comes from WebView's
        // JavaScript thread, and the page's call returns without waiting.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeCallback.close();
            }
        });
    }

    /**
     * Whatever shows the page and can be closed from it.
     */
    public interface CloseCallback {
        /**
         * Implemented by WebDialog, which dismisses itself.
         */
        void close();
    }
}
