/*
 * Lists friends as rows showing a name, a mobile number and a check box. Each row's checked state
 * is read from a position-to-Boolean map that the caller owns and passes in. The constructor fills
 * in false for each position not yet in the map, so entries the caller set beforehand are kept.
 * getView only reads the map, so ticking a box changes nothing here.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.FriendsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择讨论组成员：每行一个好友和勾选框。勾选状态放在调用方给的表里（位置 → 是否选中），
 * 构造时每个位置先记为未选中。
 */
public class RCDiscussSelectAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayoutId;
    private ArrayList<FriendsBean> mFriends;
    private HashMap<Integer, Boolean> mSelected;

    public RCDiscussSelectAdapter(Context context, int layoutId, ArrayList<FriendsBean> friends,
                                  HashMap<Integer, Boolean> selected) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mFriends = friends;
        this.mSelected = selected;
        // Positions run from 0 to getCount()-1. With a null friend list, getCount is 0 and the map
        // is left as given.
        for (int i = 0; i < getCount(); i++) {
            if (!mSelected.containsKey(i)) {
                mSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return mFriends == null ? 0 : mFriends.size();
    }

    @Override
    public FriendsBean getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. The name, mobile and check box are all set again
            // below, so nothing from the row's earlier position stays on screen.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        FriendsBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.mobile)).setText(bean.getMobile());
        // A position missing from the map, such as one added to the list after construction, reads
        // as null and shows unchecked.
        Boolean checked = mSelected.get(position);
        ((CheckBox) convertView.findViewById(R.id.select_list_checkbox)).setChecked(checked != null && checked);
        return convertView;
    }
}
