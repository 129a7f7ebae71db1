/*
 * Contract for student attendance: the presenter loads by a date string or refreshes, and the
 * listener's success carries no data, while its failure carries a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface StuAttendContract {
    interface StuAttendPresenter extends BasePresenter{
        void loadAttendance(String date);

        void refreshData();
    }

    interface StuAttendView extends BaseView<StuAttendPresenter>{
        void setAdapter(RecyclerView.Adapter adapter);

        void stopRefresh();
    }

    interface StuAttendListener{
        void success();

        void failure(String message);
    }
}
