/*
 * Stacks a web view and a horizontal progress bar in one FrameLayout, and the bar, added second,
 * is drawn over the top of the page; both views are package-visible fields, so WebDialog can
 * attach its clients and progress handling to them directly.
 */
package com.brirator.core.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brirator.core.common.util.ScreenUtil;

/**
 * Container of a full-size CustomizeWebView with a thin load progress bar over its top edge.
 */
public class CustomizeWebViewLayout extends FrameLayout {
    final CustomizeWebView webView;
    final ProgressBar progressBar;

    public CustomizeWebViewLayout(Context context) {
        super(context);
        webView = new CustomizeWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passing progressBarStyleHorizontal as the default style attribute gives a horizontal bar
        // instead of the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getInstance(context).getVerticalPX(8), Gravity.TOP));
    }

    /**
     * WebView with JavaScript (which the WebViewHost bridge needs) and DOM storage on.
     */
    public static class CustomizeWebView extends WebView {
        @SuppressLint("SetJavaScriptEnabled")
        public CustomizeWebView(Context context) {
            super(context);
            getSettings().setJavaScriptEnabled(true);
            // DOM storage lets pages use localStorage and sessionStorage, which WebView keeps off
            // by default.
            getSettings().setDomStorageEnabled(true);
        }
    }
}
