/*
 * Binds group members into a grid of avatar and label cells. Two marker user names turn a cell
 * into the add or delete button. Every other member gets the same parents avatar.
 */
package com.ralnerix.weijiaxiao.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerix.weijiaxiao.R;

/**
 * 群成员格子：每格头像和昵称（没有昵称时显示用户名）。用户名 "-100" 的格子是"添加成员"，
 * "-200" 的是"删除成员"。
 */
public class GroupMemberAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public GroupMemberAdapter() {
        super(R.layout.im_member_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        ImageView image = helper.getView(R.id.image);
        TextView name = helper.getView(R.id.name);
        // Calling equals on the constant means a null user name falls through to the normal member
        // branch instead of throwing.
        if ("-100".equals(item.getUserName())) {
            image.setImageResource(android.R.drawable.ic_input_add);
            name.setText("添加");
        } else if ("-200".equals(item.getUserName())) {
            image.setImageResource(android.R.drawable.ic_delete);
            name.setText("删除");
        } else {
            image.setImageResource(R.mipmap.parents_image);
            // The nickname wins when set. Example: nickname "" and user name "abc" shows "abc";
            // nickname "Mom" shows "Mom".
            name.setText(TextUtils.isEmpty(item.getNickname()) ? item.getUserName() : item.getNickname());
        }
    }
}
