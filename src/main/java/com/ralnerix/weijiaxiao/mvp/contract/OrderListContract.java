/*
 * Contract for an order list keyed by a class ID string. The presenter loads or refreshes for that
 * ID and can call a hotline number. The view takes an adapter, a touch listener and a visible item
 * position, and the listener returns a BaseBean or a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface OrderListContract {
    interface OrderListPresenter extends BasePresenter{
        void loadOrderList(String classId);

        void refreshData(String classId);

        void callHotLine(String phoneNum);
    }

    interface OrderListView extends BaseView<OrderListPresenter>{
        void setAdapter(RecyclerView.Adapter adapter,RecyclerView.OnItemTouchListener listener,int visibleItemPosition);

        void showOrderData();

        void showHint(String msg);

        void stopRefresh();
    }

    interface OrderListener{
        void successGetData(BaseBean baseBean);

        void failureGetData(String message);
    }
}
