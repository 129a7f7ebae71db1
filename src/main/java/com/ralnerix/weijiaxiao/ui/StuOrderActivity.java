/*
 * Lists the device orders of the signed-in user through an MVP presenter. initData builds the list
 * URL from the app-wide user id and constructs TOrderPresenterImp with this view; the presenter
 * field is assigned only when setPresenter is called. bindDataToView requests the data once, and
 * pull-to-refresh asks again with the same URL. The presenter then drives the screen through
 * setAdapter, showHint and hideHint, stopRefresh and the loading dialog methods, and onDestroy
 * releases it.
 */
package com.ralnerix.weijiaxiao.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.TOrderContract;
import com.ralnerix.weijiaxiao.mvp.presenter.TOrderPresenterImp;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

/**
 * @description 查看设备缴费信息
 */
public class StuOrderActivity extends ImageAndTextBaseActivity implements TOrderContract.TOrderView {

    private RecyclerView orderRecyclerView;
    /**
     * Null until setPresenter runs and again after onDestroy, which is why every use is guarded.
     */
    private TOrderContract.TOrderPresenter presenter;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout refreshLayout;
    private TextView hintText;
    /**
     * Computed once from the current user id; both the first load and every refresh use this same
     * URL.
     */
    private String seeDevicePayUrl;

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_order;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("设备订购列表");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        seeDevicePayUrl = UrlUtil.getStudentDeviceList(WjxApp.getWjxApp().getUserID());
        new TOrderPresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initView() {
        orderRecyclerView = (RecyclerView) findViewById(R.id.orderList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_order);
        hintText = (TextView) findViewById(R.id.hintText);
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            // Skipped silently if the presenter never registered, leaving the screen blank.
            presenter.getTOrderData(seeDevicePayUrl);
        }
    }

    @Override
    public void initListener() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // Passes the stored URL again, so a refresh always reloads the same user's
                        // list.
                        presenter.refreshData(seeDevicePayUrl);
                    }
                }
            });
        }
    }

    @Override
    public void showHint(String hint) {
        // showHint and hideHint swap which of the list and the hint text is visible.
        orderRecyclerView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    @Override
    public void hideHint() {
        hintText.setVisibility(View.GONE);
        orderRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, int count) {
        // Layout manager and decoration are created anew on each call; addItemDecoration appends
        // rather than replaces.
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The decoration receives the item count supplied by the presenter and the wjx_padding15
        // spacing.
        orderRecyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL,
                count, R.dimen.wjx_padding15));
        orderRecyclerView.setAdapter(adapter);
    }

    @Override
    public void stopRefresh() {
        // Only stops the spinner while it is running, so calling this after a non-refresh load is
        // harmless.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            // Shows the dialog only if it is not already visible, keeping one dialog across
            // repeated calls.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null) {
            // Dismisses only a visible dialog, the counterpart of showLoading.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void setPresenter(TOrderContract.TOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before super.onDestroy and nulls the field so the refresh
        // listener's guard stops further calls.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
