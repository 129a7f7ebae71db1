/*
 * A GridLayoutManager that only passes span count, orientation and the reverse flag on to its
 * parent and adds no behaviour of its own.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 项目统一使用的网格布局管理器。
 */
public class WjxGridLayoutManager extends GridLayoutManager {

    public WjxGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
