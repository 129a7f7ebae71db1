/*
 * Lists one class's teachers and parents through MemberListActivity and starts a single chat with
 * the tapped member. It passes the member's mobile-number user name and the signed-in user's app
 * key, as ChatActivity expects.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.api.JMessageClient;

import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.List;

/**
 * 班级好友：一个班级的老师和家长（classId、className），点击发起单聊
 */
public class FriendsListActivity extends MemberListActivity {

    @Override
    public void initData() {
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getIntent().getStringExtra("className"));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mMembers. This matches the rows because showMembers
                // gives the adapter a copy of the same sorted list.
                ClassMembers.Member member = mMembers.get(position);
                Intent intent = new Intent(FriendsListActivity.this, ChatActivity.class);
                intent.putExtra("targetId", member.getUserName());
                intent.putExtra("targetAppKey", JMessageClient.getMyInfo().getAppKey());
                intent.putExtra("conv_title", member.getName());
                startActivity(intent);
            }
        });
        ClassMembers.load(getIntent().getStringExtra("classId"), new ClassMembers.Listener() {
            @Override
            public void onMembers(List<ClassMembers.Member> members) {
                // A null result shows a toast and then clears the list through showMembers.
                if (members == null) {
                    ToastUtil.toastString("获取班级成员失败");
                }
                showMembers(members);
            }
        });
    }
}
