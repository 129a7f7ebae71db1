/*
 * Lists homework for one student on swipe-menu rows, with a text hint in place of the list when
 * there is nothing to show. initData reads the StudentBean. Without one it shows a toast and
 * returns early, so no presenter, URL or advert query is set up. With one it creates
 * StuHomePresenterImp, which registers through setPresenter, builds the list URL for page 0, and
 * queries advert "1". onResume loads the list through the presenter and swipe-to-refresh calls
 * refresh. The presenter calls back into setAdapter, showHint or hiddenHint, stopRefresh and the
 * loading-dialog methods. onDestroy releases the presenter and sets it to null.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.httputil.manager.AdvertisementManager;
import com.ralnerix.weijiaxiao.httputil.model.AdvertisementModel;
import com.ralnerix.weijiaxiao.mvp.contract.StuHomeWorkContract;
import com.ralnerix.weijiaxiao.mvp.presenter.StuHomePresenterImp;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class StuHomeWork_Act extends ImageAndImageBaseActivity implements StuHomeWorkContract.StuHomeWorkView {

    private Intent dataIntent;
    private SwipeMenuRecyclerView stuHomeList;
    private LoadingDialog mLoadingDialog;
    private StuHomeWorkContract.StuHomePresenter presenter;
    private StudentBean mStudentBean;
    private TextView textHint;
    /**
     * Page-0 list URL, passed only to loadHomeWorks. refresh takes no URL, so the presenter
     * supplies its own for reloads.
     */
    private String homeListUrl;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout ret_advertisement;
    private ImageView img_advertisement,img_close;
    private String url;
    /**
     * Kept so the next setAdapter call can remove the decoration it added before adding a new one.
     */
    private JustItemDecoration itemDecoration;

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.homeworkList));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Any exception while reading extras or creating the presenter is printed. The advert
        // query below still runs in that case.
        try {
            mLoadingDialog = new LoadingDialog(this, true);
            dataIntent = getIntent();
            mStudentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            if (mStudentBean == null) {
                ToastUtil.toastString(R.string.noGetStuInfo);
                // This return leaves initData entirely, skipping the advert query. presenter stays
                // null, so onResume, refresh and onDestroy do nothing.
                return;
            } else {
                // the presenter registers itself through setPresenter
                new StuHomePresenterImp(mStudentBean.getId(), this);
                homeListUrl = UrlUtil.getHomeworkListUrlNew(mStudentBean.getSchoolid(),mStudentBean.getId(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdvertisementManager.getInstance().queryAdvertisement("1", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel data) {
                // An empty or null image hides the advert container. Otherwise the image is loaded
                // and its link is kept for banner clicks. onError leaves the container unchanged.
                if (data.getImg() == null || data.getImg().equals("")) {
                    ret_advertisement.setVisibility(View.GONE);
                } else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuHomeWork_Act.this).load(data.getImg()).into(img_advertisement);
                    url = data.getUrl();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void initView() {
        stuHomeList = (SwipeMenuRecyclerView) findViewById(R.id.stuHomeworkList);
        textHint = (TextView) findViewById(R.id.emptyHint);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_home_work);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("url", "url" + url);
                Intent intent = new Intent(StuHomeWork_Act.this, WebViewActivity.class);
                intent.putExtra("url", "" + url);
                startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the advert container for this screen instance only. Nothing is stored.
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // Binding only clears the notification mark. The list comes later through setAdapter.
        clearMark();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume refreshes the list after returning from another screen.
        if (presenter != null) {
            presenter.loadHomeWorks(homeListUrl);
        }
    }

    /**
     * Writes 0 to "homework_notif_mark" in a preferences file named after the student id. It then
     * cancels the notification tagged with that id and numbered 4. Exceptions are printed and
     * ignored.
     */
    private void clearMark() {
        try {
            if (mStudentBean != null) {
                SharedPreferences sp = getSharedPreferences(mStudentBean.getId(), MODE_PRIVATE);
                sp.edit().putInt("homework_notif_mark", 0).commit();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(mStudentBean.getId(), 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // refresh is called without a URL, unlike loadHomeWorks. The mark is
                        // cleared again so a notification that arrived in the meantime is
                        // dismissed too.
                        presenter.refresh();
                        clearMark();
                    }
                }
            });
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(StuHomeWorkContract.StuHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter, List<StuHomeBean.DataBean> list, OnSwipeMenuItemClickListener menuItemClickListener, SwipeMenuCreator menuCreator) {
        // Any exception while configuring the list is caught below and replaced by the server-busy
        // hint.
        try {

            // Layout manager, animator and decoration are set on every call. The previous
            // decoration is removed before the new one is added.
            stuHomeList.setLayoutManager(new LinearLayoutManager(this));
            stuHomeList.setHasFixedSize(true);
            stuHomeList.setItemAnimator(new DefaultItemAnimator());
            // Without this removal, each call would stack another decoration and the item spacing
            // would grow with every reload.
            if (itemDecoration != null) {
                stuHomeList.removeItemDecoration(itemDecoration);
            }
            // The decoration gets the current item count. For example, a 5-item list passes 5, and
            // a null list passes 0.
            itemDecoration = new JustItemDecoration(this, 1, list == null ? 0 : list.size(), R.dimen.wjx_padding10);
            stuHomeList.addItemDecoration(itemDecoration);
            // The swipe menu creator and click listener come from the presenter and are set before
            // the adapter, so rows built by the adapter get menus.
            stuHomeList.setSwipeMenuCreator(menuCreator);
            stuHomeList.setSwipeMenuItemClickListener(menuItemClickListener);
            stuHomeList.setAdapter(adapter);
            // A null or empty list shows the no-homework hint, which hides the list. setAdapter
            // never calls hiddenHint, so the list stays hidden until hiddenHint is called.
            if (list == null || list.size() <= 0) {
                showHint(getString(R.string.noHomeWorkData));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showHint(getString(R.string.serverBusy));
        }
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showHint(String hint) {
        // Swaps the list for the hint text. hiddenHint swaps them back but leaves the old hint
        // text in place.
        stuHomeList.setVisibility(View.GONE);
        textHint.setVisibility(View.VISIBLE);
        textHint.setText(hint);
    }

    @Override
    public void hiddenHint() {
        stuHomeList.setVisibility(View.VISIBLE);
        textHint.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy and set to null so no later path
        // reaches it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_home_work;
    }
}
