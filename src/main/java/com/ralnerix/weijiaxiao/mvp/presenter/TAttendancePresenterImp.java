/*
 * Drives a teacher's attendance screen by building the list address from the app's school and user
 * IDs and the activity's attendance type, asking the model for records, and folding the returned
 * records into one row per student with sign-in and sign-out times. Sign-ins are sent for IDs
 * collected in multi-select mode (switched by the top-right text), for IDs passed back by the
 * adapter, or for every student without a sign-in time. The model answers through the listener
 * methods, and a successful sign-in reloads the list. The isRefresh and attendance flags decide
 * whether the existing adapter is notified or a new one is built, and which loading indicator is
 * closed.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.TAttendanceAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.TAttendanceBean;
import com.ralnerix.weijiaxiao.databean.TAttendanceItem;
import com.ralnerix.weijiaxiao.mvp.contract.TAttendanceContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.TAttendanceModelImp;
import com.ralnerix.weijiaxiao.ui.AttendanceStuActivity;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教师考勤界面中获取考勤列表、刷新和考勤学生的操作
 */
public class TAttendancePresenterImp implements TAttendanceContract.TAttendancePresenter,
        TAttendanceContract.TAttendanceListener, TAttendanceAdapter.AttendanceListener {

    private BaseActivity mBaseActivity;
    private TAttendanceContract.TAttendanceView mTAttendanceView;
    private TAttendanceModelImp tAttendanceModelImp;

    /**
     * Rebuilt by checkIsNull before each load and handed to the model as the request address.
     */
    private String attendanceList;                                      //获取考勤列表的地址

    /**
     * Set by refreshData and cleared by the success or failure callback that ends the load. While
     * it is true, results notify the existing adapter and stop the pull-to-refresh indicator
     * instead of the loading dialog.
     */
    private boolean isRefresh = false;                                  //刷新标记

    private AttendanceStuActivity mAttendanceStuActivity;
    private TAttendanceAdapter tAttendanceAdapter;                      //列表的适配器
    private List<TAttendanceItem> list = new ArrayList<>();             //列表数据源
    /**
     * Static, so its value is shared by all instances and outlives this one. onRightAction and
     * clickTask set it.
     */
    public static boolean selectMany;                                   //是否选择多个学生的标记

    /**
     * Set when a sign-in request is started so that the reload after success notifies the existing
     * adapter. The finally block in successGetAttendance clears it.
     */
    private boolean attendance = false;                                 //是否考勤学生的标记
    /**
     * Null until the first switch into multi-select, and replaced with an empty list on each later
     * switch.
     */
    private List<String> selectManyID;                                  //选择多个学生的ID集合

    /**
     * The activity is cast to both the view contract and AttendanceStuActivity, so a different
     * activity throws ClassCastException here. The presenter registers with the view before the
     * model is created with this presenter as its listener.
     */
    public TAttendancePresenterImp(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mTAttendanceView = (TAttendanceContract.TAttendanceView) baseActivity;
        mAttendanceStuActivity = (AttendanceStuActivity) baseActivity;
        mTAttendanceView.setPresenter(this);
        tAttendanceModelImp = new TAttendanceModelImp(this);

    }

    /**
     * 考勤学生的方法
     *
     * @param stuList 学生的ID列表
     */
    @Override
    public void attendanceStu(List<String> stuList) {
        // A null or empty selection sends nothing and is reported through the failure callback.
        if (stuList == null || stuList.size() <= 0) {
            failureAttendanceStu("请先选择要考勤的学生");
            attendance = false;
            return;
        }
        // This check runs before showLoading, so the failure path has no dialog of its own left
        // open.
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failureAttendanceStu("网络连接出现问题，请检查网络");
            return;
        }
        String url = UrlUtil.attendanceStuUrl();
        mTAttendanceView.showLoading();
        try {
            // Example body: teacher "t1" and students "a" and "b" give
            // {"teacherid":"t1","stuid":["a","b"],"type":…}, with type taken from the activity's
            // attendanceTypeBean.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("teacherid", WjxApp.getWjxApp().getUserID());
            JSONArray jsonArray = new JSONArray();

            for (String id : stuList) {
                jsonArray.put(id);
            }
            jsonObject.put("stuid", jsonArray);
            jsonObject.put("type", mAttendanceStuActivity.attendanceTypeBean.getType());
            tAttendanceModelImp.tAttendanceStu(url, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            failureAttendanceStu("考勤失败");
            attendance = false;
            mTAttendanceView.disLoading();
        }
    }

    /**
     * 获取考勤的信息方法
     */
    @Override
    public void getAttendanceData() {
        try {
            // checkIsNull also stores attendanceList as a side effect, so it has to run before the
            // model call.
            if (checkIsNull()) {  //检测是否有空数据
                failureGetAttendance("获取考勤信息失败");
                return;
            }
            mTAttendanceView.showLoading();
            tAttendanceModelImp.getTAttendanceData(attendanceList, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测是否有空数据
    private boolean checkIsNull() {
        // Returns true when either ID is empty. Otherwise it rebuilds the list address from both
        // IDs, the fixed argument 1 and the activity's attendance type.
        String schoolID = WjxApp.getWjxApp().getSchoolID();
        String userID = WjxApp.getWjxApp().getUserID();
        if (TextUtils.isEmpty(schoolID) || TextUtils.isEmpty(userID)) {
            return true;
        }
        attendanceList = UrlUtil.getAttendanceDataList(schoolID, userID, 1, mAttendanceStuActivity.attendanceTypeBean.getType());
        return false;
    }

    /**
     * 刷新数据的方法
     */
    @Override
    public void refreshData() {
        try {
            // The flag is set before the check so that a failure stops the refresh indicator
            // rather than a dialog. This path shows no loading dialog.
            isRefresh = true;
            if (checkIsNull()) {
                failureGetAttendance("刷新失败");
                return;
            }
            tAttendanceModelImp.getTAttendanceData(attendanceList, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 右上角点击的操作方法
     *
     * @param text 右上角的文本
     */
    @Override
    public void onRightAction(String text) {
        try {
            // "多选" enters selection mode unless every row already has a sign-in time. "完成" leaves
            // that mode and submits the collected IDs. The button text is swapped first, so the
            // next tap takes the other branch.
            if ("多选".equals(text)) {
                if (checkIsHasNoAttendanceStu()) {
                    ToastUtil.toastString("全部学生已签到");
                    return;
                }
                mTAttendanceView.setRightText("完成");
                selectMany = true;
                if (tAttendanceAdapter != null) {
                    // Each selection session gets a new ID list, and the redraw lets the rows pick
                    // up the new selectMany value.
                    selectManyID = new ArrayList<>();
                    tAttendanceAdapter.notifyDataSetChanged();
                }
            } else if ("完成".equals(text)) {
                mTAttendanceView.setRightText("多选");
                selectMany = false;
                // If no adapter existed when selection started, selectManyID may be null here, and
                // attendanceStu reports that no student was chosen.
                attendanceStu(selectManyID);
                attendance = true;
                if (tAttendanceAdapter != null) {
                    tAttendanceAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击后考勤所有未签到学生的方法
     *
     * @param position
     */
    @Override
    public void clickTask(int position) {
        try {
            // position is ignored; every row whose in-time is empty is collected. Example: rows
            // with in-times "", "08:01" and "" give two IDs.
            selectMany = false;
            if (list != null) {
                int count = 0;
                ArrayList<String> temp = new ArrayList<>();
                for (TAttendanceItem item : list) {
                    if (TextUtils.isEmpty(item.getInTime())) {
                        temp.add(item.getId());
                        count++;
                    }
                }
                if (count <= 0) {
                    ToastUtil.toastString("全部学生已签到");
                    return;
                }
                attendanceStu(temp);
                attendance = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据成功
     *
     * @param baseBean
     */
    @Override
    public void successGetAttendance(BaseBean baseBean) {
        try {
            // Records are keyed by student ID: each one updates a matching row or appends a new
            // row. Example: (A, inout "0", 08:00) then (A, "1", 17:00) give one row A with in-time
            // 08:00 and out-time 17:00. An inout other than "0" or "1" sets neither time, and a
            // row's general time comes from the first record that created it.
            if (baseBean instanceof TAttendanceBean) {
                List<TAttendanceBean.TAttendanceInfo> attendanceInfoList = ((TAttendanceBean) baseBean).getData();
                // The list is cleared in place rather than replaced because an existing adapter
                // holds this same list object.
                list.clear();
                for (TAttendanceBean.TAttendanceInfo attendanceInfo : attendanceInfoList) {
                    int size = list.size();
                    boolean hasAdd = false;
                    // Each record scans all rows built so far, so the cost grows with the square
                    // of the record count.
                    for (int i = 0; i < size; i++) {
                        TAttendanceItem item = list.get(i);
                        if (attendanceInfo.getId().equals(item.getId())) {
                            if ("0".equals(attendanceInfo.getInout())) {
                                item.setInTime(attendanceInfo.getTime());
                            } else if ("1".equals(attendanceInfo.getInout())) {
                                item.setOutTime(attendanceInfo.getTime());
                            }
                            hasAdd = true;
                        }
                    }
                    if (!hasAdd) {
                        TAttendanceItem item = new TAttendanceItem();
                        item.setId(attendanceInfo.getId());
                        item.setName(attendanceInfo.getName());
                        item.setTime(attendanceInfo.getTime());
                        if ("0".equals(attendanceInfo.getInout())) {
                            item.setInTime(attendanceInfo.getTime());
                        } else if ("1".equals(attendanceInfo.getInout())) {
                            item.setOutTime(attendanceInfo.getTime());
                        }
                        list.add(item);
                    }
                }
                // The existing adapter is reused only for a refresh or a reload after sign-in. A
                // first load, or any load with no adapter yet, builds a new adapter and passes it
                // to the view with the row count.
                if ((isRefresh || attendance) && tAttendanceAdapter != null) {
                    tAttendanceAdapter.notifyDataSetChanged();
                } else {
                    tAttendanceAdapter = new TAttendanceAdapter(list, mBaseActivity);
                    tAttendanceAdapter.setmAttendanceListener(this);
                    mTAttendanceView.setAdapter(tAttendanceAdapter, null, list.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even after an exception, so the next load starts with attendance false.
            // The refresh flag decides which indicator is closed.
            attendance = false;
            // A null view means onDestroy has run, so only the flag is reset.
            if (mTAttendanceView == null) {
                isRefresh = false;
            } else if (isRefresh) {
                ToastUtil.toastString("刷新成功");
                isRefresh = false;
                mTAttendanceView.stopRefresh();
            } else {
                mTAttendanceView.disLoading();
            }
        }
    }

    /**
     * 获取数据失败
     *
     * @param message 失败的消息
     */
    @Override
    public void failureGetAttendance(String message) {
        try {
            // Mirrors the finally block of successGetAttendance: the refresh indicator or the
            // loading dialog is closed, depending on which path started the load.
            if (isRefresh) {
                isRefresh = false;
                mTAttendanceView.stopRefresh();
            } else {
                mTAttendanceView.disLoading();
            }
            ToastUtil.toastString(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 考勤成功
     */
    @Override
    public void successAttendanceStu() {
        // getAttendanceData shows the dialog and reloads. Because attendance is still true from
        // the sign-in, the reload notifies the existing adapter.
        try {
            mTAttendanceView.setRightText("多选");
            getAttendanceData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 考勤失败
     *
     * @param message 失败的消息
     */
    @Override
    public void failureAttendanceStu(String message) {
        try {
            ToastUtil.toastString(message);
            mTAttendanceView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测是否全部学生都签到了
    private boolean checkIsHasNoAttendanceStu() {
        // Returns true when no row lacks a sign-in time, which includes an empty or null list.
        if (list != null) {
            for (TAttendanceItem item : list) {
                if (TextUtils.isEmpty(item.getInTime())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 适配器中考勤学生的回调方法
     *
     * @param selectedID 选择的ID
     */
    @Override
    public void attendanceListener(List<String> selectedID) {
        try {
            // The flag is set before the request so that the reload after success reuses the
            // adapter.
            attendance = true;
            attendanceStu(selectedID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择多个时添加进要考勤的ID列表的方法
     *
     * @param attendanceID 考勤的ID
     * @param add          是否添加的标记
     */
    @Override
    public void addAttendanceID(String attendanceID, boolean add) {
        try {
            // Removing an ID that is absent changes nothing. Adding the same ID twice keeps both
            // entries, and both are sent.
            if (add) {
                selectManyID.add(attendanceID);
            } else {
                selectManyID.remove(attendanceID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ondestroy方法
     */
    @Override
    public void onDestroy() {
        // The static selectMany is reset, so the next screen does not open in multi-select.
        selectMany = false;
        // Model callbacks that arrive after this point reach the view null checks in
        // successGetAttendance's finally block, and list is then null.
        mTAttendanceView = null;
        tAttendanceModelImp = null;
        mBaseActivity = null;
        list = null;
        tAttendanceAdapter = null;
        selectManyID = null;
    }
}
