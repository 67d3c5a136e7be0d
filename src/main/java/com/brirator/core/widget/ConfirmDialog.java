package com.brirator.core.widget;

import android.app.Activity;
import android.view.View;

/**
 * The content view comes from setView. createView returns whatever was set, which may be null.
 */
public class ConfirmDialog extends CommonDialog {
    private View view;

    @Override
    protected String getDialogTag() {
        // Every instance shares this tag: the class's simple name.
        return getClass().getSimpleName();
    }

    /**
     * 关闭对话框
     */
    public static void hiddenDialog() {
        // Only one instance is tracked. showDialog calls this first, so showing a new dialog
        // closes the previous one.
        if ( instance != null ) {
            instance.dismissDialog();
        }
        instance = null;
    }

    /**
     * 构造一个实例
     * 
     * @param title 标题
     * @param text 内容
     * @param btnText 按钮的文字
     * @param listener 单击响应
     * @return 实例
     */
    public static ConfirmDialog newInstance(String title, String text, String btnText, DialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setData(title, text, btnText, listener);
        return dialog;
    }

    /**
     * 显示对话框
     * 
     * @param activity 上下文
     * @param title 标题
     * @param text 内容
     * @param btnText 按钮文字
     * @param listener 侦听
     */
    public static void showDialog(Activity activity, String title, String text, String btnText,
            DialogListener listener) {
        try {
            hiddenDialog();
            instance = newInstance(title, text, btnText, listener);
            // If showing throws, the exception is printed and swallowed, and instance stays set.
            instance.showDialog(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(Activity context) {
        return view;
    }

    @Override
    protected void init() {
        setTransparent(false);
    }

    private volatile static ConfirmDialog instance;

    public void setView(View view) {
        this.view = view;
    }
}
