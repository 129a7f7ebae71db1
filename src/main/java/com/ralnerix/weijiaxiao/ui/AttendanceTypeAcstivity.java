/*
 * initData reads the role, the target page name and the student from the intent. bindDataToView
 * fetches the attendance types for that role, with a loading dialog shown until any callback
 * arrives. The list it receives becomes types, and the ArrayAdapter's names are built in the same
 * order, so a tapped position picks the matching type. A tap opens AttendanceStuActivity when the
 * caller asked for it, otherwise AttendanceActivity with the student attached.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 考勤类型列表：家长进入孩子的考勤记录，老师进入今日考勤
 */
public class AttendanceTypeAcstivity extends ImageAndTextBaseActivity {
    private ListView typeList;
    private LoadingDialog mLoadingDialog;
    /**
     * Name of the next page supplied by the caller; only "AttendanceStuActivity" changes the
     * target.
     */
    private String activityClass;
    /**
     * Whatever the caller passed, null included, is forwarded unchanged to AttendanceActivity.
     */
    private StudentBean studentBean;
    private int isTeacher;
    /**
     * Replaced as a whole by the server list; its index order must stay the same as the adapter's
     * names.
     */
    private List<AttendanceTypeBean.DataBean> types = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_attendance_type;
    }

    @Override
    public void initData() {
        isTeacher = WjxApp.getWjxApp().getIsTeacher();
        activityClass = getIntent().getStringExtra("activityclass");
        studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("考勤类型");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        typeList = (ListView) findViewById(R.id.attendanceTypeList);
        mLoadingDialog = new LoadingDialog(this, false);
    }

    @Override
    public void initListener() {
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The literal-first equals tolerates a null activityclass, which falls through to
                // AttendanceActivity.
                if ("AttendanceStuActivity".equals(activityClass)) {
                    intent.setClass(AttendanceTypeAcstivity.this, AttendanceStuActivity.class);
                } else {
                    intent.setClass(AttendanceTypeAcstivity.this, AttendanceActivity.class);
                    intent.putExtra("studentBean", studentBean);
                }
                // position indexes types directly, which works because the adapter was built from
                // this same list.
                intent.putExtra("attendanceTypeBean", types.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void bindDataToView() {
        mLoadingDialog.show();
        // The URL depends on the teacher flag, so parents and teachers each get their own type
        // list.
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getAttendance(isTeacher), false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                // Every callback dismisses the dialog first, so it never stays open after a reply
                // or a failure.
                mLoadingDialog.dismiss();
                try {
                    AttendanceTypeBean bean = new Gson().fromJson(response, AttendanceTypeBean.class);
                    // A non-200 state or missing data keeps the previous list and only shows a
                    // toast.
                    if (bean.getState() != 200 || bean.getData() == null) {
                        ToastUtil.toastString("获取考勤类型失败");
                        return;
                    }
                    types = bean.getData();
                    // Names are collected in the same order as types, which keeps tap positions
                    // aligned.
                    List<String> names = new ArrayList<>();
                    for (AttendanceTypeBean.DataBean t : types) {
                        names.add(t.getName());
                    }
                    typeList.setAdapter(new ArrayAdapter<>(AttendanceTypeAcstivity.this, android.R.layout.simple_list_item_1, names));
                } catch (Exception e) {
                    // Also covers a null bean, which Gson returns for an empty body.
                    e.printStackTrace();
                    ToastUtil.toastString("获取考勤类型失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mLoadingDialog.dismiss();
                LogUtil.printDataLog(TAG + ":" + response.code());
                ToastUtil.toastString(R.string.serverBusy);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                mLoadingDialog.dismiss();
                LogUtil.printDataLog(TAG + ":" + e.toString());
                ToastUtil.toastString(R.string.serverBusy);
            }
        });
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }
}
