/*
 * Connects the comment screen's three roles: the view supplies class id, comment text and student
 * ids, the presenter loads existing comments or posts a new one, and each presenter call ends in
 * one success or one failure callback on CommentListener.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.StuComment_bean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

import java.util.ArrayList;

public interface TCommentContract {
    interface CommentPresenter extends BasePresenter {
        void getAlreadyComment();

        void commentStu();
    }

    interface CommentView extends BaseView<CommentPresenter> {
        String getClassID();

        String getCommentContent();

        /**
         * Students go out as integer ids, unlike the class id, which stays a String.
         */
        ArrayList<Integer> getStuList();
    }

    interface CommentListener {
        void getCommentedSuccess(StuComment_bean commentBean);

        void getCommentedError(String msg);

        void commentStuSuccess();

        void commentStuFailure(String msg);
    }
}
