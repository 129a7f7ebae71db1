/*
 * Shows the class contact list for a parent or a teacher, and lets the user dial a contact or
 * filter the list. initData picks the request URL from the user role (isTeacher 0 uses the student
 * passed in the intent, 1 uses the logged-in user ID) and creates the presenter. The presenter
 * reports back through this view's callbacks: setPresenter, showLoading/disLoading, setIMeiAdapter
 * and setSortListAdapter. bindDataToView starts the load: a teacher first chooses a class, while
 * any other role loads the contacts straight away. Typing in the search box asks the presenter to
 * filter, and it reads the text back through getSearchContent.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.SortAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.ContactContract;
import com.ralnerix.weijiaxiao.mvp.presenter.ContactPresenterImp;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.ClearEditText;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.ralnerix.weijiaxiao.widgets.SideBar;

/**
 * 学生家长被选择的通讯录
 */

public class ParentsContactActivity extends ImageAndTextBaseActivity implements ContactContract.ContactView {

    /**
     * Search box; each change to its text starts a presenter search.
     */
    private ClearEditText mClearEditText;
    /**
     * List that receives the adapter from setIMeiAdapter; it is separate from the sorted contact
     * list.
     */
    private ListView mListView;
    /**
     * Letter overlay that the side bar updates while the user drags over it.
     */
    private TextView dialog;

    /**
     * Stays empty when a parent opens the screen with no studentBean extra, and stays null when
     * isTeacher is neither 0 nor 1.
     */
    private String contactUrl;
    private Intent dataIntent;//上一个界面获取起的数据
    /**
     * Set only through setPresenter and cleared in onDestroy, which is why most uses check it for
     * null.
     */
    private ContactContract.ContactPresenter presenter;
    /**
     * 0 means a parent and 1 means a teacher; it is read from the application object in initData.
     */
    private int isTeacher;
    private WjxApp wjxApp;

    private LoadingDialog loadingDialog;

    private SideBar sideBar;
    private ListView sortListView;
    private StudentBean studentBean;

    /**
     * Reads isTeacher, so it depends on initData having run first. Parents get no right-hand
     * button, and any nonzero role shows the class picker.
     */
    @Override
    public void initToolBar() {
        setToolBarTitle("通讯录");
        if (isTeacher == 0) {
            setRightLayoutVisibility(View.GONE);
        } else {
            setRightLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * The student id with flag 0 selects a parent's contacts, and the user ID with flag 1 selects
     * a teacher's contacts.
     */
    @Override
    public void initData() {
        dataIntent = getIntent();
        wjxApp = WjxApp.getWjxApp();
        isTeacher = wjxApp.getIsTeacher();
        if (isTeacher == 0) {
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            contactUrl = studentBean == null ? "" : UrlUtil.getContactUrl(studentBean.getId(), 0);
        } else if (isTeacher == 1) {
            contactUrl = UrlUtil.getContactUrl(wjxApp.getUserID(), 1);
        }
        // The instance is not stored here. The presenter field is filled only when setPresenter is
        // called back.
        new ContactPresenterImp(this);

        loadingDialog = new LoadingDialog(this,true);
        LogUtil.printUrlLog(TAG+":"+contactUrl);
    }

    @Override
    public void initView() {
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mListView = (ListView) findViewById(R.id.address_book_activity_children_mobile);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
    }

    @Override
    public void bindDataToView() {
        try {
            // The parent-only list is filled before the sorted contacts are loaded.
            if (isTeacher == 0&&presenter != null) {
                presenter.initIMeiList();
            }
            sideBar = (SideBar) findViewById(R.id.sidrbar);
            dialog = (TextView) findViewById(R.id.dialog);
            // Links the side bar to the overlay so the letter being touched can be shown.
            sideBar.setTextView(dialog);
            // A teacher first picks a class, and false marks this as the automatic first call, not
            // the right-button tap. Every other role, parent included, loads contacts directly.
            if (isTeacher == 1) {
                if (presenter != null) {
                    presenter.showSelectClass(false,contactUrl);
                }
            } else {
                presenter.loadContact(contactUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // Tapping a sorted entry asks for confirmation and then opens the dialer with the number
        // filled in, without placing the call.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("您确定要拨打该用户电话吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The phone number is read from the display name, taking the part
                                // after a six-space separator, so "A      123" gives "123". A name
                                // without that separator throws an out-of-bounds exception here.
                                String phone = ((SortModel) parent.getAdapter().getItem(position)).getName().split("      ")[1];
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }
        });

        //搜索联系人
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke. The presenter pulls the current text through
                // getSearchContent and is not handed it.
                if (presenter == null) {
                    return;
                } else {
                    presenter.searchContact();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_parents;
    }

    /**
     * Right-button tap, so true marks a user-chosen class switch.
     */
    @Override
    public void onRightAction(View view) {
        if (presenter != null) {
            presenter.showSelectClass(true,contactUrl);
        }
    }

    @Override
    public void changeRightContent(View view) {
        ((TextView) view).setText("选择班级");
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(ContactContract.ContactPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Surrounding whitespace is trimmed, so a box of only spaces searches for an empty string.
     */
    @Override
    public String getSearchContent() {
        return mClearEditText.getText().toString().trim();
    }

    @Override
    public void setIMeiAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * Besides setting the list, the side bar is rebound to this adapter each time, so jumps follow
     * the latest data.
     */
    @Override
    public void setSortListAdapter(final SortAdapter adapter) {
        sortListView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        try {
                            // Only the first character of the touched letter is used. -1 means no
                            // entry starts with it, and then the list stays where it is.
                            int position = adapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                sortListView.setSelection(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The presenter is released and cleared before the activity is torn down, so null checks
     * elsewhere stop later calls from reaching it.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
