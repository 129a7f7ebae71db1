/*
 * Contract for student homework loaded by a date string, with refresh taking no date. The view
 * shows or hides a hint and stops refreshing, and the listener returns the DataBean list or a
 * message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;

import java.util.List;

public interface StuHomeWorkContract {
    interface StuHomePresenter extends BasePresenter{
        void loadHomeWorks(String date);

        void refresh();
    }

    interface StuHomeWorkView extends BaseView<StuHomePresenter>{
        /**
         * The data list, swipe-menu creator and its item-click listener, from the yanzhenjie swipe
         * RecyclerView library, are handed over together with the adapter in one call.
         */
        void setAdapter(RecyclerView.Adapter adapter,
                        List<StuHomeBean.DataBean> dataBeanList,
                        OnSwipeMenuItemClickListener onSwipeMenuItemClickListener,
                        SwipeMenuCreator swipeMenuCreator);

        void showHint(String msg);

        void hiddenHint();

        void stopRefresh();
    }

    interface StuHomeListener{
        void success(List<StuHomeBean.DataBean> dataBeanList);

        void failure(String message);
    }
}
