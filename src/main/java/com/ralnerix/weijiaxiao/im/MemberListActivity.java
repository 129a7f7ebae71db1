/*
 * Base screen for the IM member pickers: a pinyin-sorted list with a side letter bar for jumping.
 * Subclasses fill it through showMembers, read selections through checkedUserNames, and may call
 * setMultiChoice to enable checking with a live count in the right button. mMembers and the
 * adapter's list must stay in the same order, because ListView positions are mapped back through
 * mMembers.
 */
package com.ralnerix.weijiaxiao.im;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.SortAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.widgets.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音排序的成员列表（SortAdapter）与右侧字母索引（SideBar）；多选时右上显示已选人数
 */
public abstract class MemberListActivity extends ImageAndTextBaseActivity {

    protected ListView mListView;
    /**
     * Kept in display order; checkedUserNames and subclass click handlers map ListView positions
     * through it.
     */
    protected List<ClassMembers.Member> mMembers = new ArrayList<>();
    private SortAdapter mSortAdapter;
    private SideBar mSideBar;
    /**
     * Base label for the right button. It is null until setMultiChoice runs, which is how
     * showMembers knows whether to reset the label.
     */
    private String mRightText;

    @Override
    public int getLayoutID() {
        return R.layout.activity_im_members;
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.member_list);
        mSideBar = (SideBar) findViewById(R.id.sidebar);
        mSideBar.setTextView((TextView) findViewById(R.id.letter_dialog));
        // The adapter gets its own copy of the list, so changes to mMembers show only once
        // showMembers passes a fresh copy.
        mSortAdapter = new SortAdapter(this, new ArrayList<SortModel>(mMembers));
        mListView.setAdapter(mSortAdapter);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row in the touched letter's section. A result of -1 means no
                // member falls under that letter, so the list stays put.
                int position = mSortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
    }

    /** 多选：点击切换选中，右上文字后显示已选人数 */
    protected void setMultiChoice(String rightText) {
        mRightText = rightText;
        setRightText(rightText);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recounts from the ListView's checked positions on every tap. For example, three
                // checked rows with the label "删除" give "删除(3)", and none gives the bare label.
                int count = checkedUserNames().size();
                setRightText(count > 0 ? mRightText + "(" + count + ")" : mRightText);
            }
        });
    }

    protected void showMembers(List<ClassMembers.Member> members) {
        mMembers.clear();
        if (members != null) {
            mMembers.addAll(members);
        }
        // Old checked positions are cleared because they would point at different members in the
        // new list. The count in the button is reset for the same reason.
        mListView.clearChoices();
        mSortAdapter.updateListView(new ArrayList<SortModel>(mMembers));
        if (mRightText != null) {
            setRightText(mRightText);
        }
    }

    /** 选中成员的 IM 用户名 */
    protected ArrayList<String> checkedUserNames() {
        ArrayList<String> names = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Walks every member index and keeps those the ListView marks as checked; a null checked
        // array yields an empty list.
        for (int i = 0; checked != null && i < mMembers.size(); i++) {
            if (checked.get(i)) {
                names.add(mMembers.get(i).getUserName());
            }
        }
        return names;
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }
}
