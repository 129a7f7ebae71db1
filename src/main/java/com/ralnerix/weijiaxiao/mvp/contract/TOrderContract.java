/*
 * Order-list contract in which every load is driven by a URL the caller supplies; results come
 * back through TOrderListener as a BaseBean or an error message, and the view either shows a hint,
 * takes an adapter with its item count, or stops refreshing.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface TOrderContract {
    interface TOrderPresenter extends BasePresenter {
        void getTOrderData(String url);

        void refreshData(String url);
    }

    interface TOrderView extends BaseView<TOrderPresenter> {
        void showHint(String hint);

        void hideHint();

        void setAdapter(RecyclerView.Adapter adapter, int count);

        void stopRefresh();
    }

    interface TOrderListener {
        void success(BaseBean baseBean);

        void failure(String msg);
    }
}
