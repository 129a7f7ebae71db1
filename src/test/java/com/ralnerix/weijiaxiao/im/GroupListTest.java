/*
 * Robolectric tests of the teacher's class list and the screens it leads to: a class's friends
 * list, group creation, and the path taken when the IM login has failed. Screens load their data
 * from the test servers asynchronously, so each check first waits with TestServers.waitFor until
 * an adapter holds rows. RecyclerView rows exist only after a measure and layout pass, which
 * openClasses performs at a fixed 1080 by 1920 size; ListView rows are built straight from the
 * adapter instead. openClasses and names are package-visible and GroupMemberTest reuses them.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Before
    public void setUp() {
        TestServers.start();
        JMessageClient.reset();
        JMessageClient.init(RuntimeEnvironment.getApplication());
    }

    /** Opens the class list and waits until the classes have come from the server; returns the laid-out list. */
    static RecyclerView openClasses(GroupListActivity activity) {
        // Declared final so the wait lambda can capture it.
        final RecyclerView rv = activity.findViewById(R.id.recycle_view);
        TestServers.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Without this measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null for every position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Reads each row's title in adapter order by building the row from the adapter, so the list's
     * own layout and scroll position play no part.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheClassGroupsAndOpensAClassesFriends() {
        ImLogin.login("13800000001", 1);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView rv = openClasses(activity);
        // The teacher has two class groups; the first row's class name has a space between grade
        // and class.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("一年级 1班", ((TextView) first.findViewById(R.id.className)).getText().toString());

        // Clicking the row body opens the friends list for that class, passing the class id as a
        // string extra.
        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("classId"));

        // the class's parents, sorted by the pinyin of their names, without the signed-in teacher
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class, intent).setup().get();
        final ListView list = friends.findViewById(R.id.member_list);
        TestServers.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(java.util.Arrays.asList("刘敏（刘洋家长）", "张伟（张小明家长）", "张奶奶（张小明家长）"), names(list));

        // Position 1 in the sorted list is the second parent; clicking it starts a one-to-one chat
        // with that parent's account as targetId.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000001", chat.getStringExtra("targetId"));
    }

    @Test
    public void aFailedImLoginShowsItsMessageInsteadOfOpeningAClass() {
        // Logging in to the IM service beforehand with another password for the same account makes
        // the app's own IM login fail. ImLogin then returns once the app's IM error message is
        // set.
        JMessageClient.login("13800000002", "另一个密码", null);
        ImLogin.login("13800000002", 1);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView rv = openClasses(activity);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;

        // The row click shows the stored IM error as a toast instead of opening the class. The
        // create-group button then starts nothing either, which the null check confirms.
        row.performClick();
        assertEquals("IM登录失败：密码错误", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.createD).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void createsAClassGroupWithTheChosenMembers() {
        ImLogin.login("13800000001", 1);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // The first class's createD button opens CreateGroupActivity for the same class id as the
        // row click.
        openClasses(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.createD).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("classId"));

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        final ListView list = create.findViewById(R.id.member_list);
        // Waits for exactly three rows, the class's parents, before any is chosen.
        TestServers.waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) create.findViewById(R.id.group_name)).setText("一年级1班家长群");
        // Ticks positions 0 and 1. The members asserted below are the creator first, then the
        // account at position 1, then the one at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        create.findViewById(R.id.toolBarRightLayout).performClick();
        // Creation is asynchronous; the screen finishes once the group exists and starts its chat
        // with the new id as the groupId extra.
        TestServers.waitFor(() -> create.isFinishing());

        Intent chat = shadowOf(create).getNextStartedActivity();
        long groupId = chat.getLongExtra("groupId", 0);
        GroupInfo group = (GroupInfo) JMessageClient.getGroupConversation(groupId).getTargetInfo();
        assertEquals("一年级1班家长群", group.getGroupName());
        List<String> members = new ArrayList<>();
        for (UserInfo info : group.getGroupMembers()) {
            members.add(info.getUserName());
        }
        assertEquals(java.util.Arrays.asList("13800000001", "13900000002", "13900000001"), members);
        // The new group's conversation also appears in the client's conversation list.
        assertTrue(JMessageClient.getConversationList().contains(JMessageClient.getGroupConversation(groupId)));
    }
}
