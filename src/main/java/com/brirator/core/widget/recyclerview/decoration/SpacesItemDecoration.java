/*
 * Adds a fixed gap in pixels between neighbouring list items by giving every item except the first
 * a top offset, which RecyclerView applies during layout without drawing anything.
 */
package com.brirator.core.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical space between the items of a list.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item but the first gets the space above it, so there is none above the first or
        // below the last.
        if (parent.getChildAdapterPosition(view) > 0) {
            // For a view being removed, getChildAdapterPosition returns NO_POSITION (-1), which
            // also fails the test, so that view gets no space.
            outRect.top = space;
        }
    }
}
