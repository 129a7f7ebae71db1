/*
 * Teacher screen for posting homework. The activity finds the views and forwards user actions to a
 * THomeWorkContract presenter. The presenter fills the three RecyclerViews, reads the title and
 * content through the getters, and pushes class, course and due time back through the setters. It
 * is built in initData and arrives through setPresenter; every forwarding call checks it for null,
 * so nothing reaches it before it registers or after onDestroy. Swipe-to-refresh, option clicks,
 * activity results and the right toolbar action all go to the presenter, which ends a refresh by
 * calling stopRefresh.
 */
package com.ralnerix.weijiaxiao.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.THomeWorkContract;
import com.ralnerix.weijiaxiao.mvp.presenter.THomeWorkPresenterImp;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**教师发布作业界面*/
public class MakeHomeWorkActivity extends ImageAndTextBaseActivity implements THomeWorkContract.THomeWorkView {

    private TextView classCourse, finishTime, className;
    private RecyclerView alreadyListView, addPicView, addVoiceView;
    private EditText homeworkTitle, homeworkContent;
    private LoadingDialog loadingDialog;
    private THomeWorkContract.THomeWorkPresenter presenter;
    private SwipeRefreshLayout refreshLayout;


    @Override
    public void initData() {
        // Asks for the microphone on entry. A refusal only shows a toast and does not close the
        // screen.
        setRxPermissions();
        // The instance is not kept here; presenter is set only when setPresenter is called.
        new THomeWorkPresenterImp(this);
        loadingDialog=new LoadingDialog(this,true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("布置作业");
    }

    private void setRxPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    ToastUtil.toastString("请打开录音权限！");
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_make_home_work;
    }


    @Override
    public void initView() {
        className = (TextView) findViewById(R.id.className);
        classCourse = (TextView) findViewById(R.id.classCourse);
        alreadyListView = (RecyclerView) findViewById(R.id.alreadySendList);
        homeworkTitle = (EditText) findViewById(R.id.homeworkTitle);
        homeworkContent = (EditText) findViewById(R.id.homeworkContent);
        finishTime = (TextView) findViewById(R.id.select_time_tv);
        addPicView = (RecyclerView) findViewById(R.id.addPicView);
        addVoiceView = (RecyclerView) findViewById(R.id.addVoiceView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sendHomeWorkLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    public void bindDataToView() {
        // Loads the already-sent homework into alreadyListView, but only once the presenter
        // exists.
        if(presenter!=null)
            presenter.getAlreadySend();
    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                if(presenter!=null){
                    // The spinner keeps running until the presenter calls stopRefresh.
                    presenter.refreshData();
                }
            }
        });

    }

    /**
     * Shared click handler for the selectable fields. It passes only the clicked view's id, and
     * the presenter decides what to open from it.
     */
    public void sendHomeWorkClick(View view) {
       if(presenter!=null) presenter.selectHomeWorkData(view.getId());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the presenter.
        if(presenter!=null) presenter.handlerActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        // The right toolbar action posts the homework.
        if(presenter!=null) presenter.sendHomeWork();
    }

    @Override
    protected void onDestroy() {
        if(presenter!=null){
            presenter.onDestroy();
            presenter=null;
        }

        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        // The isShowing check makes dismissing an already hidden dialog a no-op.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(THomeWorkContract.THomeWorkPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void clearViewData() {

    }

    //传递views给presenter
    @Override
    public RecyclerView getAlreadySendView() {
        return alreadyListView;
    }

    @Override
    public RecyclerView getAddPicView() {
        return addPicView;
    }

    @Override
    public RecyclerView getAddVoiceView() {
        return addVoiceView;
    }

    @Override
    public String getPostTitle() {
        // Trimmed, so a title made only of spaces comes back as an empty string.
        return homeworkTitle.getText().toString().trim();
    }

    @Override
    public String getPostContent() {
        return homeworkContent.getText().toString().trim();
    }

    @Override
    public void setClassName(String className) {
        this.className.setText(className);
    }

    @Override
    public void setClassCourse(String classCourse) {
        this.classCourse.setText(classCourse);
    }

    @Override
    public void setFinishTime(String finishTime) {
        this.finishTime.setText(finishTime);
    }

    @Override
    public void stopRefresh() {
        // Does nothing when the layout is missing or not refreshing.
        if (refreshLayout != null&&refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }
}
