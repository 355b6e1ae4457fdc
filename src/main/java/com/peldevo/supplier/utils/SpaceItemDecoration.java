package com.peldevo.supplier.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space pixels above every item except the first, i.e. between items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no space, and neither does NO_POSITION (-1) for a view being removed.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
