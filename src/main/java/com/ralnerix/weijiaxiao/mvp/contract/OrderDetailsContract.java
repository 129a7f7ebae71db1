/*
 * Contract for an order-details screen: the presenter loads by int order ID, the listener returns
 * a BaseBean or a message, and the view receives four text fields, adapters and an image URL.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface OrderDetailsContract {
    interface OrderDetailsPresenter extends BasePresenter{
        void loadOrderDetails(int orderID);
    }

    interface OrderDetailsView extends BaseView<OrderDetailsPresenter>{
        void showOrderDetails();

        void hideOrderDetails(String message);

        void setTextResource(String TDName,String phone,String tdCharge,String orderAddress);

        void setTDAdapter(BaseAdapter adapter);

        /**
         * The adapter, layout manager and decoration arrive together, so the view need not build
         * its own.
         */
        void setFreeGiveAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager manager, RecyclerView.ItemDecoration decoration);

        void setTaoCanImage(String url);
    }

    interface OrderDetailsListener{
        void success(BaseBean baseBean);

        void failure(String message);
    }
}
