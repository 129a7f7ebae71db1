/*
 * Gives each RecyclerView item equal left, right and bottom spacing, and also top spacing for the
 * first row when includeEdge is set.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：每个格子左右各留 space 像素；includeEdge 为 true 时首行上方也留出间距。
 */
public class WjxGridViewItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean includeEdge;

    /**
     * space is applied exactly as given, in pixels.
     */
    public WjxGridViewItemDecoration(Context context, int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Other layout managers count as a single column, so only position 0 gets the top edge.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        outRect.left = space;
        outRect.right = space;
        // With 3 spans, positions 0 to 2 make up the first row and get the top gap; later rows are
        // spaced by the bottom gap of the row above.
        if (includeEdge && position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
