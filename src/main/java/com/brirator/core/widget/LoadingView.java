/*
 * Builds in code the content of the loading overlay: a transparent full-size layout that centres
 * an inner horizontal box holding an indeterminate spinner and a text label. Sizes come from
 * ScreenUtil conversions, and drawables from ConfigReader lookups by name. setContentText picks
 * one of two looks. Empty text hides the label and gives the box a small padding and the circular
 * background; other text shows the label with a larger padding on the rectangular background.
 * onDestroy, called when the popup closes, clears the spinner's animation and drops the reference.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.ScreenUtil;

public class LoadingView extends LinearLayout {
    private LinearLayout container;
    private TextView contentText;
    private ProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The outer layout only centres the box; being transparent, it lets whatever lies beneath
        // show around the box.
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        addView(container);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        // The spinning image is the drawable that ConfigReader returns for the name
        // progress_loading_img.
        progressBar.setIndeterminateDrawable(ConfigReader.findDrawableByName("progress_loading_img"));
        // Both sides use the same converted value of 110, so the spinner is square.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance(getContext())
                .getHorizontalPX(110), ScreenUtil.getInstance(getContext()).getHorizontalPX(110));
        progressBar.setLayoutParams(progressParams);

        container.addView(progressBar);

        contentText = new TextView(getContext());
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(),48));
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(Color.WHITE);
        //去掉字体外的空白
        contentText.setIncludeFontPadding(false);
        //去掉所有内边距
        contentText.setPadding(0,0,0,0);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the left margin is set, so the gap sits between spinner and text; once the text is
        // GONE, its margin takes no space either.
        textParams.setMargins(ScreenUtil.getInstance(getContext()).getHorizontalPX(20), 0, 0, 0);
        contentText.setLayoutParams(textParams);
        container.addView(contentText);
    }

    public void onDestroy(){
        try {
            if (progressBar != null){
                progressBar.clearAnimation();
                // Setting progressBar to null makes any later call skip the block.
                progressBar = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setContentText(String info){
        // TextUtils.isEmpty treats null and the empty string alike, so both give the spinner-only
        // look.
        if(TextUtils.isEmpty(info)){
            int padding = ScreenUtil.getInstance(getContext()).getHorizontalPX(8);
            container.setPadding(padding, padding, padding, padding);
            container.setBackgroundDrawable(ConfigReader.findDrawableByName("widget_bg_circular"));
            contentText.setVisibility(GONE);
        }else {
            int padding = ScreenUtil.getInstance(getContext()).getHorizontalPX(20);
            container.setPadding(padding, padding, padding, padding);
            container.setBackgroundDrawable(ConfigReader.findDrawableByName("widget_bg_rectangle"));
            contentText.setVisibility(VISIBLE);
            contentText.setText(info);
        }
    }
}
