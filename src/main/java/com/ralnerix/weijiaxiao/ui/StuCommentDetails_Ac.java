/*
 * Shows one student comment taken from the launching intent. initData reads the parcelable record,
 * initView looks up four text views, and bindDataToView copies the sender, student name, content
 * and creation time into them.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StuComment_bean;

public class StuCommentDetails_Ac extends ImageAndTextBaseActivity {

    private Intent dataIntent;
    private StuComment_bean.StuComment stuComment;
    private TextView mComment_detail_sender,mCommentStu,mCommentContent,mCommentTime;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(getString(R.string.home1_student_commnet));
    }

    @Override
    public void initData() {
        dataIntent=getIntent();
        // The record must be stored in the intent as a Parcelable under exactly this key. If it is
        // missing, getParcelableExtra returns null and stuComment stays null.
        stuComment=dataIntent.getParcelableExtra("StuCommentBean");
    }

    @Override
    public void initView() {
        mComment_detail_sender=(TextView) findViewById(R.id.comment_detail_sender);
        mCommentStu=(TextView) findViewById(R.id.commentStu);
        mCommentContent=(TextView) findViewById(R.id.commentContent);
        mCommentTime=(TextView) findViewById(R.id.commentTime);
    }

    @Override
    public void bindDataToView() {
        // When stuComment is null, the first setText call throws, so none of the four fields is
        // filled. The exception is only printed and the screen stays open.
        try {
            mComment_detail_sender.setText(stuComment.getSenduser());
            mCommentStu.setText(stuComment.getStudent_name());
            mCommentContent.setText(stuComment.getContent());
            mCommentTime.setText(stuComment.getCreate());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftAction(View v) {
        // The left toolbar action closes this screen and returns to the list that opened it.
        finish();
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_comment_details;
    }
}
