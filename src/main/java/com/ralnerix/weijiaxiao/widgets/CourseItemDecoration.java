/*
 * Adds spacing around the items of a RecyclerView, using a dimension resource as the gap. The
 * first and last items get the full gap at the list's ends. Neighbouring items each take half, so
 * the space between two items adds up to about one full gap. In the vertical case items also get
 * the full gap on their left and right sides, while the horizontal case adds no top or bottom
 * space. Any orientation value other than the two constants leaves the offsets untouched.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnerix.weijiaxiao.R;

public class CourseItemDecoration extends RecyclerView.ItemDecoration {

    private static String TAG = CourseItemDecoration.class.getSimpleName();
    private Context mContext;
    /**记录总的节数*/
    private int size;
    /**分割线画笔*/
    private Paint mPaint;
    private int mDivider;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    private int orientation;
    /**分割线尺寸的dimen资源*/
    private int[] ATTR = new int[]{R.dimen.itemDivider1};

    public CourseItemDecoration(Context mContext, int size, int orientation) {
        this.mContext = mContext;
        this.size = size;
        this.mPaint = new Paint();
        this.orientation = orientation;
        this.mPaint.setColor(ContextCompat.getColor(mContext, android.R.color.holo_green_light));
        // Read as a whole-pixel offset; a 7 px gap gives neighbours 3 px each, so inner gaps are 6
        // px against 7 px at the ends.
        this.mDivider = this.mContext.getResources().getDimensionPixelOffset(ATTR[0]);
    }

    /**
     * 画偏移，即分割线到左上右下的距离
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // With mDivider 8 and size 3, positions 0, 1 and 2 get top/bottom offsets of 8/4, 4/4
            // and 4/8.
            int position = parent.getChildAdapterPosition(view);
            // With size 1, position 0 takes this branch and also gets a full end gap.
            if (position == 0) {
                outRect.set(mDivider, mDivider, mDivider, size == 1 ? mDivider : mDivider / 2);
            } else if (position == size - 1) {
                outRect.set(mDivider, mDivider /2, mDivider, mDivider);
            } else {
                outRect.set(mDivider, mDivider /2, mDivider, mDivider / 2);
            }

        } else if (orientation == HORIZONTAL) {
            /**首尾item外侧留完整间距，相邻item之间各留一半*/
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(mDivider, 0, size == 1 ? mDivider : mDivider / 2, 0);
            } else if (position == size - 1){
                outRect.set(mDivider /2, 0, mDivider, 0);
            } else {
                outRect.set(mDivider /2, 0, mDivider /2,0);
            }
        }
    }
}
