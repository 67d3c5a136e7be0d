/*
 * Base DialogFragment that shows either a full-screen transparent dialog whose content a subclass
 * builds, or a standard alert with an optional title, an HTML message and two buttons. setData and
 * setTitle fill the content fields. In onCreate, restoreArgs replaces them from saved state or
 * fragment arguments, and saveArgs writes them back out. onCreateDialog builds the window and
 * applies full-screen flags, onCreateView asks the subclass for content, and onActivityCreated
 * calls onReady. Button clicks and cancel first dismiss on the UI thread and then report to the
 * DialogListener, while showDialog commits the fragment to the back stack under getDialogTag.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirator.core.common.util.ActivityTracker;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.webview.WebViewHost;

/**
 * Subclasses supply init, createView and getDialogTag; this object is itself the click listener
 * for alert buttons and the close callback for a hosted web view.
 */
public abstract class CommonDialog extends DialogFragment implements DialogInterface.OnClickListener, WebViewHost.CloseCallback {

    /**
     * Null until the first configuration change with an orientation listener set, so that first
     * change always reports.
     */
    private Boolean landscape;
    /**
     * The dialog built in onCreateDialog; dismissDialog sets it back to null, after which
     * getDialog falls back to the framework's dialog and getWindow returns null.
     */
    private Dialog dialog;
    /** 对话框是否透明 */
    private boolean transparent = true;
    //数据插槽
    protected String tips;
    private String title;
    private String positiveText;
    private String negativeText;
    private DialogListener listener;
    private OrientationListener orientationListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    protected CommonDialog() {
        // init runs inside the base constructor, before any subclass field initializers, so it may
        // only touch state that already exists, such as the transparent flag.
        init();
    }


    /**
     * 初始化操作
     */
    protected abstract void init();

    /**
     * 恢复Bundle（或参数）数据
     */
    protected void restoreArgs(Bundle bundle) {
        // A saved-state bundle wins over fragment arguments, which are read only when there is no
        // saved state; when arguments exist they replace every value set through setData or
        // setTitle, with null for any missing key.
        if (bundle != null) {
            title = bundle.getString("title");
            tips = bundle.getString("tips");
            positiveText = bundle.getString("positiveText");
            negativeText = bundle.getString("negativeText");
            Parcelable savedListener = bundle.getParcelable("dialogListener");
            if (savedListener != null) {
                listener = (DialogListener) savedListener;
            }
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                title = arguments.getString("title");
                tips = arguments.getString("tips");
                positiveText = arguments.getString("positiveText");
                negativeText = arguments.getString("negativeText");
                Parcelable savedListener = arguments.getParcelable("dialogListener");
                if (savedListener != null) {
                    listener = (DialogListener) savedListener;
                }
            }
        }
        // With no bundle and no arguments the values from setData stay, and only a null or empty
        // tips is turned into an empty string.
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
    }

    /**
     * 保存Bundle信息
     */
    protected void saveArgs(Bundle outState) {
        // Empty strings are not stored, so they come back as null on restore, and tips then
        // becomes an empty string again.
        if (!TextUtils.isEmpty(title)) {
            outState.putString("title", title);
        }
        if (!TextUtils.isEmpty(tips)) {
            outState.putString("tips", tips);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            outState.putString("positiveText", positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            outState.putString("negativeText", negativeText);
        }
        // The listener goes in as a Parcelable, but its writeToParcel writes nothing, so no
        // subclass fields are put into the parcel.
        if (listener != null) {
            outState.putParcelable("dialogListener", listener);
        }
    }

    /**
     * 创建视图
     *
     * @return 视图对象
     */
    protected abstract View createView(Activity activity);

    /**
     * 准备就绪
     */
    protected void onReady() {
    }

    /**
     * 设置是否透明
     *
     * @param transparent 是否透明
     */
    protected void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * 创建对话框
     */
    protected Dialog createDialog(Activity activity) {
        // The full-screen style is looked up by name at run time. The alert path adds each part
        // only when its text is non-empty, so with no button texts the alert has no buttons; all
        // texts are parsed as HTML and both buttons report to onClick.
        if (isTransparent()) {
            int fullScreenStyle = ConfigReader.findStyleIdByName("lyFullScreenDialogStyle");
            return new Dialog(activity, fullScreenStyle);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(Html.fromHtml(title));
            }
            if (!TextUtils.isEmpty(tips)) {
                builder.setMessage(Html.fromHtml(tips));
            }
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(Html.fromHtml(negativeText), this);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(Html.fromHtml(positiveText), this);
            }
            return builder.create();
        }
    }

    /**
     * 获取对话框的Tag
     */
    protected abstract String getDialogTag();

    @Override
    public void close() {
        dismissDialog();
    }

    /**
     * 取消显示
     */
    public void dismissDialog() {
        // Posted to the UI thread so callers on any thread can use it; dismissAllowingStateLoss
        // skips the state-loss check, exceptions are printed rather than thrown, and the field is
        // cleared even if dismissal failed.
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog = null;
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the tracker's application context instead of the framework's fragment context.
        return ActivityTracker.getApplicationContext();
    }

    @Override
    public Dialog getDialog() {
        return dialog == null ? super.getDialog() : dialog;
    }

    public Window getWindow() {
        return dialog == null ? null : dialog.getWindow();
    }

    public boolean isTransparent() {
        return transparent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onReady();
    }

    /**
     * Pops the top back stack entry; showDialog adds one entry under the dialog tag for each show.
     */
    public void onBackPressed() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.d("------------onCancel-----------");
        dismissDialog();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        if (listener != null) {
            listener.onDialogNegativeClick(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Dismissal is queued before the listener runs; only the negative and positive buttons
        // reach the listener, and any other value only reaches the log line.
        dismissDialog();
        if (listener == null) {
            return;
        }
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE:
                listener.onDialogNegativeClick(dialogInterface);
                break;
            case AlertDialog.BUTTON_POSITIVE:
                listener.onDialogPositiveClick(dialogInterface);
                break;
            default:
                break;
        }
        Logger.d("LyDialog onClick" + which);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full-screen flags are reapplied after every configuration change, since rotation can
        // restore the system bars.
        applyFullScreen();
        if (orientationListener != null) {
            Activity activity = getActivity();
            Application application = activity.getApplication();
            // Reports only a change from the last known value: null then true reports true, true
            // then true reports nothing, true then false reports false.
            if (landscape == null || landscape != ScreenUtil.getInstance(application).isLandscape(application)) {
                landscape = ScreenUtil.getInstance(application).isLandscape(application);
                orientationListener.onOrientationChanged(landscape);
            }
        }
    }

    /**
     * 应用全局对话框
     */
    private void applyFullScreen() {
        // Only the transparent style is made full screen; it relies on the dialog field, which
        // onCreateDialog sets just before calling this.
        if (!isTransparent()) {
            return;
        }
        Window window = dialog.getWindow();
        //除状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //除导航栏
        ScreenUtil.getInstance(getActivity()).hideNavigationBar(window);
        //去掉黑色背景(背景透明)
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here, before onCreateDialog, means createDialog sees the final title, tips and
        // button texts.
        restoreArgs(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = createDialog(getActivity());
        applyFullScreen();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d("------------onDismiss-----------");
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveArgs(outState);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * The title is not part of this call; these values are read when onCreateDialog runs, and
     * arguments or saved state read in onCreate replace them.
     */
    public void setData(String tips, String positiveText, String negativeText, DialogListener listener) {
        this.tips = tips;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 带横竖屏监听的设置
     */
    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showDialog(final Activity activity) {
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skipped for a finishing activity; the transaction goes on the back stack
                    // named by the dialog tag and show commits it, with any exception, such as a
                    // commit after the activity saved its state, printed.
                    if (!activity.isFinishing()) {
                        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                        ft.addToBackStack(getDialogTag());
                        show(ft, getDialogTag());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parcelable so it can travel in a Bundle with the dialog's other data; describeContents
     * reports no special contents.
     */
    public static abstract class DialogListener implements Parcelable {

        public abstract void onDialogNegativeClick(DialogInterface dialog);

        public abstract void onDialogPositiveClick(DialogInterface dialog);

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    public interface OrientationListener {
        /**
         * Receives the new orientation, true for landscape.
         */
        void onOrientationChanged(boolean landscape);
    }
}
