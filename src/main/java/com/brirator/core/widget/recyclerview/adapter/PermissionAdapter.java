/*
 * Builds every row of the permission list in code instead of from XML, sizing the icon, margins
 * and text through ScreenUtil and taking text colors by name from ConfigReader. onCreateViewHolder
 * lays out one row and keeps its three views in a ViewHolder, and onBindViewHolder fills them from
 * the item map at that position. The items list is kept, not copied, so after changing it the
 * caller must use the adapter's notify methods.
 */
package com.brirator.core.widget.recyclerview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * Rows of PermissionView: an icon left of the permission name and its description. Each item has
 * the keys icon (a drawable name), name and des (may hold HTML).
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {
    private final Context context;
    private final List<Map<String, String>> items;

    public PermissionAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScreenUtil screenUtil = ScreenUtil.getInstance(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The row root needs RecyclerView.LayoutParams, and its match-parent width gives the
        // weighted text column the space left after the icon.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(context);
        int iconSize = screenUtil.getVerticalPX(96);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = screenUtil.getVerticalPX(30);
        row.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 gives the texts the width left beside the icon, so long descriptions wrap.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The name is drawn bold and larger than the description, with sizes 44 and 36 converted
        // through ScreenUtil.countTextSize.
        TextView name = addText(texts, "permission_title_color", 44);
        name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView des = addText(texts, "permission_des_color", 36);
        return new ViewHolder(row, icon, name, des);
    }

    private TextView addText(LinearLayout parent, String colorName, int textSize) {
        TextView textView = new TextView(context);
        textView.setPadding(0, 0, 0, 0);
        textView.setTextColor(ConfigReader.findColorByName(colorName));
        // COMPLEX_UNIT_PX uses the computed value as raw pixels, with no further scaling from the
        // user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(context, textSize));
        parent.addView(textView);
        return textView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> item = items.get(position);
        holder.icon.setImageResource(ConfigReader.findDrawableIdByName(item.get("icon")));
        holder.name.setText(item.get("name"));
        // fromHtml turns tags such as <b> or <br> in des into styled text, while name is shown as
        // plain text.
        holder.des.setText(Html.fromHtml(item.get("des")));
    }

    @Override
    public int getItemCount() {
        // Reads the size of the held list, so it follows changes to that list once the adapter is
        // notified.
        return items.size();
    }

    /**
     * Keeps the three views made at creation, so binding can set them without searching the row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, des;

        ViewHolder(LinearLayout row, ImageView icon, TextView name, TextView des) {
            super(row);
            this.icon = icon;
            this.name = name;
            this.des = des;
        }
    }
}
