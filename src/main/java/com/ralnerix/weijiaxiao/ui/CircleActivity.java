/*
 * Shows a three-tab screen whose tabs are switched by a RadioGroup, filled from a list of friend
 * groups. The groups come from the GROUPFRIENDS intent extra, or else from WjxApp. With exactly
 * one group, the friend list and a create-discussion button are shown for that group. With any
 * other count, a class list opens RCFriendListActivity for the tapped group. The third list shows
 * the groups in both cases.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.ChatFriendsAdapter;
import com.ralnerix.weijiaxiao.adapters.ChatSelectClassAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.FriendsBean;
import com.ralnerix.weijiaxiao.databean.GroupFriend;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleActivity extends ImageAndTextBaseActivity {
    public  TextView created_tv;

    public ListView listView;

    public ListView listView2;
    public ListView listView3;
    private RadioGroup main_radiogroup;
    private Context mContext;
    /**
     * All adapters and click listeners index into this list. A list position therefore maps to a
     * group here, or to a friend of group 0.
     */
    private List<GroupFriend> group_Friends;
    private TabHost tabhost;
    private WjxApp mApp;
    private Intent dataIntent;
    @Override
    public int getLayoutID() {
        return R.layout.activity_quanzi;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // finish() does not stop this method, so the intent is still read after the login screen
        // is requested.
        if (WjxApp.getToken() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        mApp = (WjxApp) getApplication();
        dataIntent = getIntent();

        if (dataIntent.hasExtra(Globals.IntentKey.GROUPFRIENDS)) {
            group_Friends = dataIntent.getParcelableArrayListExtra(Globals.IntentKey.GROUPFRIENDS);
        } else {
            group_Friends = mApp.getGroupFriends();
        }


    }

    @Override
    public void initView() {
        mContext = this;
        created_tv= (TextView) findViewById(R.id.createD);
        created_tv.setOnClickListener(createdListener);

        listView = (ListView) findViewById(R.id.friend_list);

        listView2 = (ListView) findViewById(R.id.chat_class_select);
        listView3 = (ListView) findViewById(R.id.chat_class_select2);

        main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        tabhost= (TabHost) findViewById(R.id.chat_tabhost);
        // A TabHost taken from the layout with findViewById must have setup() called before any
        // tab is added.
        tabhost.setup();
        TabHost.TabSpec one=tabhost.newTabSpec("tag1").setIndicator("0").setContent(R.id.view1);
        TabHost.TabSpec two=tabhost.newTabSpec("tag2").setIndicator("1").setContent(R.id.view2);
        TabHost.TabSpec three=tabhost.newTabSpec("tag3").setIndicator("2").setContent(R.id.view3);
        tabhost.addTab(one);
        tabhost.addTab(two);
        tabhost.addTab(three);
        main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Radio button ids map to tab indexes 0, 1 and 2. The chat case also selects by
                // tag "tag1", which is the same first tab.
                switch (checkedId) {
                    case R.id.tab_chat:
                        tabhost.setCurrentTab(0);
                        setToolBarTitle(getString(R.string.app_name));
                        tabhost.setCurrentTabByTag("tag1");
                        break;


                    case R.id.tab_friends:
                        tabhost.setCurrentTab(1);
                        setToolBarTitle("我的好友");
                        break;
                    case R.id.tab_classes:
                        tabhost.setCurrentTab(2);
                        setToolBarTitle("我的班级");

                        break;
                }
            }
        });
        // With no groups, none of the lists gets an adapter or click listener, so all tabs stay
        // empty.
        if (group_Friends == null) {
            ToastUtil.toastString("kong");
            return;
        }
        // Exactly one group shows that group's friends directly. A size of 0 falls to the else
        // branch.
        if (group_Friends.size() == 1) {
            GroupFriend gf = group_Friends.get(0);

            listView.setVisibility(View.VISIBLE);
            created_tv.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            ChatFriendsAdapter adapter = new ChatFriendsAdapter(mContext, R.layout.chat_friends_item, gf.getFriends());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(selectFriendListener);

            ChatSelectClassAdapter adapter_c = new ChatSelectClassAdapter(mContext, R.layout.chat_select_class, group_Friends, 0);
            listView3.setAdapter(adapter_c);
            listView3.setOnItemClickListener(classSelectListener1);
        } else {

            // Two or more groups (or none) hide the single-group friend list and its create button
            // and show the class picker instead.
            listView.setVisibility(View.GONE);
            created_tv.setVisibility(View.GONE);
            listView2.setVisibility(View.VISIBLE);

            ChatSelectClassAdapter adapter_c = new ChatSelectClassAdapter(mContext, R.layout.chat_select_class, group_Friends, 1);
            listView2.setAdapter(adapter_c);
            listView2.setOnItemClickListener(classSelectListener);

            ChatSelectClassAdapter adapter_c2 = new ChatSelectClassAdapter(mContext, R.layout.chat_select_class, group_Friends, 0);
            listView3.setAdapter(adapter_c2);
            listView3.setOnItemClickListener(classSelectListener1);
        }
    }

    @Override
    public void bindDataToView() {

        // Logs only whether a token exists, not the token itself.
        LogUtil.printDataLog(TAG + "toaken:" + (WjxApp.getToken() != null));

    }

    @Override
    public void initListener() {
    }


    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {

    }

    @Override
    public void changeRightContent(View rightView) {

        // initToolBar hides the right layout, so this label is set but not shown unless that
        // visibility changes.
        TextView tv = (TextView) rightView;
        tv.setText("创建讨论组");
    }

    //好友列表点击事件
    AdapterView.
            OnItemClickListener selectFriendListener = new AdapterView.
            OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {


                // Friends are read from group 0 because this list is filled only in the
                // single-group layout. A bad position is caught by the surrounding try.
                FriendsBean friendsBean = group_Friends.get(0).getFriends().get(position);

                String friendPhone = friendsBean.getMobile();
                String name = friendsBean.getName();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //创建讨论组监听
    View.OnClickListener createdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The create button is visible only in the single-group layout, so group 0 holds
                // every friend to pass as the "friends" extra.
                ArrayList<FriendsBean> friends = group_Friends.get(0).getFriends();
                Intent intent = new Intent(CircleActivity.this, RCDiscussMemberSelectActivity.class);
                intent.putParcelableArrayListExtra("friends", friends);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    //选择班级监听
    AdapterView.OnItemClickListener classSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                // The tapped position indexes group_Friends, and the whole GroupFriend is passed
                // as "groupfriends" for the next screen to list its members.
                GroupFriend groupFriend = group_Friends.get(position);
               ArrayList<FriendsBean> friends = groupFriend.getFriends();
                Intent intent = new Intent();
               intent.putExtra("groupfriends",groupFriend);
                intent.setClass(CircleActivity.this, RCFriendListActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Attached to the third list in both layouts. It looks up the tapped group, and an
     * out-of-range position is caught and printed.
     */
    AdapterView.OnItemClickListener classSelectListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                GroupFriend groupFriend = group_Friends.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
