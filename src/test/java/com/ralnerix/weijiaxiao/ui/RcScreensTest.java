/*
 * Opens CircleActivity, RCFriendListActivity, RCDiscussMemberSelectActivity,
 * RCConversationActivity and RCConversationListActivity directly from hand-built intents, and
 * checks what each lists or starts. The circle test chains them: clicking a class leads to its
 * friends, and the create button leads to the member picker, each popped intent feeding the next
 * screen. A token is set in WjxApp where the circle needs a login, and tearDown clears it.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.FriendsBean;
import com.ralnerix.weijiaxiao.databean.GroupFriend;
import com.ralnerix.weijiaxiao.util.Globals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's IM screens, which nothing starts, open with the extras their callers give. */
@RunWith(RobolectricTestRunner.class)
public class RcScreensTest {

    @After
    public void tearDown() {
        // The token is set through a static call, so it is cleared after each test to keep the
        // no-token test from depending on test order.
        WjxApp.setToken(null);
    }

    /**
     * Builds two classes: 101 with two FriendsBean entries and 102 with one. The counts asserted
     * below come from these lists.
     */
    private static ArrayList<GroupFriend> classes() {
        ArrayList<FriendsBean> one = new ArrayList<>();
        one.add(new FriendsBean("13900000001", "张小明", "张伟", "101", "21", "1001"));
        one.add(new FriendsBean("13800000001", "王芳", "11", "101"));
        ArrayList<FriendsBean> two = new ArrayList<>();
        two.add(new FriendsBean("13900000003", "陈晨", "陈静", "102", "23", "1004"));
        ArrayList<GroupFriend> classes = new ArrayList<>();
        classes.add(new GroupFriend("101", one, "一年级 1班", ""));
        classes.add(new GroupFriend("102", two, "一年级 2班", ""));
        return classes;
    }

    @Test
    public void theCircleListsClassesAndLeadsToFriendsAndTheDiscussionPicker() {
        // With a token set, CircleActivity stays open; without one it starts the login screen.
        WjxApp.setToken("token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class);
        intent.putParcelableArrayListExtra(Globals.IntentKey.GROUPFRIENDS, classes());
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
        ListView classList = circle.findViewById(R.id.chat_class_select);
        assertEquals(2, classList.getAdapter().getCount());
        // Clicking row 0, class 101, starts the friend list with that class's two members.
        classList.performItemClick(classList.getAdapter().getView(0, null, classList), 0, 0);
        Intent friendsIntent = shadowOf(circle).getNextStartedActivity();
        assertEquals(RCFriendListActivity.class.getName(), friendsIntent.getComponent().getClassName());

        RCFriendListActivity friends = Robolectric.buildActivity(RCFriendListActivity.class, friendsIntent).setup().get();
        ListView friendList = friends.findViewById(R.id.friend_list);
        assertEquals(2, friendList.getAdapter().getCount());
        // The create button starts the member picker, which lists the same two members.
        friends.findViewById(R.id.createD).performClick();
        Intent pickIntent = shadowOf(friends).getNextStartedActivity();
        assertEquals(RCDiscussMemberSelectActivity.class.getName(), pickIntent.getComponent().getClassName());

        RCDiscussMemberSelectActivity pick = Robolectric.buildActivity(RCDiscussMemberSelectActivity.class, pickIntent).setup().get();
        ListView members = pick.findViewById(R.id.member_select_list_lv);
        assertEquals(2, members.getAdapter().getCount());
        android.view.View row = members.getAdapter().getView(1, null, members);
        // The click on row 1 must select it. A fresh getView for row 1 then shows a checked box,
        // so the adapter holds the selection and not just the clicked view.
        members.performItemClick(row, 1, 1);
        assertTrue(((CheckBox) members.getAdapter().getView(1, null, members).findViewById(R.id.select_list_checkbox)).isChecked());
    }

    @Test
    public void withoutATokenTheCircleAsksForTheLogin() {
        // With no token and no extras, the circle starts LoginActivity and finishes itself.
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(circle.isFinishing());
    }

    @Test
    public void theConversationScreensOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RCConversationActivity.class);
        // The title travels encoded in the URI query, and the toolbar shows it decoded.
        intent.setData(Uri.parse("rong://com.ralnerix.weijiaxiao/conversation/private?title=" + Uri.encode("王芳")));
        RCConversationActivity conversation = Robolectric.buildActivity(RCConversationActivity.class, intent).setup().get();
        assertEquals("王芳", ((TextView) conversation.findViewById(R.id.toolBarTitle)).getText().toString());
        // The right toolbar action looks up this private chat's user. When none is found, it shows
        // a not-found toast.
        conversation.findViewById(R.id.toolBarRightLayout).performClick();
        assertEquals("未找到此用户", ShadowToast.getTextOfLatestToast());

        RCConversationListActivity list = Robolectric.buildActivity(RCConversationListActivity.class).setup().get();
        // The left toolbar button finishes the conversation list screen.
        list.findViewById(R.id.toolBarLeftLayout).performClick();
        assertTrue(list.isFinishing());
    }
}
