/*
 * Binds a list of friends to rows inflated from the layout id passed in. Each row must contain
 * TextViews with the ids name and mobile. Rows are recycled through convertView.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.FriendsBean;

import java.util.ArrayList;

/**
 * 好友列表：每行显示好友的名字和手机号。
 */
public class ChatFriendsAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayoutId;
    private ArrayList<FriendsBean> mFriends;

    public ChatFriendsAdapter(Context context, int layoutId, ArrayList<FriendsBean> friends) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mFriends = friends;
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
        // Inflates only when no recycled row is offered; a reused row still shows its old data, so
        // every field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        // getCount returns 0 for a null list, so getView is never reached with a null list during
        // normal list display.
        FriendsBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.mobile)).setText(bean.getMobile());
        return convertView;
    }
}
