/*
 * Contract for a student's comments: loading and refreshing both take the student ID, the view
 * takes an adapter with an item-touch listener, and the listener returns a BaseBean or a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface StuCommentContract {
    interface StuCommentPresenter extends BasePresenter{
        void loadComment(String stuID);

        void refreshData(String stuID);
    }

    interface StuCommentView extends BaseView<StuCommentPresenter>{
        void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener listener);

        void stopRefresh();
    }

    interface StuCommentListener{
        void success(BaseBean baseBean);

        void failure(String message);
    }
}
