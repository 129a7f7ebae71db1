/*
 * Shows the profile of a child (parent user) or of the teacher. The data comes from the presenter
 * and is written into fields filled only through the view callbacks. initData sets the role and
 * the id to look up, initView finds the widgets and hides the section that does not apply to the
 * role, and bindDataToView asks the presenter for the data. The presenter then calls setName,
 * setSex, setCardID, setSchoolInfo, setInClass and setTeachClass, with showLoading/disLoading
 * around the request.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.PersonInfoContract;
import com.ralnerix.weijiaxiao.mvp.presenter.PersonInfoPresenterImp;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

public class PersonInfoSetActivity extends ImageAndTextBaseActivity implements PersonInfoContract.PersonInfoView {

    private Intent dataIntent;
    private int isTeacher;
    /**
     * For a parent this is the student id, for a teacher the user ID, and for any other role it
     * stays null.
     */
    private String id;

    private StudentBean studentBean;
    private LoadingDialog loadingDialog;
    private PersonInfoContract.PersonInfoPresenter presenter;

    /**
     * The presenter is created before id is set, but it is used only later in bindDataToView, so
     * by then id has been chosen.
     */
    @Override
    public void initData() {
        isTeacher = WjxApp.getWjxApp().getIsTeacher();
        dataIntent = getIntent();
        new PersonInfoPresenterImp(this);
        if (isTeacher == 0) {
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            id = studentBean.getId();
        } else if (isTeacher == 1) {
            id = WjxApp.getWjxApp().getUserID();
        }
    }

    @Override
    public void initToolBar() {
        // Any role other than 0 gets the teacher title.
        setToolBarTitle(isTeacher == 0 ? "孩子信息设置" : "老师个人信息设置");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        loadingDialog = new LoadingDialog(this,false);
        name = (EditText) findViewById(R.id.name);
        set_rg = (RadioGroup) findViewById(R.id.set_rg);
        idCard = (EditText) findViewById(R.id.idCard);
        idCard_layout = (LinearLayout) findViewById(R.id.idCard_layout);
        schoolInfo = (TextView) findViewById(R.id.schoolInfo);
        stuClass = (TextView) findViewById(R.id.stuClass);
        stuClassLayout = (LinearLayout) findViewById(R.id.stuClassLayout);
        teachClass_info = (TextView) findViewById(R.id.teachClass_info);
        teacherClassLayout = (LinearLayout) findViewById(R.id.teacherClassLayout);

        // Parents see the student class and ID card rows. Everyone else sees only the taught-class
        // row.
        if (isTeacher == 0) {
            teacherClassLayout.setVisibility(View.GONE);
        } else {
            stuClassLayout.setVisibility(View.GONE);
            idCard_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDataToView() {
        // Does nothing until setPresenter has been called, so no request is made if the presenter
        // never registered.
        if (presenter != null) {
            presenter.getPersonInfo(isTeacher, id);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_seu_setting;
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    /**
     * Widget fields are declared here but assigned in initView, so they are null until then.
     */
    private EditText name;
    private RadioGroup set_rg;
    private EditText idCard;
    private LinearLayout idCard_layout;
    private TextView schoolInfo;
    private TextView stuClass;
    private LinearLayout stuClassLayout;

    private TextView teachClass_info;
    private LinearLayout teacherClassLayout;

    @Override
    public void setName(String name1) {
        name.setText(name1);
    }

    /**
     * RadioGroup.check takes the id of a radio button, so the presenter must pass a view id, not a
     * plain sex code; -1 clears the selection.
     */
    @Override
    public void setSex(int i) {
        set_rg.check(i);
    }

    @Override
    public void setCardID(String cardID) {
        idCard.setText(cardID);
    }

    @Override
    public void setSchoolInfo(String schoolName) {
        schoolInfo.setText(schoolName);
    }

    @Override
    public void setInClass(String inclass) {
        stuClass.setText(inclass);
    }

    @Override
    public void setTeachClass(String teahClass) {
        teachClass_info.setText(teahClass);
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(PersonInfoContract.PersonInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter is released before teardown and cleared so nothing keeps calling it.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
