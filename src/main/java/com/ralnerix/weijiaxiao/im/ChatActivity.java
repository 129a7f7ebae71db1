/*
 * Shows one chat conversation and sends text messages into it. initData picks the conversation
 * from intent extras. A nonzero groupId selects the group conversation. Otherwise a single
 * conversation is looked up by targetId and targetAppKey, and created when none exists yet.
 * initToolBar and onRightAction read the same mGroupId, so the member button appears and works
 * only for groups. refresh is the one path that reloads the list. It runs on resume, after each
 * send, and on every MessageEvent received between onResume and onPause, and each run also clears
 * the unread count.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.CommonAdapter;
import com.ralnerix.weijiaxiao.adapters.ViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊（targetId、targetAppKey）或群聊（groupId），标题为 conv_title；群聊右上"群成员"
 */
public class ChatActivity extends ImageAndTextBaseActivity {

    /**
     * Zero means single chat. The value comes from the groupId extra with 0 as the default, so a
     * missing extra also means single chat.
     */
    private long mGroupId;
    private String mTargetId;
    private String mTargetAppKey;
    /**
     * Stays null when getGroupConversation finds no group conversation; the send handler and
     * refresh both check for this.
     */
    private Conversation mConversation;
    private ListView mListView;
    private EditText mInput;
    private Button mSend;
    /**
     * Backing list shared with mAdapter. refresh clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private List<Message> mMessages = new ArrayList<>();
    private CommonAdapter<Message> mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_chat;
    }

    @Override
    public void initData() {
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        if (mGroupId != 0) {
            mConversation = JMessageClient.getGroupConversation(mGroupId);
        } else {
            // An existing single conversation is looked up first, and a new one is created only
            // when none exists, so reopening a chat keeps its history.
            mConversation = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
            if (mConversation == null) {
                mConversation = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
            }
        }
    }

    @Override
    public void initToolBar() {
        String title = getIntent().getStringExtra("conv_title");
        // An empty or missing conv_title falls back to the target user name, which relies on
        // initData having set mTargetId.
        setToolBarTitle(TextUtils.isEmpty(title) ? mTargetId : title);
        if (mGroupId != 0) {
            setRightText("群成员");
        } else {
            setRightLayoutVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.message_list);
        mInput = (EditText) findViewById(R.id.chat_input);
        mSend = (Button) findViewById(R.id.send_btn);
        mAdapter = new CommonAdapter<Message>(this, mMessages, R.layout.item_chat_message) {
            @Override
            public void convert(ViewHolder helper, Message item) {
                // Shows the sender's nickname, falling back to the user name when the nickname is
                // empty; non-text content shows an empty string.
                String nickname = item.getFromUser().getNickname();
                helper.setText(R.id.name, TextUtils.isEmpty(nickname) ? item.getFromUser().getUserName() : nickname);
                helper.setText(R.id.content, item.getContent() instanceof TextContent ? ((TextContent) item.getContent()).getText() : "");
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces sends nothing.
                String text = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (mConversation == null) {
                    ToastUtil.toastString("发送失败");
                    return;
                }
                // The message is sent and the box cleared at once. refresh then reloads from the
                // conversation rather than appending the message locally.
                JMessageClient.sendMessage(mConversation.createSendTextMessage(text));
                mInput.setText("");
                refresh();
            }
        });
    }

    @Override
    public void bindDataToView() {
    }

    /** 在前台时收到的消息即为已读 */
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means incoming-message events refresh the
        // list only while the chat is in front.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Rebuilds mMessages from the conversation's full stored history and resets its unread count
     * so the messages count as read. It then scrolls to the last row. With a null conversation the
     * list is just emptied.
     */
    private void refresh() {
        mMessages.clear();
        if (mConversation != null) {
            mConversation.resetUnreadCount();
            mMessages.addAll(mConversation.getAllMessage());
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
    }

    /**
     * Delivered on the main thread, so refresh can touch views. Any MessageEvent triggers a full
     * reload, whichever conversation it belongs to.
     */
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
        // Hands the current group id to GroupMemberActivity. The right button is hidden for single
        // chats, so this is reached only with a group.
        Intent intent = new Intent(this, GroupMemberActivity.class);
        intent.putExtra("groupId", mGroupId);
        startActivity(intent);
    }
}
