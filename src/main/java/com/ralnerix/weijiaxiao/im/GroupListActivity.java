/*
 * Shows the classes linked to the app's stored phone number in a pull-to-refresh list fetched from
 * the school server, and opens per-class screens from it. initData wires the RecyclerView and
 * refresh listener, then calls request; every pull calls request again. The request callback
 * parses the JSON into FriendListBean and fills the adapter. initListener uses mAdapter, which
 * only initData creates, so initData must run first. Both item taps go through
 * goFriendsListActivity and are blocked while the app holds an IM login error message.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.im.even.FriendListBean;
import com.ralnerix.weijiaxiao.ui.adapter.GroupListAdapter;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.List;

public class GroupListActivity extends ImageAndTextBaseActivity implements OnRefreshListener {
    private RecyclerView recycle_view;
    private GroupListAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("班级列表");
        setRightText("我的群组");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recycle_view = findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new GroupListAdapter();
        recycle_view.setAdapter(mAdapter);
        // First load; later loads come only from onRefresh.
        request();
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Navigation goes ahead only while loginImErrorMsg is empty; any other value is
                // shown as a toast instead.
                if (TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg)) {
                    FriendListBean.DataBean item = (FriendListBean.DataBean) adapter.getItem(position);
                    goFriendsListActivity(item.getClassid(), item.getClassname(), FriendsListActivity.class);
                } else {
                    ToastUtil.toastString(WjxApp.getApp().loginImErrorMsg);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg)) {
                    FriendListBean.DataBean item = (FriendListBean.DataBean) adapter.getItem(position);
                    // The empty class name makes goFriendsListActivity skip the className extra,
                    // so CreateGroupActivity receives only classId.
                    goFriendsListActivity(item.getClassid(), "", CreateGroupActivity.class);
                } else {
                    ToastUtil.toastString(WjxApp.getApp().loginImErrorMsg);
                }
            }
        });
    }

    private void goFriendsListActivity(String classId, String className, Class targetClass) {
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        // Null or empty names are left out of the Intent rather than sent as empty strings.
        if (!TextUtils.isEmpty(className)) {
            intent.putExtra("className", className);
        }
        intent.setClass(this, targetClass);
        startActivity(intent);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        startActivity(new Intent(this, MyImGroupListActivity.class));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        request();
    }

    private void request() {
        // The phone number is appended to the query unencoded; GroupMemberActivity calls the same
        // Class_ID endpoint.
        String url = Globals.DOMAIN + "index.php?r=WebInterface/Class_ID&mobile=" + WjxApp.getWjxApp().getPhoneNum();
        HttpLog.e("==========>>>" + url);
        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Errors are only logged; the refresh indicator is not finished on this
                        // path.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // An empty body returns here, before finishRefresh below is reached.
                        if (response.isEmpty())
                            return;
                        HttpLog.e("===response=======>>>" + response);
                        try {
                            // Ends the pull-to-refresh animation with false as the success flag
                            // before parsing, so a parse exception below does not leave it
                            // running.
                            refreshLayout.finishRefresh(false);
                            FriendListBean bean = new Gson().fromJson(response, FriendListBean.class);
                            // State is compared as the string "200"; any other state leaves the
                            // list as it is.
                            if ("200".equals(bean.getState())) {
                                List<FriendListBean.DataBean> data = bean.getData();

                                // For a null or empty list the adapter keeps its current items and
                                // is given the empty_view layout instead of being cleared.
                                if (data != null && data.size() > 0) {
                                    mAdapter.replaceData(data);
                                } else
                                    mAdapter.setEmptyView(R.layout.empty_view, recycle_view);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
