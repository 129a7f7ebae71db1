/*
 * Lists the signed-in user's IM conversations with their latest text and unread count, and opens
 * ChatActivity for the one tapped. refresh copies JMessageClient's conversation list into
 * mConversations and toggles the empty-state text. It runs on every resume and on each Event or
 * MessageEvent. The EventBus registration spans initData to onDestroy, so the list also updates
 * while another screen is in front. The right button opens GroupListActivity.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.CommonAdapter;
import com.ralnerix.weijiaxiao.adapters.ViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.im.even.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：当前用户的班级群和单聊，点击进入聊天；右上"班级"进入班级列表
 */
public class ConversationActivity extends ImageAndTextBaseActivity {

    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Shared with mAdapter and refilled in place by refresh; click positions index into it
     * directly.
     */
    private List<Conversation> mConversations = new ArrayList<>();
    private CommonAdapter<Conversation> mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_conversation;
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("消息");
        setRightText("班级");
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.conversation_list);
        mEmptyView = (TextView) findViewById(R.id.empty_tv);
        mAdapter = new CommonAdapter<Conversation>(this, mConversations, R.layout.item_conversation) {
            @Override
            public void convert(ViewHolder helper, Conversation item) {
                helper.setText(R.id.title, item.getTitle());
                Message latest = item.getLatestMessage();
                // Only text messages show a preview; no message, or other content, shows an empty
                // line.
                helper.setText(R.id.content, latest != null && latest.getContent() instanceof TextContent
                        ? ((TextContent) latest.getContent()).getText() : "");
                TextView unread = (TextView) helper.getView(R.id.unread_count);
                int count = item.getUnReadMsgCnt();
                // The badge is hidden at zero, and its text is set either way.
                unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                unread.setText(String.valueOf(count));
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = mConversations.get(position);
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                // Group chats are identified to ChatActivity by group id, and single chats by
                // target user name plus the signed-in user's app key. These are the extras
                // ChatActivity.initData reads to pick the conversation.
                if (conversation.getType() == ConversationType.group) {
                    intent.putExtra("groupId", ((GroupInfo) conversation.getTargetInfo()).getGroupID());
                } else {
                    intent.putExtra("targetId", conversation.getTargetId());
                    intent.putExtra("targetAppKey", JMessageClient.getMyInfo().getAppKey());
                }
                // Passing the title keeps ChatActivity from falling back to the raw user name.
                intent.putExtra("conv_title", conversation.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        mConversations.clear();
        // A null list from the client is treated as empty.
        List<Conversation> list = JMessageClient.getConversationList();
        if (list != null) {
            mConversations.addAll(list);
        }
        // The empty text is shown exactly when no conversations remain after the reload.
        mEmptyView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both subscribers run on the main thread and simply reload the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        refresh();
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        startActivity(new Intent(this, GroupListActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the register in initData; without it the finished activity would
        // stay subscribed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
