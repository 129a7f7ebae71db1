/*
 * Draws separators between list items. getItemOffsets reserves a gap after each item except the
 * last, below it for VERTICAL and to its right for HORIZONTAL, and onDraw fills that same gap with
 * the paint colour. Both rely on isLast, which counts items from the adapter when one is attached
 * and otherwise uses the itemCount given to the constructor.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：只在条目之间画线，最后一条不画。
 * 尺寸取自 dimen 资源；传 -1（或 Color.WHITE）时用 1px 的细线。
 */
public class JustItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;
    private int itemCount;
    private int dividerSize;
    private Paint mPaint;

    public JustItemDecoration(Context context, int orientation, int itemCount, int dimenRes) {
        // The default colour is a light grey.
        this(context, orientation, itemCount, dimenRes, Color.parseColor("#E5E5E5"));
    }

    public JustItemDecoration(Context context, int orientation, int itemCount, int dimenRes, int color) {
        this.orientation = orientation;
        this.itemCount = itemCount;
        this.dividerSize = 1;
        if (dimenRes != -1) {
            try {
                // If the lookup throws, for example for an unknown id, the size stays at 1px.
                this.dividerSize = context.getResources().getDimensionPixelSize(dimenRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(int position, RecyclerView parent) {
        int count = itemCount;
        if (parent.getAdapter() != null) {
            // An attached adapter's count takes precedence, so the last item is still found after
            // items are added or removed: with 5 items, position 4 gets no gap.
            count = parent.getAdapter().getItemCount();
        }
        return position == count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no gap.
        if (position == RecyclerView.NO_POSITION || isLast(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isLast(position, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The bar starts below the child's bottom margin and spans the list's width inside
                // its padding, filling the gap reserved in getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerSize, mPaint);
            } else {
                // The bar starts after the child's right margin and spans the list's height inside
                // its padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
