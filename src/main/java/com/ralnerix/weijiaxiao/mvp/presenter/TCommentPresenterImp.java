/*
 * Sends a teacher's comment about selected students and loads the comments already sent.
 * checkPostDataIsRight reads the class ID, comment text and student list from the view, reports
 * the first missing item through the listener, and builds the request parameters. commentStu then
 * passes those parameters to the model. The model delivers results directly to the listener, which
 * is the view itself cast in the constructor, so the view has to implement CommentListener as
 * well.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.mvp.contract.TCommentContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.TCommentModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.TCommentModel;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点评教师端的presenter实现类
 */
public class TCommentPresenterImp implements TCommentContract.CommentPresenter {

    private TCommentContract.CommentView mCommentView;                  //点评view接口的实现类
    private TCommentModel mTCommentModel;                               //点评model层的接口
    private String classID;                                             //班级ID
    private String commentContent;                                      //点评的内容
    private ArrayList<Integer> stuList;                                 //被点评的学生列表
    private HashMap<String, Object> params;                             //请求的参数集合
    private TCommentContract.CommentListener mCommentListener;          //接收点评结果回调的实现类

    public TCommentPresenterImp(TCommentContract.CommentView commentView) {
        mCommentView = commentView;
        // A view that does not implement CommentListener throws ClassCastException here.
        mCommentListener = (TCommentContract.CommentListener) commentView;
        mTCommentModel = new TCommentModelImp();
        mCommentView.setPresenter(this);
    }

    /**
     * 获取已点评界面数据的方法
     */
    @Override
    public void getAlreadyComment() {
        try {
            mCommentView.showLoading();
            // The address is built from the app's school and user IDs and the fixed argument 1.
            // Results go to the listener, not back to this presenter.
            String url = UrlUtil.getAlreadyCommented(WjxApp.getWjxApp().getSchoolID()
                    , WjxApp.getWjxApp().getUserID(), 1);
            mTCommentModel.getAlreadyComment(url, mCommentListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送点评信息到服务器的方法
     */
    @Override
    public void commentStu() {
        try {
            // The name reads inverted: true means the data failed a check, and that check has
            // already reported the reason. If an exception happens inside, it returns true and
            // no request is sent.
            if (checkPostDataIsRight()) {
                return;
            }
            mCommentView.showLoading();
            mTCommentModel.commentStu(UrlUtil.getPostDataUrl(), params, mCommentListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测需要提交的数据是否合格
    private boolean checkPostDataIsRight() {
        try {
            // The fields are assigned inside the checks, so they keep values from the latest
            // attempt even when it fails. The checks run in the order class, content, students,
            // and only the first failure is reported.
            if (TextUtils.isEmpty(classID = mCommentView.getClassID())) {
                mCommentListener.commentStuFailure("获取班级信息失败");
                return true;
            }
            if (TextUtils.isEmpty(commentContent = mCommentView.getCommentContent())) {
                mCommentListener.commentStuFailure("请填写评价的内容");
                return true;
            }
            stuList = mCommentView.getStuList();
            if (stuList == null || stuList.size() <= 0) {
                mCommentListener.commentStuFailure("请选择要评价的学生");
                return true;
            }
            // A new map is built for each submission. "studentid" holds the Integer list as
            // returned by the view, and "flag" is the fixed string "1".
            params = new HashMap<>();
            params.put("content", commentContent);
            params.put("schoolid", WjxApp.getWjxApp().getSchoolID());
            params.put("classid", classID);
            params.put("studentid", stuList);
            params.put("senduid", WjxApp.getWjxApp().getUserID());
            params.put("flag", "1");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * ondestory方法，销毁时调用
     */
    @Override
    public void onDestroy() {
        // Clears references so the view and model can be released. A later commentStu call would
        // hit a NullPointerException, which is caught and printed.
        mCommentListener = null;
        mCommentView = null;
        mTCommentModel = null;
        stuList = null;
        params = null;
    }
}
