/*
 * Shows a centered toast on the UI thread using a styled TextView in place of the default layout,
 * with sizes scaled through ScreenUtil; the long and short variants only choose the duration.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.ScreenUtil;

public class ToastUtil {
    public static void showLongTimeToast(final Context context, final CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showShortTimeToast(final Context context, final CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = new Toast(context);
                TextView textView = new TextView(context);

                textView.setBackgroundDrawable(ConfigReader.findDrawableByName("widget_bg_rectangle"));
                //最小宽度360
                textView.setMinimumWidth(ScreenUtil.getInstance(context).getHorizontalPX(360.0));
                textView.setMinimumHeight(ScreenUtil.getInstance(context).getHorizontalPX(120.0));
                // The scaled size is already in pixels, so the unit is given as pixels to avoid a
                // second scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(context, 48.0F));
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                int padding = ScreenUtil.getInstance(context).getHorizontalPX(30.0);
                // The extra padding is added to whatever padding the view has after its background
                // was set, instead of replacing it.
                textView.setPadding(textView.getPaddingLeft() + padding,
                        textView.getPaddingTop() + padding,
                        textView.getPaddingRight() + padding,
                        textView.getPaddingBottom() + padding);
                toast.setView(textView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                // Plain String text is parsed as HTML, while other CharSequence values such as
                // spanned text are shown as given.
                textView.setText(text instanceof String ? Html.fromHtml((String) text) : text);
                toast.show();
            }
        });
    }
}
