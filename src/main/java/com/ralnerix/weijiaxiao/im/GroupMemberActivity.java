/*
 * Shows the members of one JMessage group in a five-column grid and lets the owner add or remove
 * members. getData reads the members from the local group conversation named by the groupId extra,
 * and it also fills the footer and title; pull-to-refresh and both activity results reload through
 * it. getClassInfo fetches the user's classes over HTTP into mClassList, which the add dialog
 * lists. Adding runs class dialog, then ReduceMemberActivity (request 3), then addMembersToGroup,
 * then addMembers and JMessage addGroupMembers, then a delayed getData. Removing goes through
 * MembersInChatActivity (request 21), and plain member tiles open a one-to-one chat.
 */
package com.ralnerix.weijiaxiao.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.im.even.AppUserInfo;
import com.ralnerix.weijiaxiao.im.even.Event;
import com.ralnerix.weijiaxiao.im.even.EventType;
import com.ralnerix.weijiaxiao.im.even.FriendListBean;
import com.ralnerix.weijiaxiao.ui.adapter.GroupMemberAdapter;
import com.ralnerix.weijiaxiao.ui.adapter.MyClassAdapter;
import com.ralnerix.weijiaxiao.util.DialogCreator;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 群成员列表界面
 */
public class GroupMemberActivity extends ImageAndTextBaseActivity implements OnRefreshListener {

    private RecyclerView recycle_view;
    private GroupMemberAdapter mAdapter;
    /**
     * Loading dialog created for each add request and dismissed in the addGroupMembers callback.
     */
    private Dialog mLoadingDialog = null;
    /**
     * Class-picker dialog, built once by addMemberToGroup and reused.
     */
    private Dialog mDialog;
    /**
     * Current grid contents: the group's members plus, for the owner, the two marker entries;
     * addMembersToGroup checks new names against it.
     */
    private List<UserInfo> mMemberInfoList = new ArrayList<>();
    /**
     * Classes from getClassInfo; empty until that request succeeds with data, and while empty
     * addMemberToGroup shows a toast instead of the dialog.
     */
    private List<FriendListBean.DataBean> mClassList = new ArrayList<>();
    /**
     * Group to show, from the groupId extra; 0 when the extra is missing.
     */
    private long mGroupId;
    private String mTargetId;
    private String mTargetAppKey;
    private SmartRefreshLayout refreshLayout;


    @Override
    public int getLayoutID() {
        return R.layout.activity_group_member;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        refreshLayout = findViewById(R.id.refreshLayout);
        recycle_view = findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new GridLayoutManager(this, 5));
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new GroupMemberAdapter();
        recycle_view.setAdapter(mAdapter);
        // Keeps the footer visible even when the member list is empty.
        mAdapter.setHeaderFooterEmpty(false, true);
        // Inflated against the RecyclerView's parent for layout params but not attached, since the
        // adapter places it.
        View footView = getLayoutInflater().inflate(R.layout.foot_member, (ViewGroup) recycle_view.getParent(), false);
        mAdapter.addFooterView(footView);
        // The footer must be added before getData, which finds its text views through
        // getFooterLayout. getClassInfo answers later and asynchronously, while getData reads
        // local SDK data and fills the grid at once.
        getClassInfo();
        getData();
    }

    private void getData() {
        Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
        GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
        mMemberInfoList = groupInfo.getGroupMembers();
        // The count is taken before the owner's marker tiles are added, so it stays the real
        // member count: with 3 members the title reads "Name(3)" while the owner sees 5 tiles.
        setToolBarTitle(groupInfo.getGroupName() + "(" + mMemberInfoList.size() + ")");
        View footerView = mAdapter.getFooterLayout();
        TextView group_id_tv = footerView.findViewById(R.id.group_id_tv);
        group_id_tv.setText(mGroupId + "");
        TextView name_tv = footerView.findViewById(R.id.name_tv);
        name_tv.setText(groupInfo.getGroupName());
        String groupOwner = groupInfo.getGroupOwner();
        // the group owner gets extra "add" and "remove" entries at the end of the grid
        if (groupOwner != null && groupOwner.equals(JMessageClient.getMyInfo().getUserName())) {
            // The click handler tells these entries apart from real members by comparing
            // getUserName() with "-100" and "-200".
            mMemberInfoList.add(new AppUserInfo("-100"));
            mMemberInfoList.add(new AppUserInfo("-200"));
        }

        mAdapter.replaceData(mMemberInfoList);
    }


    @Override
    public void bindDataToView() {

    }

    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo data = mAdapter.getItem(position);
                // Dispatches on the marker names: "-100" opens the class picker for adding, "-200"
                // opens MembersInChatActivity with request 21, and anything else is a real member.
                if ("-100".equals(data.getUserName())) {
                    addMemberToGroup();
                } else if ("-200".equals(data.getUserName())) {
                    Intent intent = new Intent();
                    intent.putExtra("groupId", mGroupId);
                    intent.setClass(mContext, MembersInChatActivity.class);
                    startActivityForResult(intent, 21);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GroupMemberActivity.this, ChatActivity.class);
                    intent.putExtra("targetId", data.getUserName());
                    intent.putExtra("targetAppKey", JMessageClient.getMyInfo().getAppKey());
                    intent.putExtra("conv_title", data.getNickname());
                    // Creates the single conversation only when none exists yet and announces it
                    // on EventBus with a createConversation event before the chat opens; both
                    // calls use the current user's app key as the target app key.
                    if (null == JMessageClient.getSingleConversation(data.getUserName(), JMessageClient.getMyInfo().getAppKey())) {
                        Conversation conversation = Conversation.createSingleConversation(data.getUserName(), JMessageClient.getMyInfo().getAppKey());
                        EventBus.getDefault().post(new Event.Builder()
                                .setType(EventType.createConversation)
                                .setConversation(conversation)
                                .build());
                    }

                    startActivity(intent);
                }
            }
        });
    }

    private void addMemberToGroup() {
        // mClassList is also empty while getClassInfo has not answered yet, so this toast can
        // appear before the request returns.
        if (mClassList.size() == 0) {
            ToastUtil.toastString("您暂无好友~");
            return;
        }
        // The dialog and its adapter are built on the first call only; later calls just show it
        // again.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.jmui_default_dialog_style);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_banji_list, null);
            mDialog.setContentView(view);
            mDialog.setCanceledOnTouchOutside(true);
            Window window = mDialog.getWindow();
            // Dialog width is 80% of mWidth, e.g. 864 px when mWidth is 1080.
            window.setLayout((int) (mWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            RecyclerView rv = view.findViewById(R.id.recycle_view);
            rv.setLayoutManager(new LinearLayoutManager(this));
            MyClassAdapter myClassAdapter = new MyClassAdapter(mClassList);
            rv.setAdapter(myClassAdapter);
            myClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Picking a class closes the dialog and opens ReduceMemberActivity for that
                    // class; its result arrives in onActivityResult with request code 3.
                    mDialog.dismiss();
                    FriendListBean.DataBean dataBean = (FriendListBean.DataBean) adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("classId", dataBean.getClassid());
                    intent.putExtra("groupId", mGroupId);
                    intent.setClass(mContext, ReduceMemberActivity.class);
                    startActivityForResult(intent, 3);
                }
            });
        }
        mDialog.show();
    }

    private void getClassInfo() {
        // Same Class_ID endpoint as the class list screen, with the phone number appended
        // unencoded.
        EasyHttp.get(Globals.DOMAIN + "index.php?r=WebInterface/Class_ID&mobile=" + WjxApp.getWjxApp().getPhoneNum())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // An empty body returns here, before finishRefresh below is reached.
                        if (response.isEmpty())
                            return;
                        try {
                            // Ends the refresh animation with false as the success flag before
                            // parsing, so a parse exception does not leave it running.
                            refreshLayout.finishRefresh(false);
                            FriendListBean bean = new Gson().fromJson(response, FriendListBean.class);
                            if ("200".equals(bean.getState())) {
                                List<FriendListBean.DataBean> data = bean.getData();

                                // Only a non-empty list replaces mClassList; an empty or failed
                                // reply keeps the classes already loaded.
                                if (data != null && data.size() > 0) {
                                    mClassList.clear();
                                    mClassList.addAll(data);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // getData reads local SDK data and does not wait on the network, so the refresh is
        // finished immediately.
        refreshLayout.finishRefresh();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases need a result Intent; a result without one does nothing, not even the reload
        // for request 21.
        if (null != data) {
            switch (requestCode) {
                case 3:
                    // SelectedUser holds the user names picked in ReduceMemberActivity; a null or
                    // empty list ends here.
                    ArrayList<String> users = data.getStringArrayListExtra("SelectedUser");
                    if (users == null || users.size() == 0) {
                        return;
                    }
                    addMembersToGroup(users);
                    break;
                case 21:
                    // Request 21 comes back from MembersInChatActivity, and the grid is rebuilt
                    // from the group conversation.
                    getData();
                    break;
            }
        }
    }

    /**
     * Returns true when no entry in mMemberInfoList has this user name; a null list counts as
     * containing nobody. For the owner the marker entries are in the list, so "-100" and "-200"
     * count as present.
     */
    private boolean checkIfNotContainUser(String username) {
        if (mMemberInfoList != null) {
            for (UserInfo info : mMemberInfoList) {
                if (info.getUserName().equals(username)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addMembersToGroup(ArrayList<String> usernames) {
        ArrayList<String> mNewAddMembers = new ArrayList<String>();
        // Keeps only names not already in the grid: for ["a","b"] with "a" already a member, only
        // ["b"] is sent.
        for (String username : usernames) {
            if (checkIfNotContainUser(username)) {
                mNewAddMembers.add(username);
            }
        }
        // When every name is already a member, nothing is sent and no message is shown.
        if (mNewAddMembers.size() > 0) {
            mLoadingDialog = DialogCreator.createLoadingDialog(GroupMemberActivity.this, getString(R.string.adding_hint));
            mLoadingDialog.show();
            addMembers(mNewAddMembers);
        }
    }

    private void addMembers(ArrayList<String> memberAppKeys) {
        // memberAppKeys holds the user names filtered by addMembersToGroup. Status 0 means
        // success; any other status shows the failure toast, and desc is not used.
        JMessageClient.addGroupMembers(mGroupId, memberAppKeys, new BasicCallback() {
            @Override
            public void gotResult(int status, final String desc) {
                // The loading dialog is dismissed on both outcomes.
                mLoadingDialog.dismiss();
                if (status == 0) {
                    // The reload waits 200 ms on a new Handler before calling getData.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //没有返回群成员信息,重新获取群成员
                            getData();
                            ToastUtil.toastString("添加成功");
                        }
                    }, 200);

                } else {
                    ToastUtil.toastString("添加失败");
                }
            }
        });
    }

}
