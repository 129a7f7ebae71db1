/*
 * Adds the same itemDivider1 spacing on all four sides of every item, so two neighbours are
 * separated by twice that value: an 8px dimension gives 16px between items and 8px at the outer
 * edges.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnerix.weijiaxiao.R;

/**
 * 网格条目四周留出 itemDivider1 大小的间距。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mDivider;

    public GridItemDecoration(Context context) {
        mDivider = context.getResources().getDimensionPixelOffset(R.dimen.itemDivider1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mDivider, mDivider, mDivider, mDivider);
    }
}
