/*
 * Watches layout and touch events on the WebView and, after a short delay, compares the window's
 * visible display height with the value from the previous adjustment. When more than a quarter of
 * the root view is hidden, it treats the keyboard as shown and shrinks or moves the WebView and
 * optional container; otherwise it restores the original height. init must run once the WebView
 * has layout params, because adjustLayout and restoreLayout write into the params saved there. The
 * fields contentHeight, usableHeight, orientation and keyboardVisible carry state from one call to
 * the next. The WebView's parent is also padded for a display cutout.
 */
package com.brirator.core.widget.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.Logger;

/**
 * Resizes and moves the WebView when the soft keyboard shows or hides.
 */
public class WebViewLayoutAdjuster {


    private Window window;

    /**
     * Optional container holding the WebView; moved along with it.
     */
    private ViewGroup container;

    private CustomizeWebViewLayout.CustomizeWebView webView;

    private Context context;

    private ViewGroup.LayoutParams layoutParams;

    /**
     * Layout height of the WebView at init time.
     */
    int originalHeight;

    /**
     * Measured height of the WebView before the keyboard was shown.
     */
    int contentHeight;

    /**
     * Set when the shrink branch runs; lets restoreLayout skip its work when nothing was changed.
     */
    private boolean keyboardVisible;

    /**
     * Visible display height from the previous adjustment.
     */
    private int usableHeight;

    /**
     * Orientation from the previous adjustment, -1 until known.
     */
    private int orientation = -1;


    public WebViewLayoutAdjuster(Window window, ViewGroup container, CustomizeWebViewLayout.CustomizeWebView webView) {
        super();
        this.window = window;
        this.container = container;
        this.webView = webView;
        this.context = webView.getContext();
    }

    private void adjustLayout() {
        int newOrientation = ScreenUtil.getInstance(context).getLauncherOrientation(context);
        if (orientation == -1) {
            orientation = newOrientation;
        }
        // contentHeight is re-measured after a restore, which resets it to 0, or on a changed
        // orientation, so it holds the height before the keyboard shrank the view.
        if (contentHeight == 0 || orientation != newOrientation) {
            contentHeight = webView.getHeight();
            if (window != null) {
                ScreenUtil.getInstance(webView.getContext()).hideNavigationBar(window);
            }
        }
        int usableHeightNow = computeUsableHeight();
        Logger.d("usableHeightNow:" + usableHeightNow);
        Logger.d("usableHeightPrevious:" + usableHeight);
        // Acts only when the visible height differs from the last adjustment and the orientation
        // is unchanged.
        if (usableHeightNow != usableHeight && orientation == newOrientation) {
            int rootViewHeight = webView.getRootView().getHeight();
            // Example: root height 1920 with visible height 1100 gives 820, which is more than
            // 480, so the keyboard counts as shown; visible height 1850 gives 70, so the layout is
            // restored.
            int heightDifference = rootViewHeight - usableHeightNow;
            // More than a quarter of the root view hidden: treat as keyboard shown
            if (heightDifference > (rootViewHeight / 4)) {
                if (container != null) {
                    // Aligns the container's bottom with the top of the visible area: visible
                    // height 1100 and container height 1800 give Y = -700.
                    container.setY(usableHeightNow - container.getHeight());
                    if (usableHeightNow < contentHeight) {
                        // Example: content height 1800 and visible height 1100 give the WebView Y
                        // = 700 and height 1100, placing it in the container's lower part above
                        // the keyboard.
                        webView.setY(contentHeight - usableHeightNow);
                        layoutParams.height = usableHeightNow;
                    } else {
                        webView.setTranslationY(0);
                        layoutParams.height = contentHeight;
                    }
                } else {
                    // Without a container the height becomes the smaller of the visible height and
                    // the pre-keyboard content height.
                    layoutParams.height = usableHeightNow > contentHeight ? contentHeight
                            : usableHeightNow;
                }
                keyboardVisible = true;
                requestLayouts();
            } else {
                restoreLayout();
            }
            // Stored for the next comparison, so repeated layout events with the same height do
            // nothing.
            usableHeight = usableHeightNow;
            orientation = newOrientation;
        }
        // Cutout padding is checked on every call, whether or not the keyboard branch ran.
        if(ScreenUtil.getInstance(context).isUseCutout() && ScreenUtil.getInstance(context).isHasCutout()){
            int notchHeight = ScreenUtil.getInstance(context).getNotchHeight();
            if(ScreenUtil.getInstance(context).isLandscape(context)){
                if(webView.getWidth() + notchHeight > ScreenUtil.getInstance(context).getScreenWidth()){
                    ((ViewGroup)(webView.getParent())).setPadding(notchHeight,0,notchHeight,0);
                }
            }else{
                if(webView.getHeight() + notchHeight > ScreenUtil.getInstance(context).getScreenWidth()){
                    ((ViewGroup)(webView.getParent())).setPadding(0,notchHeight,0,0);
                }
            }
        }
    }

    /**
     * Restores the original layout once the keyboard is hidden.
     */
    private void restoreLayout() {
        // Nothing to undo unless the shrink branch ran first.
        if (!keyboardVisible) {
            return;
        }
        keyboardVisible = false;
        if (container != null) {
            container.setTranslationY(0);
            webView.setTranslationY(0);
        }
        layoutParams.height = originalHeight;
        if (window != null) {
            ScreenUtil.getInstance(webView.getContext()).hideNavigationBar(window);
        }
        // Resetting to 0 makes the next adjustLayout re-measure the full height.
        contentHeight = 0;

        requestLayouts();
    }

    /**
     * A changed height or position only takes effect after a layout pass, so layout is requested
     * on the WebView, its parent, the container and the container's parent.
     */
    private void requestLayouts() {
        webView.requestLayout();
        webView.invalidate();
        if (webView.getParent() != null) {
            webView.getParent().requestLayout();
        }


        if (container != null) {
            container.requestLayout();
            container.invalidate();
            if (container.getParent() != null) {
                container.getParent().requestLayout();
            }
        }
    }

    /**
     * Height of the visible display frame of the root view.
     */
    private int computeUsableHeight() {
        Rect frame = new Rect();
        webView.getRootView().getWindowVisibleDisplayFrame(frame);
        // The visible frame excludes the area covered by the keyboard and system bars, so it
        // shrinks when the keyboard opens.
        return (frame.bottom - frame.top);
    }


    public void init() {
        layoutParams = webView.getLayoutParams();
        // The raw layout height, which may be a MATCH_PARENT or WRAP_CONTENT constant, is restored
        // unchanged when the keyboard hides.
        originalHeight = layoutParams.height;
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The 100 ms delay lets the visible frame settle before measuring; each layout
                // event posts its own run on the looper of the thread that delivered the event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayout();
                    }
                }, 100);
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch may open the keyboard without a prompt layout change, so it also
                // schedules a check, 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayout();
                    }
                }, 200);

                // Returning false leaves the touch unconsumed, so the WebView still handles it.
                return false;
            }
        });
    }
}
