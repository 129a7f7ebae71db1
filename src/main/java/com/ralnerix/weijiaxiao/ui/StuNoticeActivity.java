/*
 * Shows a student's notice list through an MVP presenter, with an optional banner ad above it.
 * initData reads the StudentBean from the intent, builds the list URL and constructs
 * StuNoticePresenterImp with this view. The presenter field is assigned only in setPresenter, so
 * loading depends on the presenter calling it; until then the null checks skip loading. Both the
 * first load and pull-to-refresh also clear this student's unread mark in SharedPreferences and
 * the matching status bar notification. The presenter drives the screen through setAdapter, the
 * hint methods, stopRefresh and the loading dialog methods.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.httputil.manager.AdvertisementManager;
import com.ralnerix.weijiaxiao.httputil.model.AdvertisementModel;
import com.ralnerix.weijiaxiao.mvp.contract.StuNoticeContract;
import com.ralnerix.weijiaxiao.mvp.presenter.StuNoticePresenterImp;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.zhouyou.http.utils.HttpLog;

import java.util.List;

/**
 * @description:我的 通知页面
 */
public class StuNoticeActivity extends ImageAndTextBaseActivity implements StuNoticeContract.StuNoticeView {

    /**
     * Null before setPresenter runs and again after onDestroy; every use checks for null first.
     */
    private StuNoticeContract.StuNoticePresenter presenter;
    private LoadingDialog loadingDialog;
    private TextView emptyHint;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Required: initData dereferences it directly, so the launching intent must carry a
     * "studentBean" extra.
     */
    private StudentBean studentBean; //学生信息
    private Intent dataIntent;
    /**
     * Built once in initData and used only for the first load; a refresh goes through
     * presenter.refreshData, which takes no URL.
     */
    private String noticeUrl;

    //广告+++++++++++++

    private ImageView img_advertisement, img_close;
    private RelativeLayout ret_advertisement;
    /**
     * Click target of the ad; stays null until an ad with a non-empty image arrives.
     */
    private String url;
    //广告--------------

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_notice;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.home1_notice));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        noticeUrl = UrlUtil.getStuNoticeList(studentBean.getSchoolid(), studentBean.getId(), 0);
        // The new presenter is not stored here; this activity only receives it through
        // setPresenter.
        new StuNoticePresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);

        //获取广告
        AdvertisementManager.getInstance().queryAdvertisement("2", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel result) {
                // A null or empty image means there is no ad, so the whole banner block is hidden;
                // otherwise it is shown, the image is loaded with Picasso and the link is kept for
                // clicks.
                if (result.getImg() == null || result.getImg().equals("")) {
                    ret_advertisement.setVisibility(View.GONE);
                } else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuNoticeActivity.this).load(result.getImg()).into(img_advertisement);
                    url = result.getUrl();
                }
            }

            // Errors are ignored, so the banner keeps whatever visibility the layout gives it.
            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void initView() {
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_notice);
        //广告
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        //广告
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StuNoticeActivity.this, WebViewActivity.class);
                // Concatenating with "" turns a null url into the text "null" instead of passing a
                // null extra.
                intent.putExtra("url", url + "");
                startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the banner on this screen instance; nothing is saved.
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.loadNoticeData(noticeUrl, studentBean.getId());
        }
        // Runs even when the presenter is null, so opening the screen always clears the unread
        // state.
        clearMark();
    }

    /**
     * @description: 清除标记
     */
    private void clearMark() {
        if (studentBean != null) {
            //清除SharedPreferences标记
            SharedPreferences sp = getSharedPreferences(studentBean.getId(), Activity.MODE_PRIVATE);
            // The preferences file is named by the student id, so resetting "notice_notif_mark" to
            // 0 affects only this student; commit writes synchronously.
            sp.edit().putInt("notice_notif_mark", 0).commit();

            //清除通知栏
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Only cancels a notification that was posted with this exact pair of tag (the student
            // id) and id 1.
            manager.cancel(studentBean.getId(), 1);
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike bindDataToView, the mark is cleared here only when a presenter exists.
                if (presenter != null) {
                    presenter.refreshData();
                    clearMark();
                }
            }
        });
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, List<?> list) {
        HttpLog.e(list.size()+"=============asdasdass");
        // A new layout manager is set on every call, so each call replaces the previous one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        //如果列表为空显示提示语句
        if (list == null || list.size() <= 0) {
            // The adapter is still attached, but the list is hidden and the serverBusy text is
            // shown instead.
            showHint(getString(R.string.serverBusy));
        }
    }

    @Override
    public void stopRefresh() {
        // Only stops the spinner when it is running, so the presenter can call this after any
        // load.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showHint(String hint) {
        // showHint and hiddenHint are opposites: exactly one of the list and the hint text is
        // visible after either call.
        recyclerView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.VISIBLE);
        emptyHint.setText(hint);
    }

    @Override
    public void hiddenHint() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Shows only when not already showing, so repeated calls from the presenter open a single
        // dialog.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null) {
            // Mirrors showLoading: dismissing is skipped when the dialog is already hidden.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void setPresenter(StuNoticeContract.StuNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and the field nulled before super.onDestroy, so a late refresh
        // callback sees null and does nothing.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
