/*
 * Lists the comments for one student and clears that student's comment notification. initData
 * reads the StudentBean, builds the list URL for page 0, and creates StuCommentPresenterImp, which
 * hands itself back through setPresenter. It also asks AdvertisementManager for advert "4" and
 * shows or hides the banner from the reply. The list loads in onResume and reloads on
 * swipe-to-refresh, both through the presenter. The presenter then drives this view through
 * setAdapter, stopRefresh, showLoading and disLoading. onDestroy releases the presenter and sets
 * it to null, so the null checks elsewhere skip it from then on.
 */
package com.ralnerix.weijiaxiao.ui;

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

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.httputil.manager.AdvertisementManager;
import com.ralnerix.weijiaxiao.httputil.model.AdvertisementModel;
import com.ralnerix.weijiaxiao.mvp.contract.StuCommentContract;
import com.ralnerix.weijiaxiao.mvp.presenter.StuCommentPresenterImp;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.squareup.picasso.Picasso;

public class StuComment_Ac extends ImageAndTextBaseActivity implements StuCommentContract.StuCommentView {
    private RecyclerView commentListView;
    private Intent dataIntent;
    private LoadingDialog mLoadingDialog;
    private StuCommentContract.StuCommentPresenter presenter;
    private StudentBean studentBean;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Built once in initData and passed unchanged to every loadComment and refreshData call.
     */
    private String commentListUrl;
    private RelativeLayout ret_advertisement;
    private ImageView img_advertisement,img_close;
    /**
     * Link target for the advert banner. It is assigned only when the advert reply carries a
     * non-empty image.
     */
    private String url;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(getString(R.string.home1_student_commnet));
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        // The page argument is fixed at 0 here, so refreshing asks for the same first page again.
        commentListUrl = UrlUtil.getCommentList(studentBean.getSchoolid(),studentBean.getId(), 0);
        // the presenter registers itself through setPresenter
        new StuCommentPresenterImp(studentBean.getId(), this);
        mLoadingDialog = new LoadingDialog(this, true);
        // A null or empty image hides the whole advert container. Otherwise Picasso loads the
        // image into the banner and the link is kept for clicks. onError does nothing, so the
        // container keeps whatever visibility the layout gave it.
        AdvertisementManager.getInstance().queryAdvertisement("4", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel data) {
                if (data.getImg() == null || data.getImg().equals("")) {
                    ret_advertisement.setVisibility(View.GONE);
                } else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuComment_Ac.this).load(data.getImg()).into(img_advertisement);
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
        commentListView = (RecyclerView) findViewById(R.id.commentList);
        commentListView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_comment);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StuComment_Ac.this, WebViewActivity.class);
                intent.putExtra("url", "" + url);
                startActivity(intent);
            }
        });
        // Closing hides the container only for this screen instance. Nothing is stored, so the
        // advert is queried and shown again the next time the screen is created.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // Binding only clears the notification mark. List data arrives later, when the presenter
        // calls setAdapter.
        clearMark();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not in initData, means the list is fetched again each time the screen
        // returns to the foreground. presenter is null after onDestroy.
        if (presenter != null) {
            presenter.loadComment(commentListUrl);
        }
    }

    /**
     * Writes 0 to "comment_notif_mark" in a preferences file named after the student id. It then
     * cancels the notification whose tag is that id and whose id is 0. commit writes
     * synchronously. Any failure, such as a null id, is printed and ignored.
     */
    private void clearMark() {
        try {
            if (studentBean != null) {
                SharedPreferences sp = getSharedPreferences(studentBean.getId(), MODE_PRIVATE);
                sp.edit().putInt("comment_notif_mark", 0).commit();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(studentBean.getId(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        if (refreshLayout != null) {
            // A swipe reloads through the presenter and clears the mark again. This also dismisses
            // a notification that arrived while the screen was open.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        presenter.refreshData(commentListUrl);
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
    public void setAdapter(RecyclerView.Adapter adapter,RecyclerView.OnItemTouchListener clicklistener) {
        commentListView.setAdapter(adapter);
        commentListView.addOnItemTouchListener(clicklistener);
    }

    @Override
    public void stopRefresh() {
        // Only turns the spinner off when it is showing, so calling this after a normal load
        // changes nothing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // The isShowing guards make repeated showLoading or disLoading calls harmless.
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
    public void setPresenter(StuCommentContract.StuCommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before super.onDestroy, while the activity is still valid.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_comment;
    }
}
