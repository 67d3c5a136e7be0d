/*
 * Wraps a LoadingView in a full-screen PopupHelper popup and keeps the popup and the current
 * LoadingDialog in static fields, so callers drive it through the static methods. showDialog asks
 * hiddenDialog to tear down the previous popup, builds a new instance, stores the text and dismiss
 * listener, and shows the popup on the given activity. The constructor replaces the static popup.
 * When the popup reports that it closed, the view's onDestroy runs first and then the caller's
 * DismissListener. isShowing and setTouchOutsideDismissable act on whichever popup the static
 * field holds at that moment.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.MainThreadUtil;

public class LoadingDialog {
    private LoadingView loadingView;
    /**
     * Static and shared by every instance and helper: each new LoadingDialog overwrites it, and
     * hiddenDialog sets it to null.
     */
    private static PopupHelper.CustomPopupWindow dialog;
    private DismissListener dismissListener;

    public LoadingDialog(Context context){
        loadingView = new LoadingView(context);
        dialog = PopupHelper.newInstance(context,loadingView,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches start disabled, so onRequestDismiss below leaves the popup open unless a
        // caller enables them.
        dialog.setTouchOutsideDismissable(false); //loading画面屏蔽点击事件
        dialog.setOnCustomDismissListener(new PopupHelper.CustomPopupWindow.CustomDismissListener() {
            @Override
            public void onDismiss() {
                if (loadingView != null){
                    loadingView.onDestroy();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onRequestDismiss() {
                if(dialog != null) {
                    if (dialog.isOutsideTouchable()){
                        dialog.fourceDismiss();
                    }
                }
            }
        });
    }

    /**
     * Any exception while replacing or showing the dialog is printed, not thrown, so the caller
     * gets no signal that showing failed.
     */
    public static void showDialog(Activity activity, String text, DismissListener dismissListener){
        LoadingDialog.activity = activity;
        try {
            hiddenDialog();
            instance = new LoadingDialog(activity);
            instance.dismissListener = dismissListener;
            instance.loadingView.setContentText(text);
            if (activity instanceof FragmentActivity || activity instanceof SdkLaunchActivity) {
                LoadingDialog.setTouchOutsideDismissable(false);
            } else {
                LoadingDialog.setTouchOutsideDismissable(false);
            }
            // This is the static popup that the constructor built a few lines above.
            dialog.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTouchOutsideDismissable(boolean isOutsideTouchable){
        if (dialog != null){
            dialog.setTouchOutsideDismissable(isOutsideTouchable);
        }
    }

    public static boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    /**
     * Both static fields are cleared even when nothing was showing, so isShowing reports false
     * once this has run. The work is handed to MainThreadUtil.runOnUiThread.
     */
    public static void hiddenDialog() {
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( instance != null && dialog != null && dialog != null ){
                    try {
                        dialog.fourceDismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                instance = null;
                dialog = null;
            }
        });
    }



    private static volatile LoadingDialog instance ;

    private static Activity activity;

    /**
     * Called from the popup's dismiss callback, after the loading view's onDestroy.
     */
    public interface DismissListener{
        void onDismiss();
    }
}
