/*
 * Contract for student notices loaded by a type string and a date string. The view takes an
 * adapter with a wildcard-typed list, shows or hides a hint, and stops refreshing. The listener
 * returns StuNotice items or a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.StuNotice_Bean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

import java.util.List;

public interface StuNoticeContract {
    interface StuNoticePresenter extends BasePresenter{
        void loadNoticeData(String type,String date);

        void refreshData();
    }

    interface StuNoticeView extends BaseView<StuNoticePresenter>{
        void setAdapter(RecyclerView.Adapter adapter, List<?> list);

        void showHint(String msg);

        void hiddenHint();

        void stopRefresh();
    }

    interface StuNoticeListener{
        void success(List<StuNotice_Bean.StuNotice> stuNoticeList);

        void failure(String message);
    }
}
