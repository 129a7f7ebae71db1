/*
 * Robolectric tests of the group member screen: an owner adding members from a class, an owner
 * removing members, and a member who is not the owner. setUp logs a teacher in and creates an
 * empty group through JMessageClient, then waits until the callback has stored a nonzero id in
 * groupId, so each test starts with a group the signed-in teacher created. Each test builds
 * GroupMemberActivity from that id, drives the picker screen it starts, and hands the picker's
 * result back with returnResult. Member lists are read from the BaseQuickAdapter's data, whose
 * UserInfo entries are in display order.
 */
package com.ralnerix.weijiaxiao.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {

    /**
     * Set by the createGroup callback in setUp, where 0 means not yet created. The non-owner test
     * overwrites it with another group's id before calling open().
     */
    private long groupId;

    @Before
    public void setUp() {
        TestServers.start();
        JMessageClient.reset();
        JMessageClient.init(RuntimeEnvironment.getApplication());
        ImLogin.login("13800000001", 1);
        JMessageClient.createGroup("一年级1班群", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long id) {
                groupId = id;
            }
        });
        // Blocks setUp until the callback has stored the new id.
        TestServers.waitFor(() -> groupId != 0);
    }

    /**
     * The adapter is raw, so each data entry is cast to UserInfo, including the add and remove
     * entries, whose user names are their sentinels.
     */
    private static List<String> userNames(BaseQuickAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Object info : adapter.getData()) {
            names.add(((UserInfo) info).getUserName());
        }
        return names;
    }

    /**
     * Measures and lays out at a fixed size on every call so a view holder exists for the
     * position. Also used for the list inside the class dialog.
     */
    private static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds the member screen for whatever groupId currently holds, passed as a long extra.
     */
    private GroupMemberActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        return Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
    }

    /** Hands the picked screen's result back to the member screen, as the system does, and waits out its 200 ms. */
    private static void returnResult(GroupMemberActivity members, Intent request, Activity picker) {
        // Delivers the picker's result code and intent to the member screen as the answer to the
        // captured request. It then advances the main looper by 300 ms, which covers the screen's
        // 200 ms delay.
        shadowOf(members).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestServers.waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void addsMembersChosenFromAClass() {
        GroupMemberActivity activity = open();
        final RecyclerView rv = activity.findViewById(R.id.recycle_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        // the owner sees the add (-100) and remove (-200) entries after the members
        assertEquals(Arrays.asList("13800000001", "-100", "-200"), userNames(adapter));
        TestServers.waitFor(() -> true);

        // Position 1 is the add entry (-100), right after the only member. Its click opens a
        // dialog listing the teacher's two classes.
        item(rv, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView classes = dialog.findViewById(R.id.recycle_view);
        assertEquals(2, classes.getAdapter().getItemCount());
        // Choosing the first class starts ReduceMemberActivity to pick parents from class 101.
        item(classes, 0).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReduceMemberActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("101", request.getStringExtra("classId"));

        ReduceMemberActivity pick = Robolectric.buildActivity(ReduceMemberActivity.class, request).setup().get();
        final ListView list = pick.findViewById(R.id.member_list);
        TestServers.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("刘敏（刘洋家长）", "张伟（张小明家长）", "张奶奶（张小明家长）"), GroupListTest.names(list));
        // Ticking positions 0 and 2 of the three sorted parents returns those two accounts, in
        // that order, under the SelectedUser extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        pick.findViewById(R.id.toolBarRightLayout).performClick();
        assertEquals(Arrays.asList("13900000002", "13900000005"),
                shadowOf(pick).getResultIntent().getStringArrayListExtra("SelectedUser"));

        returnResult(activity, request, pick);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The added members go after the owner and before the add and remove entries.
        assertEquals(Arrays.asList("13800000001", "13900000002", "13900000005", "-100", "-200"), userNames(adapter));
    }

    @Test
    public void theOwnerRemovesMembers() {
        // With two members added, the list is owner, two members, -100, -200, so position 4 is the
        // remove entry.
        JMessageClient.addGroupMembers(groupId, Arrays.asList("13900000001", "13900000002"), null);
        GroupMemberActivity activity = open();
        RecyclerView rv = activity.findViewById(R.id.recycle_view);
        item(rv, 4).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(MembersInChatActivity.class.getName(), request.getComponent().getClassName());

        MembersInChatActivity remove = Robolectric.buildActivity(MembersInChatActivity.class, request).setup().get();
        ListView list = remove.findViewById(R.id.member_list);
        // by the pinyin of the names the school registered: 刘敏 (13900000002) before 张伟 (13900000001)
        assertEquals(Arrays.asList("刘敏", "张伟"), GroupListTest.names(list));
        // Ticking position 0 selects the first sorted member for removal, leaving the owner and
        // the other member.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        remove.findViewById(R.id.toolBarRightLayout).performClick();
        TestServers.waitFor(() -> remove.isFinishing());

        returnResult(activity, request, remove);
        assertEquals(Arrays.asList("13800000001", "13900000001", "-100", "-200"),
                userNames((BaseQuickAdapter) rv.getAdapter()));
    }

    @Test
    public void aMemberWhoIsNotTheOwnerSeesNoAddOrRemove() {
        // Creates group 701 from a message by another account. Per the assert below, its member
        // list starts with that sender and then the signed-in teacher.
        JMessageClient.receiveGroupMessage(701, "三年级1班群", "13800000002", "欢迎");
        groupId = 701;
        GroupMemberActivity activity = open();
        RecyclerView rv = activity.findViewById(R.id.recycle_view);
        // Because the signed-in teacher does not own the group, neither the -100 nor the -200
        // entry is appended.
        assertEquals(Arrays.asList("13800000002", "13800000001"), userNames((BaseQuickAdapter) rv.getAdapter()));
    }
}
