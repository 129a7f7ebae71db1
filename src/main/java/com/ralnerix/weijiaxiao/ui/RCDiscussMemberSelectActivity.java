/*
 * Lets the user tick friends from the "friends" extra for a discussion. Ticks live in hs, a map
 * from row position to selected flag, and the same map object goes to the adapter at creation, so
 * the adapter and onItemClick share it. Tapping a row flips its checkbox and map entry, and the
 * right "完成" action rebuilds selectedList from entries set to true and gathers the chosen friends'
 * mobile numbers.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.RCDiscussSelectAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.FriendsBean;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RCDiscussMemberSelectActivity extends ImageAndTextBaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    private RCDiscussSelectAdapter adapter;
    private ArrayList<FriendsBean> list;
    /**
     * Keyed by row index, so entries only hold for list in the order it was passed in.
     */
    private HashMap<Integer, Boolean> hs;
    private ArrayList<FriendsBean> selectedList;
    private LoadingDialog mLoadingDialog = null;

    private boolean isAdd = false;
    private String mTargetId;
    private String title;

    @Override
    public int getLayoutID() {
        return R.layout.rc_disucss_member_select;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("选择讨论成员");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Other extras say whether members are being added and to which target; isAdd defaults to
        // false.
        list = intent.getParcelableArrayListExtra("friends");
        isAdd = intent.getBooleanExtra("isAdd", false);
        mTargetId = intent.getStringExtra("targetId");
        title = intent.getStringExtra("title");

        selectedList = new ArrayList<>();
        hs = new HashMap<>();
        adapter = new RCDiscussSelectAdapter(this, R.layout.rc_list_item_discuss_select_list, list, hs);

    }

    @Override
    public void initView() {
        lv = (ListView) findViewById(R.id.member_select_list_lv);
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener(this);
    }

    @Override
    public void bindDataToView() {
        lv.setAdapter(adapter);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }


    @Override
    public void changeRightContent(View view) {
        TextView textView = (TextView) view;
        textView.setText("完成");
    }

    @Override
    public void onRightAction(View view) {


        try {
            // Cleared first, so pressing the button again does not pile up earlier picks.
            selectedList.clear();
            Set<Map.Entry<Integer, Boolean>> entrySet = hs.entrySet();
            // Order follows HashMap iteration, not row order; e.g. {0: true, 2: false, 3: true}
            // selects the friends at rows 0 and 3.
            for (Map.Entry<Integer, Boolean> entry : entrySet) {
                int position = entry.getKey();
                boolean value = entry.getValue();
                if (value) {
                    selectedList.add(list.get(position));
                }
            }
            if (selectedList.size() > 0) {
                final List<String> usersIDs = new ArrayList<>();
                for (int i = 0; i < selectedList.size(); i++) {
                    // Each chosen friend is represented by their mobile number.
                    usersIDs.add(selectedList.get(i).getMobile());
                }
                if (isAdd) {
                    if (!TextUtils.isEmpty(mTargetId)) {

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        try {
            CheckBox cBoxs = (CheckBox) itemView.findViewById(R.id.select_list_checkbox);


            // A position with no map entry gives null, and unboxing it throws; the catch below
            // prints it and nothing toggles.
            boolean isSelected = hs.get(position);
            cBoxs.setChecked(!isSelected);
            hs.put(position, !isSelected);

            // Redraws the rows so the adapter reflects the updated map.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
