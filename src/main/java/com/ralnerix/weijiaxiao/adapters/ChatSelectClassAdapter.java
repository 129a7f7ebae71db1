/*
 * Binds a list of class groups to rows from the given layout, showing each class name and, in mode
 * 1, a count of that class's friends. The layout must contain TextViews with the ids className and
 * number. Any mode other than 1 hides the count.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.GroupFriend;

import java.util.List;

/**
 * 班级列表：每行显示班级名称。mode 为 1 时（按班级找好友）另显示该班好友人数。
 */
public class ChatSelectClassAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayoutId;
    private List<GroupFriend> mGroups;
    private int mMode;

    public ChatSelectClassAdapter(Context context, int layoutId, List<GroupFriend> groups, int mode) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mGroups = groups;
        this.mMode = mode;
    }

    @Override
    public int getCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public GroupFriend getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        GroupFriend group = getItem(position);
        ((TextView) convertView.findViewById(R.id.className)).setText(group.getClassName());
        TextView number = (TextView) convertView.findViewById(R.id.number);
        // Visibility is set on both branches because a recycled row keeps whatever visibility it
        // had for its previous item.
        if (mMode == 1) {
            number.setVisibility(View.VISIBLE);
            // A null friends list counts as 0: a null list gives "0人" and a list of three gives
            // "3人".
            number.setText((group.getFriends() == null ? 0 : group.getFriends().size()) + "人");
        } else {
            // GONE rather than INVISIBLE, so the hidden count takes no space in the row.
            number.setVisibility(View.GONE);
        }
        return convertView;
    }
}
