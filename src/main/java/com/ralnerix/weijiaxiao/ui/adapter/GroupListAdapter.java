/*
 * Lists classes by name and reports taps on each row's "createD" child view through the adapter's
 * child-click callback. It starts with no data, so rows appear only once a list is supplied.
 */
package com.ralnerix.weijiaxiao.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.im.even.FriendListBean;

/**
 * 我的班级：每行班级名称；点行看班级好友，点"建群"（子视图点击）为该班建群。
 */
public class GroupListAdapter extends BaseQuickAdapter<FriendListBean.DataBean, BaseViewHolder> {

    public GroupListAdapter() {
        super(R.layout.im_group_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendListBean.DataBean item) {
        ((TextView) helper.getView(R.id.className)).setText(item.getClassname());
        // Without this registration, taps on createD would fall through to the row click instead
        // of the child-click callback.
        helper.addOnClickListener(R.id.createD);
    }
}
