/*
 * Adapts WebView page callbacks to native UI on the given Activity. JavaScript alert, confirm and
 * prompt become toasts or Yes/No dialogs, and console messages go to the debug log. Load progress
 * drives the ProgressBar and ends with a short fill animation that then hides the bar. File-picker
 * requests go to a FileChooser, which only receives its picked files if the host Activity forwards
 * its result through onActivityResult. The progress field and progressAnimator are shared between
 * onProgressChanged and the animator's update listener.
 */
package com.brirator.core.widget.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.ToastUtil;

public class WebViewChromeClient extends WebChromeClient {
    Activity activity;
    ProgressBar progressBar;
    FileChooser fileChooser;
    /**
     * Last progress value reported by the WebView, from 0 to 100; the animation listener reads it
     * to decide whether the bar may be hidden.
     */
    int progress = 0;
    /**
     * Running end-of-load animation, or null when none; cleared when it reaches its end or when a
     * new progress value below 100 arrives.
     */
    private volatile ValueAnimator progressAnimator;

    public WebViewChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.fileChooser = new FileChooser(activity);
    }

    /**
     * Forwards the Activity result to the file chooser.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fileChooser.onResult(requestCode, resultCode, data);
    }

    /**
     * webview's window.console.log will invoke this.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.d("Console: " + consoleMessage.message() + " "
                + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        // Returning true marks the message as handled by this client.
        return true;
    }

    /**
     * webview's window.alert will invoke this.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // With logging enabled, an alert shows as a Yes/No dialog instead of a toast, and either
        // button resolves the JsResult.
        if (DebugUtils.getInstance().isEnableLog()) {
            return onJsConfirm(view, url, message, result);
        }
        if (!TextUtils.isEmpty(message)) {
            // Html.fromHtml renders any markup in the message as styled text in the toast.
            ToastUtil.showShortTimeToast(view.getContext(), Html.fromHtml(message));
        }
        // Releases the page's blocked alert call at once, without waiting for the toast to
        // disappear.
        result.confirm();
        return true;
    }

    /**
     * webview's window.confirm will invoke this.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Logger.d("onJsConfirm");
        ConfirmDialog.newInstance(message, "Yes", "No", new CommonDialog.DialogListener() {
            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                result.cancel();
            }

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                result.confirm();
            }
        }).showDialog(activity);
        // Returning true means the dialog owns the result; the page's script stays blocked until a
        // button calls confirm or cancel.
        return true;
    }

    /**
     * webview's window.prompt will invoke this.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);

        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(message, "Yes", "No", new CommonDialog.DialogListener() {
            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                result.cancel();
            }

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                // Hands the typed text back to the page as the return value of window.prompt.
                result.confirm(editText.getText().toString());
            }
        });
        confirmDialog.setView(editText);
        confirmDialog.showDialog(activity);

        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        this.progress = progress;
        if (this.progress == 100) {
            // Animates from the bar's current value to 110 over 300 ms, for example 80 up to 110.
            progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), 110);
            progressAnimator.setDuration(300);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(value.intValue());
                    // Hides the bar only when the animation has reached 110 and no newer partial
                    // progress arrived meanwhile; if a new load began, the bar stays visible.
                    if (value.intValue() == 110 && WebViewChromeClient.this.progress == 100) {
                        progressAnimator = null;
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            progressAnimator.start();
        } else {
            // A progress value below 100 means a load is under way, so any running end animation
            // is cancelled before it can hide the bar.
            if (progressAnimator != null) {
                try {
                    progressAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressAnimator = null;
            }
            progressBar.setVisibility(View.VISIBLE);
            // Indeterminate only at 0, when no numeric progress is known yet.
            progressBar.setIndeterminate(this.progress == 0);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Logger.d("onShowFileChooser");
        fileChooser.onShowFileChooser(filePathCallback, fileChooserParams);
        // Returning true means the file chooser now owns the callback and must deliver a result to
        // it.
        return true;
    }
}
