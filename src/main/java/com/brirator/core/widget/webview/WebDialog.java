/*
 * Shows a web page in a full-screen Dialog over the given activity. The constructor chooses the
 * start URL and a fallback, builds the web view layout, hides the system bars and attaches the
 * clients, and onCreate loads the page on the first show. While the dialog is shown it listens on
 * the event bus for activity results and passes them to the chrome client. The fallback is loaded
 * at most once, after a main-frame error.
 */
package com.brirator.core.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ScreenUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen dialog showing one web page. Back closes it, and so does the page through the
 * WebViewHost bridge added with addJavascriptInterface.
 */
public class WebDialog extends Dialog implements WebViewHost.CloseCallback {
    private final CustomizeWebViewLayout layout;
    private final WebViewChromeClient chromeClient;
    /**
     * The start URL chosen in the constructor; when it is empty or null, nothing is loaded.
     */
    private String url;
    /**
     * Loaded once when url fails; null when there is none left.
     */
    private String fallbackUrl;

    /**
     * The first argument is loaded when it is a URL and the second replaces it when it fails to
     * load; a first argument that is empty or no URL (MainActivity passes a platform name first)
     * is skipped and the second is loaded.
     */
    public WebDialog(Activity activity, String url, String fallbackUrl) {
        super(activity, ConfigReader.findStyleIdByName("lyFullScreenDialogStyle"));
        // A valid url with an empty fallbackUrl means no retry, because the error handler tests
        // the fallback for emptiness.
        if (URLUtil.isValidUrl(url)) {
            this.url = url;
            this.fallbackUrl = fallbackUrl;
        } else {
            // fallbackUrl stays null on this path, so when the fallback itself fails to load,
            // nothing more is tried.
            this.url = fallbackUrl;
        }
        layout = new CustomizeWebViewLayout(activity);
        setContentView(layout);
        Window window = getWindow();
        // FLAG_FULLSCREEN hides the status bar, and MATCH_PARENT on both sides stretches the
        // window over the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScreenUtil.getInstance(activity).hideNavigationBar(window);

        // The chrome client gets the activity and the progress bar, and it is kept in a field
        // because activity results are passed to it later.
        chromeClient = new WebViewChromeClient(activity, layout.progressBar);
        layout.webView.setWebChromeClient(chromeClient);
        layout.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only main-frame errors arrive here, also on API 23+ through WebViewClient's
                // default onReceivedError(WebView, WebResourceRequest, WebResourceError).
                Logger.e("WebDialog load failed: " + errorCode + " " + description + " " + failingUrl);
                if (!TextUtils.isEmpty(WebDialog.this.fallbackUrl)) {
                    view.loadUrl(WebDialog.this.fallbackUrl);
                    // Clearing after the load makes the fallback a single retry, so a fallback
                    // that fails does not start a loop.
                    WebDialog.this.fallbackUrl = null;
                }
            }
        });
        new WebViewLayoutAdjuster(window, layout, layout.webView).init();
    }

    public WebView getWebView() {
        return layout.webView;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(WebViewHost webViewHost) {
        // The object is injected under WebViewHost.JS_NAME, and JavaScript can see it from the
        // next page load on.
        layout.webView.addJavascriptInterface(webViewHost, WebViewHost.JS_NAME);
    }

    /**
     * Runs on the first show, so a bridge added after construction is there for the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty url comes from a first argument that was no URL together with an empty or null
        // fallback.
        if (TextUtils.isEmpty(url)) {
            Logger.e("WebDialog has no url to load");
        } else {
            layout.webView.loadUrl(url);
        }
    }

    /**
     * Subscribed while shown, so the file chooser's activity result reaches the chrome client.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventManager.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop keeps a hidden or dismissed dialog from getting results and from
        // being held by the bus.
        EventManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        switch (event.getLifecycleEventType()) {
            // Results from both the SDK's and the game's activities are forwarded, whatever their
            // request code.
            case onSdkActivityResult:
            case onGameActivityResult:
                chromeClient.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        // Called on the UI thread by WebViewHost.close() when the page asks to close.
        dismiss();
    }
}
