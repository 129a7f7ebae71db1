/*
 * A LinearLayoutManager that passes orientation and the reverse flag straight to its parent and
 * changes nothing else.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 项目统一使用的线性布局管理器。
 */
public class WjxLinearLayoutManager extends LinearLayoutManager {

    public WjxLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
