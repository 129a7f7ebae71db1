/*
 * Checks the home screen's chat entry against the IM client, which setUp resets and initialises
 * before every test. In the first test, a teacher's talk button opens a conversation list that
 * holds one group chat and one private chat. In the second, a parent's unread badge and stored
 * badge number rise with the messages received and fall back once the chat is opened. The expected
 * badge number is the census sum fetched from the server plus the unread messages.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.im.ChatActivity;
import com.ralnerix.weijiaxiao.im.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;

/** The home screen's chat entry and its unread count, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTalkTest {

    @Before
    public void setUp() {
        TestServers.start();
        // The client is used through static calls, so conversations from an earlier test would
        // stay unless they are reset before init. The counts asserted below rely on starting
        // empty.
        JMessageClient.reset();
        JMessageClient.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the badge number that the home screen writes; -1 means it has not been written yet.
     */
    private static int badge(Context context) {
        return context.getSharedPreferences("badge", Context.MODE_PRIVATE).getInt("badgeNumber", -1);
    }

    @Test
    public void talkOpensTheClassGroupsAndChats() {
        ParentsAndTeacherActivity home = HomeLogin.home("13800000001", true);
        // One group message for group 601 and one private message give the two conversations
        // expected below.
        JMessageClient.receiveGroupMessage(601, "一年级 1班", "13900000001", "明天开家长会吗？");
        JMessageClient.receiveMessage("13900000002", "老师好");

        home.findViewById(R.id.talk).performClick();
        Intent intent = HomeLogin.next(home, ConversationActivity.class);
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        ListView list = conversations.findViewById(R.id.conversation_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 must be the group conversation, so the assert also depends on the order the list
        // is sorted in.
        View group = list.getAdapter().getView(0, null, list);
        assertEquals("一年级 1班", ((TextView) group.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theUnreadCountAndBadgeFollowTheMessagesRead() {
        ActivityController<ParentsAndTeacherActivity> c = Robolectric.buildActivity(ParentsAndTeacherActivity.class,
                TestServers.login("13900000003", "123456", false)).setup();
        ParentsAndTeacherActivity home = c.get();
        HomeLogin.settle();
        // The census is asked for the id WjxApp holds after this login, so the sum matches this
        // parent's counts.
        JsonObject census = JsonParser.parseString(TeacherSession.get(Globals.DOMAIN + "index.php?r=WebInterface/Census&parentid="
                + WjxApp.getWjxApp().getUserID())).getAsJsonObject().getAsJsonObject("data");
        int sum = 0;
        for (String k : new String[]{"homework", "attence", "notice", "comment", "warn"}) {
            sum += census.get(k).getAsInt();
        }
        final int serverCount = sum;
        TextView quanzi = home.findViewById(R.id.quanzi_mark);

        JMessageClient.receiveMessage("13800000001", "陈晨今天表现很好");
        JMessageClient.receiveMessage("13800000001", "请查看作业");
        // Two messages from the same teacher make the chat badge read "2".
        TestServers.waitFor(() -> quanzi.getVisibility() == View.VISIBLE && "2".equals(quanzi.getText().toString()));
        // Pause and resume make the screen store the badge again: the census sum plus the 2 unread
        // messages, for example 5 + 2 = 7.
        c.pause().resume();
        TestServers.waitFor(() -> badge(home) == serverCount + 2);

        // the parent reads the teacher's messages, then comes back to the home screen
        c.pause();
        Intent chat = new Intent(home, ChatActivity.class);
        chat.putExtra("targetId", "13800000001");
        chat.putExtra("targetAppKey", JMessageClient.getMyInfo().getAppKey());
        // Setting up ChatActivity for the teacher's id and app key marks that conversation read,
        // while the home screen is paused.
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        c.resume();
        // After resume, the chat badge must be hidden and the stored number must drop back to the
        // census sum alone.
        TestServers.waitFor(() -> quanzi.getVisibility() == View.GONE && badge(home) == serverCount);
    }
}
