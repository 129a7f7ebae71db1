/*
 * Loads a class's members into a multi-choice list for the caller. When at least one member is
 * checked, it returns their IM user names as the string list extra "SelectedUser" with RESULT_OK.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.view.View;

import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从班级（classId）里选择要加入群（groupId）的成员，选中的用户名以 "SelectedUser" 返回
 */
public class ReduceMemberActivity extends MemberListActivity {

    @Override
    public void initData() {
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("选择成员");
    }

    @Override
    public void initListener() {
        setMultiChoice("确定");
        ClassMembers.load(getIntent().getStringExtra("classId"), new ClassMembers.Listener() {
            @Override
            public void onMembers(List<ClassMembers.Member> members) {
                // On failure a toast is shown and the list is cleared.
                if (members == null) {
                    ToastUtil.toastString("获取班级成员失败");
                }
                showMembers(members);
            }
        });
    }

    @Override
    public void onRightAction(View view) {
        ArrayList<String> selected = checkedUserNames();
        // An empty selection keeps the screen open instead of returning an empty result.
        if (selected.isEmpty()) {
            ToastUtil.toastString("请选择成员");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("SelectedUser", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
