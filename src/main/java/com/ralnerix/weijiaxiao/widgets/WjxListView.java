/*
 * A ListView that measures to the full height of all its rows instead of scrolling, so it can sit
 * inside a scrolling layout.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动布局里的列表：高度撑开，显示全部条目。
 */
public class WjxListView extends ListView {

    public WjxListView(Context context) {
        super(context);
    }

    public WjxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WjxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec, and AT_MOST lets the list grow to
        // the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
