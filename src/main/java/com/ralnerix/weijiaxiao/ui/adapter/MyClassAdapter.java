/*
 * Shows one class name per row for a class picker, with the list given at construction.
 */
package com.ralnerix.weijiaxiao.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.im.even.FriendListBean;

import java.util.List;

/**
 * 选择班级的对话框列表：每行一个班级名称。
 */
public class MyClassAdapter extends BaseQuickAdapter<FriendListBean.DataBean, BaseViewHolder> {

    /**
     * The list passed here backs the rows directly; the adapter builds no list of its own.
     */
    public MyClassAdapter(List<FriendListBean.DataBean> data) {
        super(R.layout.im_class_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendListBean.DataBean item) {
        ((TextView) helper.getView(R.id.className)).setText(item.getClassname());
    }
}
