/*
 * Lists the friends of a group passed as the "groupfriends" Parcelable extra. The createD text
 * opens RCDiscussMemberSelectActivity with the whole friend list, and tapping a friend records
 * "privateChat" as talkType in the private "talk_info" preferences.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.ChatFriendsAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.FriendsBean;
import com.ralnerix.weijiaxiao.databean.GroupFriend;

public class RCFriendListActivity extends ImageAndTextBaseActivity {
    private TextView createD;
    private ListView listView;
    private ChatFriendsAdapter mAdapter;
    /**
     * Rows are looked up by position in getFriends(), so that list has to keep the order given to
     * the adapter.
     */
    private GroupFriend groupFriend;
    private SharedPreferences talk_sharedPreferences;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutID() {
        return R.layout.rc_activity_friend_list;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        groupFriend = getIntent().getParcelableExtra("groupfriends");
        // If the extra is missing, groupFriend is null and this line throws.
        mAdapter = new ChatFriendsAdapter(this, R.layout.chat_friends_item, groupFriend.getFriends());
    }

    @Override
    public void initView() {
        createD = (TextView) findViewById(R.id.createD);
        listView = (ListView) findViewById(R.id.friend_list);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(selectFriendListener);
        createD.setOnClickListener(createdListener);
    }

    @Override
    public void bindDataToView() {
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }


    View.OnClickListener createdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RCFriendListActivity.this, RCDiscussMemberSelectActivity.class);
            // The selection screen reads this list under "friends".
            intent.putParcelableArrayListExtra("friends", groupFriend.getFriends());
            startActivity(intent);
        }
    };

    AdapterView.OnItemClickListener selectFriendListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FriendsBean bean = groupFriend.getFriends().get(position);
            String mobile = bean.getMobile();
            String name = bean.getName();
            talk_sharedPreferences = getSharedPreferences("talk_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor talk_sharedPreferencesEdit = talk_sharedPreferences.edit();
            talk_sharedPreferencesEdit.putString("talkType", "privateChat");
            // commit writes synchronously on this thread before the listener returns.
            talk_sharedPreferencesEdit.commit();


        }
    };
}
