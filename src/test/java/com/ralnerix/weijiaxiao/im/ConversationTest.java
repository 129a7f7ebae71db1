/*
 * Robolectric tests of the chat screens. Each test logs a teacher in through ImLogin, feeds
 * incoming group and one-to-one messages into JMessageClient, and builds ConversationActivity. It
 * then follows a row click into ChatActivity and, for a group, on to GroupMemberActivity. setUp
 * starts the test servers first, then resets JMessageClient before initialising it, so each test
 * begins from the client's reset state. Rows are built straight from the list adapters, and
 * started activities are read from the Robolectric shadow, so each next screen is built by hand
 * from the captured Intent.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Before
    public void setUp() {
        TestServers.start();
        JMessageClient.reset();
        JMessageClient.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Asks the adapter for a fresh row view, with no view to recycle, so a row can be inspected
     * without measuring or laying out the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The cast is unchecked, so the id must name a TextView inside the row; otherwise the test
     * fails with a ClassCastException or NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsClassGroupsAndChatsAndOpensAChat() {
        // One group message and two messages from the same sender give two conversations: the
        // group with one unread message and the chat with two.
        ImLogin.login("13800000001", 1);
        JMessageClient.receiveGroupMessage(501, "一年级1班", "13900000001", "明天开家长会吗？");
        JMessageClient.receiveMessage("13900000002", "老师好");
        JMessageClient.receiveMessage("13900000002", "刘洋今天请假");

        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.conversation_list);
        // The group conversation is at position 0 and the one-to-one chat at position 1; the
        // asserts below rely on that order.
        assertEquals(2, list.getAdapter().getCount());
        View group = row(list, 0);
        assertEquals("一年级1班", text(group, R.id.title));
        assertEquals("明天开家长会吗？", text(group, R.id.content));
        assertEquals("1", text(group, R.id.unread_count));
        View chat = row(list, 1);
        // the IM service names each user as the school registered the account
        assertEquals("刘敏", text(chat, R.id.title));
        assertEquals("2", text(chat, R.id.unread_count));

        // Clicking the chat row starts ChatActivity with the sender's account as the string extra
        // targetId.
        list.performItemClick(chat, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13900000002", intent.getStringExtra("targetId"));

        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("刘敏", text(chatActivity.getWindow().getDecorView(), R.id.toolBarTitle));
        ListView messages = chatActivity.findViewById(R.id.message_list);
        // Both received messages are listed. Opening the chat clears its two unread messages, so
        // the total drops to the group's single unread message.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("刘敏", text(row(messages, 0), R.id.name));
        assertEquals(1, JMessageClient.getAllUnReadMsgCount());

        ((TextView) chatActivity.findViewById(R.id.chat_input)).setText("收到");
        // Sending raises the row count from 2 to 3, while the group's one unread message keeps the
        // total at 1.
        chatActivity.findViewById(R.id.send_btn).performClick();
        assertEquals(3, ((ListView) chatActivity.findViewById(R.id.message_list)).getAdapter().getCount());
        assertEquals(1, JMessageClient.getAllUnReadMsgCount());
    }

    @Test
    public void aGroupChatOpensItsMembers() {
        ImLogin.login("13800000001", 1);
        JMessageClient.receiveGroupMessage(502, "一年级2班", "13900000003", "你好");
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.conversation_list);
        // The group is the only conversation, so it sits at position 0. Its click passes the group
        // id as a long extra instead of a targetId.
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(502L, intent.getLongExtra("groupId", 0));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Opening the group chat clears its one unread message, bringing the total to 0.
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());
        // The toolbar's right area opens the member list, passing on the same group id.
        chat.findViewById(R.id.toolBarRightLayout).performClick();
        Intent members = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(502L, members.getLongExtra("groupId", 0));
    }
}
