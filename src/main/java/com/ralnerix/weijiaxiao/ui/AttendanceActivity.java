/*
 * Shows face-recognition attendance records in a ListView, choosing one of two queries from the
 * app's teacher flag. When the flag is 0, it builds a `FaceRead` URL from the device number of the
 * student passed in the intent and fills the list through `StuAttendmp`. Otherwise it builds a
 * `FaceTeacher` URL from the app's school and user IDs and fills the list through
 * `StuTercherAttendmp`. Both requests start in `initData` and attach an adapter only on success,
 * so the list stays empty on error. `bindDataToView` then clears the student's attendance
 * notification.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.AttendanceBean;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.databean.AttendanceTypesBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.httputil.manager.AttendanceManager;
import com.ralnerix.weijiaxiao.mvp.presenter.StuAttendmp;
import com.ralnerix.weijiaxiao.mvp.presenter.StuTercherAttendmp;
import com.ralnerix.weijiaxiao.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends ImageAndTextBaseActivity {
    private WjxApp mWjxApp;
    private ListView listView;
    List<AttendanceBean> attendanceBeanList;
    private Intent dataIntent;
    private StudentBean studentBean;
    String url;
    private int isTeacher;
    private AttendanceTypeBean.DataBean teacherLoginBean;
    private StuAttendmp mAdapter;
    private StuTercherAttendmp stuTercherAttendmp;
    String devicetel;

    @Override
    public int getLayoutID() {
        return R.layout.activity_attendance;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("人脸考勤打卡记录");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        attendanceBeanList = new ArrayList<>();
        dataIntent = getIntent();
        mWjxApp = (WjxApp) getApplication();
        isTeacher = mWjxApp.getIsTeacher();
        // The student branch calls `studentBean` directly, so when the flag is 0 the starting
        // intent must carry a "studentBean" extra.
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        teacherLoginBean = (AttendanceTypeBean.DataBean) dataIntent.getSerializableExtra("attendanceTypeBean");
        if (isTeacher == 0) {
            devicetel = studentBean.getDevicetel();

            // With a null or empty device number the method returns before any request, and the
            // list never gets an adapter.
            if (devicetel == null || devicetel.equals("")) {
                return;
            }
            // For example, device number 123 yields `Globals.DOMAIN` followed by
            // `index.php?r=WebInterface/FaceRead&DeviceId=123`.
            url = Globals.DOMAIN + "index.php?r=WebInterface/FaceRead&DeviceId=" + devicetel;
            AttendanceManager.getInstance().queryAttendanceDate(url, new MBcallback.MBdataCallBack<List<AttendanceBean>>() {
                @Override
                public void onSuccess(List<AttendanceBean> attendanceBeanList) {
                    // The callback parameter shadows the field of the same name, so the field
                    // keeps the empty list created above. The adapter is built from the returned
                    // records instead.
                    mAdapter = new StuAttendmp(AttendanceActivity.this, attendanceBeanList);
                    // `listView` is assigned in `initView`, so this callback depends on `initView`
                    // having run before a result arrives.
                    listView.setAdapter(mAdapter);
                }

                @Override
                public void onError(String msg) {

                }
            });

        } else {
            Log.e("教师", "===");
            // The teacher query always sends `isteacher=1` and `type=1`, along with the school and
            // user IDs held by the app object.
            url = Globals.DOMAIN + "index.php?r=webInterface/FaceTeacher&schoolid=" + mWjxApp.getSchoolID() + "&userid="
                    + mWjxApp.getUserID() + "&isteacher="
                    + 1 + "&type=1";
            AttendanceManager.getInstance().queryAttenTeacherdanceDate(url, new MBcallback.MBdataCallBack<List<AttendanceTypesBean>>() {
                @Override
                public void onSuccess(List<AttendanceTypesBean> attendanceBeanList) {
                    stuTercherAttendmp = new StuTercherAttendmp(AttendanceActivity.this, attendanceBeanList);
                    listView.setAdapter(stuTercherAttendmp);
                }

                @Override
                public void onError(String msg) {

                }
            });

        }

    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void bindDataToView() {
        clearMark();
    }

    @Override
    public void initListener() {

    }

    /**
     * Resets the per-student "attence_notif_mark" counter to 0 in a preferences file named after
     * the student's id. It also cancels the notification tagged with that id and numbered 3.
     * Nothing happens when the intent carried no student.
     */
    private void clearMark() {
        if (studentBean != null) {
            // `commit` writes synchronously, so the reset is on disk before the notification is
            // cancelled.
            getSharedPreferences(studentBean.getId(), Context.MODE_PRIVATE).edit().putInt("attence_notif_mark", 0).commit();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(studentBean.getId(), 3);
        }
    }

    @Override
    public void onLeftAction(View leftView) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
