/*
 * Contract for attendance tasks: the presenter loads and refreshes data, handles a task click by
 * position and the right-side text action, and marks students by a list of item IDs. The listener
 * has separate success and failure callbacks for fetching and for marking.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

import java.util.List;

public interface TAttendanceContract {
    interface TAttendancePresenter extends BasePresenter{
        void getAttendanceData();

        void onRightAction(String text);

        void clickTask(int position);

        void refreshData();

        void attendanceStu(List<String> itemIDList);
    }

    interface TAttendanceView extends BaseView<TAttendancePresenter>{
        /**
         * The int taskState is passed along with the adapter and touch listener.
         */
        void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener onItemTouchListener, int taskState);

        void setRightText(String rightText);

        void stopRefresh();
    }

    interface TAttendanceListener{
        void successGetAttendance(BaseBean baseBean);

        void failureGetAttendance(String message);

        void successAttendanceStu();

        void failureAttendanceStu(String message);
    }
}
