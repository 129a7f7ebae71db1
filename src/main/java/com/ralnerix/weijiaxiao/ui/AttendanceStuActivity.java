/*
 * Shows today's attendance summary for the attendance type passed in the intent, with
 * pull-to-refresh and a toolbar right button first labelled "多选". The header labels depend on the
 * type: room entry and exit for types "2" and "3", school entry and exit for any other type.
 * Loading, refreshing, right-button presses and item clicks are all passed to a
 * TAttendanceContract presenter. The view side offers `setAdapter`, `setRightText`, `stopRefresh`
 * and the loading dialog for the presenter to call back. `onDestroy` releases the presenter.
 */
package com.ralnerix.weijiaxiao.ui;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.mvp.contract.TAttendanceContract;
import com.ralnerix.weijiaxiao.mvp.presenter.TAttendancePresenterImp;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

public class AttendanceStuActivity extends ImageAndTextBaseActivity implements TAttendanceContract.TAttendanceView {
    private TAttendanceContract.TAttendancePresenter presenter;
    private RecyclerView attendanceListView;
    private SwipeRefreshLayout refreshLayout;
    private TextView rightView;
    private TextView tvIn;
    private TextView tvOut;
    private LoadingDialog loadingDialog;
    /**
     * Null when the intent lacks the "attendanceTypeBean" extra. `initView` then skips the switch
     * and leaves the header labels as the layout defines them.
     */
    public AttendanceTypeBean.DataBean attendanceTypeBean;

    @Override
    public int getLayoutID() {
        return R.layout.activity_attendance_stu;
    }

    @Override
    public void initData() {
        if (getIntent()!=null){
            attendanceTypeBean= (AttendanceTypeBean.DataBean) getIntent().getSerializableExtra("attendanceTypeBean");
        }
        // The new object is not kept here. The `presenter` field is filled only when
        // `setPresenter` is called.
        new TAttendancePresenterImp(this);
        loadingDialog=new LoadingDialog(this,true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("今日考勤汇总");
    }

    @Override
    public void changeRightContent(View rightView) {

        // Kept so `onRightAction` can read the current label and `setRightText` can replace it
        // later.
        this.rightView = (TextView) rightView;
        this.rightView.setText("多选");
    }

    @Override
    public void initView() {
        tvIn= (TextView) findViewById(R.id.tv_in);
        tvOut= (TextView) findViewById(R.id.tv_out);
        if (attendanceTypeBean!=null){
            // A type of "3" falls through to the "2" case and sets the room labels. Any other
            // value, such as "1", takes the default school labels.
            switch (attendanceTypeBean.getType()){
                case "2":
                case "3":
                    tvIn.setText("入室时间");
                    tvOut.setText("出室时间");
                    break;
                default:
                    tvIn.setText("入校时间");
                    tvOut.setText("出校时间");
                    break;
            }
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.tAttendanceLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        attendanceListView = (RecyclerView) findViewById(R.id.attendanceListView);
        // The layout manager must be set before `setAdapter` attaches an adapter, or the
        // RecyclerView lays out nothing.
        attendanceListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.getAttendanceData();
        }
    }

    @Override
    public void initListener() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // Each pull only asks the presenter to refresh. The spinner keeps turning
                        // until `stopRefresh` is called.
                        presenter.refreshData();
                    }

                }
            });
        }
    }

    @Override
    public void onLeftAction(View leftView) {
        finish();
    }


    @Override
    public void onRightAction(View rightView) {

        // The label text, for example "多选", is passed to the presenter unchanged. The presenter
        // chooses its action from the current label, which `setRightText` can switch.
        String rightText = this.rightView.getText().toString().trim();
        if (presenter != null) {
            presenter.onRightAction(rightText);
        }

    }


    /**
     * Has the public void (View) shape that XML onClick attributes require. It passes only the
     * clicked view's id to the presenter.
     */
    public void onAttendanceClick(View v) {
        if (presenter != null) {
            presenter.clickTask(v.getId());
        }
    }

    @Override
    public void showLoading() {
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }

    }

    @Override
    public void disLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

    }

    @Override
    public void setPresenter(TAttendanceContract.TAttendancePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener onItemTouchListener, int height) {
        // A new white divider of the given height is added on each call, before the adapter is
        // swapped in.
        attendanceListView.addItemDecoration(new JustItemDecoration(this, LinearLayout.VERTICAL, height, Color.WHITE));

        attendanceListView.setAdapter(adapter);
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setRightText(String str) {
        if (rightView != null) {
            rightView.setText(str);
        }
    }


    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is released and the reference dropped before the base class tears
            // down. Any later refresh, click or right action then finds null and does nothing.
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
