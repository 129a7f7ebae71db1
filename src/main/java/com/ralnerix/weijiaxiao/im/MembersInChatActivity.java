/*
 * Lets a user pick members of an IM group and remove them. initListener builds the list from the
 * stored group conversation's member list, minus the signed-in user, and sorts it. onRightAction
 * removes the checked user names and, on success, returns RESULT_OK to the caller.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群（groupId）成员，群主选择后删除；删除成功后返回
 */
public class MembersInChatActivity extends MemberListActivity {

    private long mGroupId;

    @Override
    public void initData() {
        mGroupId = getIntent().getLongExtra("groupId", 0);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("删除成员");
    }

    @Override
    public void initListener() {
        setMultiChoice("删除");
        List<ClassMembers.Member> members = new ArrayList<>();
        // Only the locally stored group conversation is read; if none exists, the list is empty.
        Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
        if (conversation != null) {
            String me = JMessageClient.getMyInfo().getUserName();
            for (UserInfo info : ((GroupInfo) conversation.getTargetInfo()).getGroupMembers()) {
                if (!info.getUserName().equals(me)) {
                    // The nickname is shown when set, otherwise the user name. Each entry gets 0
                    // as its isTeacher value.
                    String name = TextUtils.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname();
                    members.add(new ClassMembers.Member(name, info.getUserName(), 0));
                }
            }
        }
        showMembers(ClassMembers.sorted(members));
    }

    @Override
    public void onRightAction(View view) {
        ArrayList<String> selected = checkedUserNames();
        if (selected.isEmpty()) {
            ToastUtil.toastString("请选择成员");
            return;
        }
        JMessageClient.removeGroupMembers(mGroupId, selected, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    ToastUtil.toastString("删除成功");
                    // The empty Intent signals success to the caller. On failure the screen stays
                    // open and the selection is kept.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastUtil.toastString("删除失败");
                }
            }
        });
    }
}
