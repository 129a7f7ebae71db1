/*
 * Connects the homework screen: the view hands the presenter its three RecyclerViews and the typed
 * title and content, and receives class, course and deadline text to display; the presenter loads,
 * refreshes, sends, picks attachments and takes activity results; the listener reports load and
 * send outcomes separately.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface THomeWorkContract {
    interface THomeWorkPresenter extends BasePresenter {
        void getAlreadySend();

        void refreshData();

        void sendHomeWork();

        void selectHomeWorkData(int resourceId);

        void handlerActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The view exposes its lists as whole RecyclerViews, so the presenter works with the views
     * themselves, not just data.
     */
    interface THomeWorkView extends BaseView<THomeWorkPresenter> {
        void clearViewData();

        RecyclerView getAlreadySendView();

        RecyclerView getAddPicView();

        RecyclerView getAddVoiceView();

        String getPostTitle();

        String getPostContent();

        void setClassName(String className);

        void setClassCourse(String classCourse);

        void setFinishTime(String finishTime);

        void stopRefresh();
    }

    interface THomeWorkListener {
        void successGetData(BaseBean bean);

        void failureGetData(String msg);

        void successSendData();

        void failureSendData(String msg);
    }
}
