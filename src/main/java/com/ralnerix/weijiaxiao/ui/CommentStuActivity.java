/*
 * Serves as both the view and the listener for the comment presenter. The presenter field is
 * filled only by setPresenter and cleared in onDestroy, so every presenter call is null-checked.
 * Class, students and template text come back from three picker screens through onActivityResult,
 * and choosing a different class drops the chosen students. Publishing calls commentStu, which
 * reads class id, trimmed text and student ids back from this view; on success the form is cleared
 * and the posted comments are reloaded.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.StuCommentAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StuComment_bean;
import com.ralnerix.weijiaxiao.databean.TeacherChoiceStu;
import com.ralnerix.weijiaxiao.mvp.contract.TCommentContract;
import com.ralnerix.weijiaxiao.mvp.presenter.TCommentPresenterImp;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import java.util.ArrayList;

/**
 * 教师点评学生界面
 */
public class CommentStuActivity extends ImageAndTextBaseActivity implements TCommentContract.CommentView,
        TCommentContract.CommentListener {

    private TCommentContract.CommentPresenter presenter;
    private LoadingDialog loadingDialog;
    private TextView className, stuNames;
    private EditText commentContent;
    private RecyclerView alreadyCommentList;
    private String classID;
    /**
     * Students picked on the selection screen; cleared when the class changes or a comment
     * succeeds.
     */
    private ArrayList<TeacherChoiceStu.StuInfo> stuInfos = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_comment_stu;
    }

    @Override
    public void initData() {
        // The new instance is not stored here; the field is set only if the presenter calls
        // setPresenter.
        new TCommentPresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("点评");
        setRightText("发布");
    }

    @Override
    public void initView() {
        className = (TextView) findViewById(R.id.className);
        stuNames = (TextView) findViewById(R.id.stuNames);
        commentContent = (EditText) findViewById(R.id.commentContent);
        alreadyCommentList = (RecyclerView) findViewById(R.id.alreadyCommentList);
        alreadyCommentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void bindDataToView() {
        // While the presenter is null, the posted comments are simply not loaded.
        if (presenter != null) {
            presenter.getAlreadyComment();
        }
    }

    /**
     * Shared click handler for the three picker rows; request codes 100, 102 and 103 pair with
     * result codes 1000, 1002 and 1003 in onActivityResult.
     */
    public void commentClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.selectClassLayout:
                intent.setClass(this, ClassSelectActivity.class);
                intent.putExtra("activityclass", "CommentStuActivity");
                startActivityForResult(intent, 100);
                break;
            case R.id.selectStuLayout:
                // The student picker needs a class id, so the class must be chosen first.
                if (TextUtils.isEmpty(classID)) {
                    ToastUtil.toastString("请先选择班级");
                    return;
                }
                intent.setClass(this, PublicChoiceActivity.class);
                intent.putExtra("toolbarTitle", "选择学生");
                intent.putExtra("toolbarRightAction", "完成");
                intent.putExtra("activityclass", "CommentStuActivity");
                intent.putExtra("classID", classID);
                startActivityForResult(intent, 102);
                break;
            case R.id.selectModel:
                intent.setClass(this, CommentModelAct.class);
                intent.putExtra("toolbarTitle", "评语模板");
                startActivityForResult(intent, 103);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers that return no data, such as cancelled ones, are ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 100 && resultCode == 1000) {
            String newClassID = data.getStringExtra("classID");
            // Students belong to a class, so switching class clears them, while choosing the same
            // class again keeps them.
            if (!TextUtils.equals(newClassID, classID)) {
                stuInfos.clear();
                stuNames.setText("");
            }
            classID = newClassID;
            className.setText(data.getStringExtra("gradeName") + " " + data.getStringExtra("className"));
        } else if (requestCode == 102 && resultCode == 1002) {
            ArrayList<TeacherChoiceStu.StuInfo> list = data.getParcelableArrayListExtra("listData");
            // The new list replaces the old one entirely; a missing list leaves no students
            // selected.
            stuInfos.clear();
            if (list != null) {
                stuInfos.addAll(list);
            }
            StringBuilder names = new StringBuilder();
            for (TeacherChoiceStu.StuInfo stuInfo : stuInfos) {
                // Names are joined with the Chinese enumeration comma, so picks A, B and C read as
                // A、B、C.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(stuInfo.getName());
            }
            stuNames.setText(names.toString());
        } else if (requestCode == 103 && resultCode == 1003) {
            commentContent.setText(data.getStringExtra("stringContent"));
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        if (presenter != null) {
            presenter.commentStu();
        }
    }

    @Override
    public String getClassID() {
        return classID;
    }

    @Override
    public String getCommentContent() {
        // Trimmed, so text made only of whitespace reads as empty.
        return commentContent.getText().toString().trim();
    }

    @Override
    public ArrayList<Integer> getStuList() {
        ArrayList<Integer> list = new ArrayList<>();
        for (TeacherChoiceStu.StuInfo stuInfo : stuInfos) {
            list.add(Integer.valueOf(stuInfo.getId()));
        }
        return list;
    }

    @Override
    public void getCommentedSuccess(StuComment_bean commentBean) {
        disLoading();
        // A null bean or null data leaves the current list unchanged.
        if (commentBean == null || commentBean.getData() == null) {
            return;
        }
        // Each load sets a fresh adapter, replacing the whole list.
        alreadyCommentList.setAdapter(new StuCommentAdapter(commentBean.getData(), this));
    }

    @Override
    public void getCommentedError(String msg) {
        disLoading();
        ToastUtil.toastString(msg);
    }

    @Override
    public void commentStuSuccess() {
        disLoading();
        ToastUtil.toastString("点评成功");
        // The form is reset before reloading so the next comment starts blank; the chosen class
        // stays selected.
        commentContent.setText("");
        stuInfos.clear();
        stuNames.setText("");
        if (presenter != null) {
            presenter.getAlreadyComment();
        }
    }

    @Override
    public void commentStuFailure(String msg) {
        disLoading();
        ToastUtil.toastString(msg);
    }

    @Override
    public void setPresenter(TCommentContract.CommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // The isShowing checks make show and dismiss safe to call repeatedly.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the reference makes the null checks skip any clicks that arrive late.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
