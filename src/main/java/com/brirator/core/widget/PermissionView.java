/*
 * Draws a full-screen page that lists the permissions passed in, followed by a note about denying
 * and an OK button. showPermissionView adds a new page to the activity's decor view or to any
 * given group; pressing OK removes the page from its parent and then calls the OnPageHideListener.
 * initViews builds the views, tying their layout rules to the numeric ids 1 to 4. changeSize works
 * out the list size, margins and button size from the orientation, the screen ratio and the item
 * count, and applies them to the layout params that already exist. onConfigurationChanged runs
 * changeSize again so the layout follows rotation.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.recyclerview.adapter.PermissionAdapter;
import com.brirator.core.widget.recyclerview.decoration.SpacesItemDecoration;

import java.util.List;
import java.util.Map;

public class PermissionView extends RelativeLayout {

    /**
     * 权限数量
     */
    int permissionCount;
    /**
     * 权限列表的大小
     */
    int listHeight,listWidth;
    /**
     * Filled in by changeSize and applied to the existing views there; they stay 0 until
     * changeSize runs at the end of initViews.
     */
    int denyMarginTop,titleMarginTop,okMarginTop,titleMarginBottom,denyMarginBottom;
    int okWidth,okHeight;
    private TextView titleView,denyView;
    private RecyclerView recyclerView;
    private RelativeLayout denyLayout;
    private Button okButton;
    /**
     * Each map is one list row. The list goes to PermissionAdapter as it is, and its size sets
     * permissionCount once, in the constructor.
     */
    private List<Map<String,String>> permissionItems;
    private OnPageHideListener listener;

    //确定以后需要干的事情。
    public interface OnPageHideListener{
        /**
         * 页面隐藏
         */
        void onPageHide();
    }

    /**
     * Attaching to the decor view makes the page cover the whole window.
     */
    public static void showPermissionView(Activity activity, List<Map<String,String>> permissionItems, OnPageHideListener listener){
        ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();
        showPermissionView(rootView,activity,permissionItems,listener);
    }

    public static void showPermissionView(ViewGroup viewGroup,Context context,
                                          List<Map<String,String>> permissionItems,
                                          OnPageHideListener listener){
        // Each call adds a fresh page, so calling twice stacks two pages, and each one has to be
        // closed with its own OK.
        viewGroup.addView(new PermissionView(context,permissionItems,listener));
    }

    public PermissionView(Context context, List<Map<String,String>> permissionItems,OnPageHideListener listener) {
        super(context);
        this.permissionItems = permissionItems;
        // permissionItems must not be null, because size() is read here; later changes to the list
        // do not update the count.
        this.permissionCount = this.permissionItems.size();
        this.listener = listener;
        initViews();
    }

    private void initViews(){
        ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(ConfigReader.findDrawableIdByName("permission_bg_page"));
        // An empty click listener makes the page clickable, so it takes the taps and views beneath
        // it get none.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        RelativeLayout container = new RelativeLayout(getContext());
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The container's height wraps its children and it is centred, so the title, list, note
        // and button sit together in the middle of the page.
        containerParams.addRule(CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);
        addView(container);

        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        // Ids 1 to 4 serve only as anchors for the BELOW and ALIGN_LEFT rules between siblings, so
        // changing an id means changing every rule that points at it.
        titleView.setId(1);
        titleView.setTextColor(ConfigReader.findColorByName("permission_title_color"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.countTextSize(getContext(),60));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setText(ConfigReader.findStringByName("permission_tv_title"));
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleView.setLayoutParams(titleParams);
        container.addView(titleView);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setId(2);
        // listWidth and listHeight are still 0 here; changeSize later replaces them through these
        // same params.
        LayoutParams listParams = new LayoutParams(listWidth,listHeight);
        listParams.addRule(BELOW,1);
        listParams.addRule(CENTER_HORIZONTAL);
        recyclerView.setLayoutParams(listParams);
        container.addView(recyclerView);
        // Adds vertical space between rows, as a converted value of 18.
        recyclerView.addItemDecoration(new SpacesItemDecoration(screenUtil.getVerticalPX(18)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PermissionAdapter(getContext(),permissionItems));

        denyLayout = new RelativeLayout(getContext());
        // Same width as the list and left-aligned with it, so the deny text lines up with the
        // list's left edge.
        LayoutParams denyLayoutParams = new LayoutParams(listWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        denyLayoutParams.addRule(BELOW,2);
        denyLayoutParams.addRule(ALIGN_LEFT,2);
        denyLayout.setLayoutParams(denyLayoutParams);
        container.addView(denyLayout);

        denyView = new TextView(getContext());
        denyView.setClickable(false);
        denyView.setId(3);
        denyView.setPadding(0,0,0,0);
        denyView.setTextColor(ConfigReader.findColorByName("permission_des_color"));
        denyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.countTextSize(getContext(),40));
        denyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        denyView.setText(ConfigReader.findStringByName("permission_deny_tv_title"));
        LayoutParams denyParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        denyView.setLayoutParams(denyParams);
        denyLayout.addView(denyView);

        TextView denyDesView = new TextView(getContext());
        denyDesView.setClickable(false);
        denyDesView.setId(4);
        denyDesView.setPadding(0,0,0,0);
        denyDesView.setTextColor(ConfigReader.findColorByName("permission_des_color"));
        denyDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.countTextSize(getContext(),36));
        // The string is parsed as HTML, so the resource may contain markup.
        denyDesView.setText(Html.fromHtml(ConfigReader.findStringByName("permission_deny_tv_des")));
        LayoutParams denyDesParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        denyDesParams.addRule(BELOW,3);
        denyDesParams.addRule(ALIGN_LEFT,3);
        denyDesView.setLayoutParams(denyDesParams);
        denyLayout.addView(denyDesView);

        okButton = new Button(getContext());
        okButton.setPadding(0,0,0,0);
        okButton.setBackgroundResource(ConfigReader.findDrawableIdByName("permission_bt_img"));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.countTextSize(getContext(),40));
        okButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        okButton.setTextColor(ConfigReader.findColorStateListByName("text_color_white_selector"));
        okButton.setText(ConfigReader.findStringByName("btn_permission_ok"));
        LayoutParams okParams = new LayoutParams(okWidth,okHeight);
        // The button sits inside denyLayout under the description and is centred within
        // denyLayout's width, which matches the list.
        okParams.addRule(BELOW,4);
        okParams.addRule(CENTER_HORIZONTAL);
        okButton.setLayoutParams(okParams);
        denyLayout.addView(okButton);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)getParent()).removeView(PermissionView.this);
                if (listener != null){
                    listener.onPageHide();
                }
            }
        });
        // Runs last, once every view exists, so the titleView check in changeSize passes and the
        // sizes are written to the views.
        changeSize();
    }


    /**
     * 根据屏幕比例允许的最大行数以及权限数计算列表大小
     */
    public void changeSize() {
        // In landscape the list takes 90% of the screen width. With three or more items its height
        // is capped at 46% of the screen height; for example, a height of 1080 gives 496 px. With
        // fewer items the list wraps its rows.
        ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());
        if (ScreenUtil.getInstance(getContext()).isLandscape(getContext())){
            listWidth = (int)(screenUtil.getScreenWidth() * 0.9);
            if (permissionCount >= 3){
               listHeight = (int)(screenUtil.getScreenHeight() * 0.46);
            }else {
               listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            titleMarginTop = 0;
            titleMarginBottom = screenUtil.getVerticalPX(30);
            denyMarginTop = 0;
            denyMarginBottom = screenUtil.getVerticalPX(16);
            okMarginTop = screenUtil.getVerticalPX(20);
            okWidth = screenUtil.getVerticalPX(374);
            okHeight = screenUtil.getVerticalPX(94);
        }else {
            // This branch takes the width from 90% of the screen height and picks the height cap
            // from the width-to-height ratio, where each band sets both how many rows fit uncapped
            // and what share of the width becomes the cap. For example, a width of 2340 and a
            // height of 1080 give a ratio of about 2.17, so maxCount is 6 and the cap is 1544 px.
            listWidth = (int)(screenUtil.getScreenHeight() * 0.9);
            int maxCount = 3;
            float ratio = (1.0f * screenUtil.getScreenWidth() / screenUtil.getScreenHeight());
            if (ratio >= 1.9){ //全面屏
                maxCount = 6;
                listHeight = (int)(screenUtil.getScreenWidth() * 0.66);
            }else if (ratio >= 1.7){
                maxCount = 5;
                listHeight = (int)(screenUtil.getScreenWidth() * 0.62);
            }else if (ratio >= 1.6){
                maxCount = 4;
                listHeight = (int)(screenUtil.getScreenWidth() * 0.56);
            }else if (ratio >= 1.5){
                maxCount = 4;
                listHeight = (int)(screenUtil.getScreenWidth() * 0.52);
            }else if (ratio >= 1.4){
                maxCount = 3;
                listHeight = (int)(screenUtil.getScreenWidth() * 0.5);
            }else {
                maxCount = 3;
                listHeight = (int)(screenUtil.getScreenWidth() * 0.48);
            }
            // With no more items than maxCount, the cap is dropped and the list wraps its rows.
            // For example, at a ratio of 1.65, 4 items wrap, while 5 keep the 56% cap.
            if (permissionCount <= maxCount){
                listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            titleMarginTop = 0;
            titleMarginBottom = screenUtil.getVerticalPX(40);
            denyMarginTop = 0;
            denyMarginBottom = screenUtil.getVerticalPX(20);
            okMarginTop = screenUtil.getVerticalPX(30);
            okWidth = screenUtil.getVerticalPX(374);
            okHeight = screenUtil.getVerticalPX(94);
        }
        // Before the views exist, only the fields are updated.
        if (titleView == null){
            return;
        }
        // Edits the params objects created in initViews and writes each back with setLayoutParams,
        // so the new values are applied at the next layout.
        LayoutParams titleParams = (LayoutParams)titleView.getLayoutParams();
        titleParams.setMargins(0,titleMarginTop,0,titleMarginBottom);
        titleView.setLayoutParams(titleParams);

        LayoutParams listParams = (LayoutParams)recyclerView.getLayoutParams();
        listParams.width = listWidth;
        listParams.height = listHeight;
        recyclerView.setLayoutParams(listParams);

        LayoutParams denyLayoutParams = (LayoutParams)denyLayout.getLayoutParams();
        denyLayoutParams.width = listWidth;
        denyLayout.setLayoutParams(denyLayoutParams);

        LayoutParams denyParams = (LayoutParams)denyView.getLayoutParams();
        denyParams.setMargins(0,denyMarginTop,0,denyMarginBottom);
        denyView.setLayoutParams(denyParams);

        // Only the button's top margin changes; its width and height come out the same in both
        // orientations.
        LayoutParams okParams = (LayoutParams)okButton.getLayoutParams();
        okParams.setMargins(0,okMarginTop,0,0);
        okParams.width = okWidth;
        okParams.height = okHeight;
        okButton.setLayoutParams(okParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeSize();
    }
}
