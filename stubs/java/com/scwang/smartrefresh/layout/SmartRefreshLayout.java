/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: a
 * pull-to-refresh container for one content view, built on the support library's SwipeRefreshLayout.
 * A pull shows the spinner and calls the OnRefreshListener; finishRefresh hides it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // named in full: the OnRefreshListener inherited from SwipeRefreshLayout would shadow an import
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    /** Ends the refresh; success tells whether it brought new data (the spinner hides either way). */
    @Override
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}
