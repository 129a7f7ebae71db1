/*
 * Creates an IM group for a class and opens its chat. initListener shows the group-name box,
 * switches the inherited member list to multi-choice with a "创建" button, and loads the class
 * members. onRightAction creates the group and then adds the checked members. It opens the chat
 * whether the add step succeeds or fails.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.api.BasicCallback;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 为班级（classId）建群：填写群名称，选择班级成员，建好后进入群聊
 */
public class CreateGroupActivity extends MemberListActivity {

    private EditText mGroupName;

    @Override
    public void initData() {
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("创建群组");
    }

    @Override
    public void initListener() {
        // setMultiChoice below needs mListView, which MemberListActivity.initView sets.
        mGroupName = (EditText) findViewById(R.id.group_name);
        mGroupName.setVisibility(View.VISIBLE);
        setMultiChoice("创建");
        ClassMembers.load(getIntent().getStringExtra("classId"), new ClassMembers.Listener() {
            @Override
            public void onMembers(List<ClassMembers.Member> members) {
                // On failure a toast is shown and showMembers still runs with null, which empties
                // the list.
                if (members == null) {
                    ToastUtil.toastString("获取班级成员失败");
                }
                showMembers(members);
            }
        });
    }

    @Override
    public void onRightAction(View view) {
        final String name = mGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toastString("请输入群名称");
            return;
        }
        // The selection is read before the asynchronous create call, so the members checked at tap
        // time are the ones added.
        final ArrayList<String> selected = checkedUserNames();
        JMessageClient.createGroup(name, "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, final long groupId) {
                if (status != 0) {
                    ToastUtil.toastString("创建失败");
                    return;
                }
                // With nobody checked, no add call is made and the group chat opens straight away.
                if (selected.isEmpty()) {
                    openChat(groupId, name);
                    return;
                }
                JMessageClient.addGroupMembers(groupId, selected, new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        if (status != 0) {
                            // A failed add still opens the chat, so the group exists even when
                            // members are missing from it.
                            ToastUtil.toastString("添加成员失败");
                        }
                        openChat(groupId, name);
                    }
                });
            }
        });
    }

    /**
     * Opens the new group's chat with the entered name as title, then finishes this screen so that
     * back leaves the chat rather than returning here.
     */
    private void openChat(long groupId, String name) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("conv_title", name);
        startActivity(intent);
        finish();
    }
}
