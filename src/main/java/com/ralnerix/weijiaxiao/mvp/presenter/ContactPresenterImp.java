/*
 * Runs the contact screen. It lists the devices of the user's students for calling or texting, and
 * loads a contact list that can be sorted and searched, either for one class or for a class picked
 * in a dialog. showSelectClass decides whether a teacher with several classes must first choose
 * one; the chosen class id and URL are kept in fields and passed to
 * ContactModelImp.getContactData. The model answers through successGet or failure, which build the
 * SortAdapter and store sourceDateList; searchContact later filters that stored list. onDestroy
 * clears every field, so it must be the last call.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.CommonAdapter;
import com.ralnerix.weijiaxiao.adapters.SortAdapter;
import com.ralnerix.weijiaxiao.adapters.ViewHolder;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.Contact_Bean;
import com.ralnerix.weijiaxiao.databean.IMEIStudentModel;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.ContactContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.ContactModelImp;
import com.ralnerix.weijiaxiao.ui.ParentsContactActivity;
import com.ralnerix.weijiaxiao.util.CharacterParser;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.viewhelper.PinyinComparator;
import com.ralnerix.weijiaxiao.widgets.ContactAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactPresenterImp implements ContactContract.ContactPresenter, ContactContract.ContactListener, ContactAlertDialog.DialogClickListener {

    private ContactContract.ContactView mContactView;
    private BaseActivity mBaseActivity;
    /**
     * Rows for the device list. initIMeiList appends to this list and never clears it.
     */
    private List<IMEIStudentModel> mData = new ArrayList<IMEIStudentModel>();

    private CommonAdapter<IMEIStudentModel> commonAdapter;

    private ContactModelImp contactModelImp;
    private String classID;
    /**
     * Starts true, so a load that happens before any class is chosen asks for the single-class
     * case with a null classID.
     */
    private boolean isAlone = true;
    private List<Contact_Bean> contact_beens = new ArrayList<>();
    private ContactAlertDialog<Contact_Bean> contactAlertDialog;
    private String selectClassUrl;
    private SortAdapter adapter;
    /**
     * The full list from the last successGet; filterData reads it and narrows it for display.
     */
    private List<SortModel> sourceDateList;

    /**
     * The activity must implement ContactView; the model gets this presenter as its listener.
     */
    public ContactPresenterImp(BaseActivity BaseActivity) {
        mBaseActivity = BaseActivity;
        mContactView = (ContactContract.ContactView) BaseActivity;
        mContactView.setPresenter(this);
        contactModelImp = new ContactModelImp(this);
    }

    //加载本地联系人数据
    @Override
    public void initIMeiList() {
        try {
            List<StudentBean> studentBeen = WjxApp.getWjxApp().getStudentBeanArrayList();
            StudentBean studentBean;
            for (int i = 0; i < studentBeen.size(); i++) {
                studentBean = studentBeen.get(i);
                // A student is listed only when getImei is non-empty, but the row shows the
                // student's name and getDevicetel, not the imei.
                if (!TextUtils.isEmpty(studentBean.getImei())) {
                    IMEIStudentModel studentModel = new IMEIStudentModel();
                    studentModel.setStudentName(studentBean.getName());
                    studentModel.setDeviceTel(studentBean.getDevicetel());
                    mData.add(studentModel);
                }
            }
            // Each row binds the name and number, plus two click handlers that capture that row's
            // item.
            commonAdapter = new CommonAdapter<IMEIStudentModel>(mBaseActivity, mData, R.layout.address_book_student_mobile_item) {
                @Override
                public void convert(ViewHolder helper, final IMEIStudentModel item) {
                    helper.setText(R.id.address_book_student_mobile_item_name, item.getStudentName());
                    helper.setText(R.id.address_book_student_mobile_item_mobile, item.getDeviceTel());
                    //打电话
                    helper.getView(R.id.address_book_student_mobile_item_call_imageview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getDeviceTel()));
                            mBaseActivity.startActivity(intent);
                        }
                    });
                    //发送短信
                    helper.getView(R.id.sendMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An ACTION_VIEW on an "smsto:" URI opens a message editor addressed
                            // to the device number.
                            Uri smsToUri = Uri.parse("smsto:" + item.getDeviceTel());
                            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                            mBaseActivity.startActivity(intent);
                        }
                    });
                }
            };

            mContactView.setIMeiAdapter(commonAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //联系人查询
    @Override
    public void searchContact() {
        try {
            String contactName = mContactView.getSearchContent();
            filterData(contactName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs successGet to have run first, because it uses sourceDateList and adapter.
     */
    private void filterData(String filterStr) {
        try {
            List<SortModel> filterDataList = new ArrayList<SortModel>();
            if (TextUtils.isEmpty(filterStr)) {
                // An empty filter shows the full list, and the sort below then reorders
                // sourceDateList itself.
                filterDataList = sourceDateList;
            } else {
                filterDataList.clear();
                for (SortModel sortModel : sourceDateList) {
                    String name = sortModel.getName();
                    // A model matches if its name contains the filter anywhere, or if
                    // getSelling(name) starts with it. For example, a filter of "li" keeps any
                    // name whose getSelling text begins with "li", as well as a name that contains
                    // "li".
                    if (name.indexOf(filterStr.toString()) != -1 || CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString())) {
                        filterDataList.add(sortModel);
                    }
                }
            }
            // Matches are sorted with PinyinComparator before the adapter shows them.
            Collections.sort(filterDataList, new PinyinComparator());
            adapter.updateListView(filterDataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   * 获取联系人，加载数据
   * */
    @Override
    public void loadContact(String url) {
        try {
            // An empty or null URL is reported through failure, which also hides the loading view.
            if (TextUtils.isEmpty(url)) {
                failure("获取用户信息失败");
                return;
            }
            mContactView.showLoading();
            // isAlone and classID are set by showSelectClass or onDialogItemClick for a teacher. A
            // parent keeps isAlone and gets the parents of the child's class.
            contactModelImp.getContactData(url, isAlone, classID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示选择班级列表
    @Override
    public void showSelectClass(boolean isShow, String url) {
        try {
            // With a null array nothing happens: no load and no dialog.
            JSONArray jsonArray = WjxApp.getWjxApp().getTeacherListArray();
            if (jsonArray != null) {
                int arrayLength = jsonArray.length();
                // Zero or one class loads at once in single mode and hides the right-hand layout.
                // This needs the activity to be a ParentsContactActivity.
                if (arrayLength <= 1) {
                    isAlone = true;
                    ((ParentsContactActivity) mBaseActivity).setRightLayoutVisibility(View.GONE);
                    loadContact(url);
                } else {
                    // The list is cleared first, so reopening the picker does not duplicate its
                    // entries.
                    this.contact_beens.clear();
                    isAlone = false;
                    // The URL is kept for onDialogItemClick, which loads only after the user picks
                    // a class.
                    selectClassUrl = url;
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String classname = jsonObject.getString("name");
                        contact_beens.add(new Contact_Bean(id, classname));
                    }
                    contactAlertDialog = new ContactAlertDialog<>(mBaseActivity, contact_beens, "选择要查看的班级", isShow);
                    contactAlertDialog.setmDialogClickListener(this);//实现点击事件接口
                    contactAlertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printDataLog("debug:" + e.toString());
        }

    }

    @Override
    public void onDialogItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Picking the class that is already loaded returns without a reload; the finally block
            // still closes the dialog.
            if (!TextUtils.isEmpty(classID)) {
                if (classID.equals(contact_beens.get(position).getId())) {
                    return;
                }
            }
            // The picked id stays in classID, and every later loadContact sends it.
            classID = contact_beens.get(position).getId();
            loadContact(selectClassUrl);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            contactAlertDialog.dissmiss();
        }
    }

    @Override
    public void bindAdapterData(TextView textView, int position) {
        try {
            textView.setText(contact_beens.get(position).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void successGet(List<SortModel> sourceDateList) {
        try {
            // This list is stored so that later searches filter it. Each successful load builds a
            // new SortAdapter and hands it to the view before the loading view is hidden.
            this.sourceDateList = sourceDateList;
            adapter = new SortAdapter(mBaseActivity, sourceDateList);
            mContactView.setSortListAdapter(adapter);
            mContactView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(String msg) {
        try {
            ToastUtil.toastString(msg);
            mContactView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        mBaseActivity = null;
        mContactView = null;
        mData = null;
        commonAdapter = null;
        contactModelImp = null;
        classID = null;
        contact_beens = null;
        contactAlertDialog = null;
        adapter = null;
        sourceDateList = null;
        selectClassUrl = null;
    }


}
