/*
 * Lists a child's orders through an OrderListPresenter. initData builds the order list address
 * from the current user id and the student's id, then creates the presenter, which registers
 * through setPresenter. bindDataToView starts the first load, and pull-to-refresh asks for the
 * same address again. The presenter drives the screen back through setAdapter, showOrderData or
 * showHint, stopRefresh and the loading dialog calls. The right toolbar action asks the presenter
 * to call the school's hotline.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.OrderListContract;
import com.ralnerix.weijiaxiao.mvp.presenter.OrderListPresenterImp;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

/**
 * 描述：孩子的订单列表；未支付的订单可继续支付，已支付的查看详情。右上角拨打咨询热线。
 */
public class OrderListActivity extends ImageAndTextBaseActivity implements OrderListContract.OrderListView {
    private OrderListContract.OrderListPresenter presenter;
    private StudentBean studentBean;
    private String orderListUrl;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView orderRecyclerView;
    private TextView hintText;
    private RecyclerView.OnItemTouchListener itemTouchListener;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("我的订单");
        setRightText("咨询");
    }

    @Override
    public void initData() {
        studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        // Without a studentBean extra, orderListUrl stays null and is passed to the presenter as
        // is.
        if (studentBean != null) {
            orderListUrl = UrlUtil.getOrderListUrl(WjxApp.getWjxApp().getUserID(), studentBean.getId());
        }
        loadingDialog = new LoadingDialog(this, true);
        new OrderListPresenterImp(this, studentBean);
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.orderRefresh);
        orderRecyclerView = (RecyclerView) findViewById(R.id.orderList);
        hintText = (TextView) findViewById(R.id.hintText);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter may be missing before setPresenter or after onDestroy, so every
                // call through it is guarded.
                if (presenter != null) {
                    presenter.refreshData(orderListUrl);
                }
            }
        });
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.loadOrderList(orderListUrl);
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        if (presenter != null) {
            // With no student there is no school id, so the presenter receives null for the
            // hotline.
            presenter.callHotLine(studentBean == null ? null : UrlUtil.getHotLine(studentBean.getSchoolid()));
        }
    }

    @Override
    public void setPresenter(OrderListContract.OrderListPresenter orderListPresenter) {
        this.presenter = orderListPresenter;
    }

    @Override
    public void showLoading() {
        // Showing only when hidden, and dismissing only when shown, lets the presenter call these
        // in any order without double calls on the dialog.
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
    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener listener, int visibleItemPosition) {
        // setAdapter may run more than once. On the first call itemTouchListener is still null, so
        // the spacing decoration is added exactly once. On later calls the previous touch listener
        // is removed instead, so listeners do not pile up while the decoration is kept.
        if (itemTouchListener != null) {
            orderRecyclerView.removeOnItemTouchListener(itemTouchListener);
        } else {
            orderRecyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL,
                    visibleItemPosition, R.dimen.wjx_padding10));
        }
        itemTouchListener = listener;
        orderRecyclerView.addOnItemTouchListener(listener);
        orderRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showOrderData() {
        // Data and hint share the same space: showOrderData and showHint each hide the other view.
        hintText.setVisibility(View.GONE);
        orderRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHint(String msg) {
        orderRecyclerView.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(msg);
    }

    @Override
    public void stopRefresh() {
        // Checking isRefreshing makes stopRefresh harmless after a plain load that had no refresh
        // spinner.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter to release its work, then drops it so later guarded calls do
        // nothing.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
