/*
 * Lists the IM groups the signed-in user belongs to and opens a group chat on tap. bindDataToView
 * asks the client for the group id list. For each id it takes the GroupInfo from the local group
 * conversation when one exists, and otherwise requests it from the server. Groups resolved locally
 * show at once, while each server lookup arrives later, appends its group and refreshes the list.
 * mGroups is the adapter's backing list and is cleared at the start of each load.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.CommonAdapter;
import com.ralnerix.weijiaxiao.adapters.ViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组：当前用户所在的群，点击进入群聊
 */
public class MyImGroupListActivity extends ImageAndTextBaseActivity {

    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Shared with mAdapter; click positions index into it.
     */
    private List<GroupInfo> mGroups = new ArrayList<>();
    private CommonAdapter<GroupInfo> mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_my_im_group_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("我的群组");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.group_list);
        mEmptyView = (TextView) findViewById(R.id.empty_tv);
        mAdapter = new CommonAdapter<GroupInfo>(this, mGroups, R.layout.im_class_item) {
            @Override
            public void convert(ViewHolder helper, GroupInfo item) {
                helper.setText(R.id.className, item.getGroupName());
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfo group = mGroups.get(position);
                Intent intent = new Intent(MyImGroupListActivity.this, ChatActivity.class);
                intent.putExtra("groupId", group.getGroupID());
                intent.putExtra("conv_title", group.getGroupName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void bindDataToView() {
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int status, String desc, List<Long> groupIds) {
                // Cleared even on failure, so a failed load shows the empty text.
                mGroups.clear();
                if (status != 0) {
                    ToastUtil.toastString("获取群组失败");
                } else {
                    // Local conversations give their GroupInfo synchronously. The rest go through
                    // getGroupInfo, whose callbacks can arrive after the empty-state check below
                    // has already run.
                    for (long groupId : groupIds) {
                        Conversation conversation = JMessageClient.getGroupConversation(groupId);
                        if (conversation != null) {
                            mGroups.add((GroupInfo) conversation.getTargetInfo());
                        } else {
                            JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
                                @Override
                                public void gotResult(int infoStatus, String infoDesc, GroupInfo groupInfo) {
                                    // Each successful lookup hides the empty text itself, because
                                    // the check at the end of the outer callback may already have
                                    // shown it. Failed lookups add nothing.
                                    if (infoStatus == 0 && groupInfo != null) {
                                        mGroups.add(groupInfo);
                                        mEmptyView.setVisibility(View.GONE);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }
                // At this point only groups found locally are counted; pending lookups update the
                // view on their own.
                mEmptyView.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }
}
