/*
 * Settings menu whose four rows open password change, personal info, family member binding and
 * logout. The teacher flag and the child list are read once in initData, the list from the intent
 * extra or else from the app. Together they decide which rows show and where personal info leads.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.ShareUtil;

import java.util.ArrayList;

/**
 * 设置：修改密码、个人信息、家庭成员绑定、退出登录
 */
public class SettingActivity extends ImageAndTextBaseActivity implements View.OnClickListener {
    private ArrayList<StudentBean> studentList;
    private int isTeacher;

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        isTeacher = WjxApp.getWjxApp().getIsTeacher();
        // Falls back to the app-wide list when the caller sent none, so the list can still be
        // null.
        studentList = (ArrayList<StudentBean>) getIntent().getSerializableExtra("studentList");
        if (studentList == null) {
            studentList = WjxApp.getWjxApp().getStudentBeanArrayList();
        }
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("设置");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        // The row is hidden only when the flag equals 1; any other value shows it.
        if (isTeacher == 1) {
            // 家庭成员绑定只对家长
            findViewById(R.id.setAddParents).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.setChangePass).setOnClickListener(this);
        findViewById(R.id.setPersonInfo).setOnClickListener(this);
        findViewById(R.id.setAddParents).setOnClickListener(this);
        findViewById(R.id.setLogout).setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setChangePass:
                startActivity(new Intent(this, ChangePassActivity.class));
                break;
            case R.id.setPersonInfo:
                Intent intent = new Intent();
                // Teachers go straight to the info screen without a student. A parent with exactly
                // one child edits that child directly. A null list, an empty list or several
                // children go through ChoiceChildActivity, which gets activityclass naming the
                // info screen as its target.
                if (isTeacher == 1) {
                    intent.setClass(this, PersonInfoSetActivity.class);
                } else if (studentList != null && studentList.size() == 1) {
                    intent.setClass(this, PersonInfoSetActivity.class);
                    intent.putExtra("studentBean", studentList.get(0));
                } else {
                    intent.setClass(this, ChoiceChildActivity.class);
                    intent.putExtra("activityclass", "PersonInfoSetActivity");
                    intent.putExtra("studentList", studentList);
                }
                startActivity(intent);
                break;
            case R.id.setAddParents:
                startActivity(new Intent(this, AddParentsActivity.class));
                break;
            case R.id.setLogout:
                logout();
                break;
        }
    }

    /**
     * 退出登录：下次启动进入登录页；退出的账号的密码不再留在内存里
     */
    private void logout() {
        ShareUtil.putData2Share(this, "isLogin", false);
        WjxApp.getWjxApp().setPassWord(null);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the login
        // screen cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }
}
