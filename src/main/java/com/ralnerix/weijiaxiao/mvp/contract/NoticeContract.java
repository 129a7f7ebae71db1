/*
 * Contract for a notice screen: the view exposes one RecyclerView for added pictures and one for
 * sent notices, plus the title and content text. The listener has separate success and failure
 * callbacks for sending and for fetching sent notices.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.TeacherNotice;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface NoticeContract {
    interface NoticePresenter extends BasePresenter{
        void initPicAdapter();

        void sendNotice();

        void loadAlreadySendNotice();

        /**
         * Takes the same three arguments as Activity.onActivityResult, so a view can pass them
         * straight through.
         */
        void handlerActivityResult(int requestCode,int resultCode,Intent data);
    }

    interface NoticeView extends BaseView<NoticePresenter>{
         RecyclerView getAddPicView();

         RecyclerView getAlreadySendView();

         void clearViewContent();

         String getNoticeTitle();

         String getNoticeContent();

         void setSendClass(String classStr);
    }

    interface GetAndSendNoticeListener{
        void successSendNotice();
        void failureSendNotice(String msg);
        void successGetSendNotice(TeacherNotice teacherNotice);
        void failureGetSendNotice(String msg);
    }
}
