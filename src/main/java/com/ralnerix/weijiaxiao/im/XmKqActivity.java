/*
 * Shows a summary of today's attendance for the attendance type passed in the launching intent.
 * When the view is set up, and again on each pull-to-refresh, request builds a URL from the app's
 * school and user IDs and loadData fetches it with EasyHttp. The JSON is parsed with Gson, and
 * each period's per-student record groups become titled sections that replace the adapter's
 * contents. request uses smart_lay and attendanceTypeBean, which initData assigns, so initData has
 * to have run before initView.
 */
package com.ralnerix.weijiaxiao.im;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.im.even.AppXmKqBean;
import com.ralnerix.weijiaxiao.im.even.XmKqBean;
import com.ralnerix.weijiaxiao.ui.adapter.XmKqAdapter;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;

public class XmKqActivity extends ImageAndTextBaseActivity implements OnRefreshListener {

    private RecyclerView recycle_view;
    private XmKqAdapter mXmKqAdapter;
    /**
     * Read from the intent extra in initData; only its type is used, as a URL parameter.
     */
    private AttendanceTypeBean.DataBean attendanceTypeBean;
    private SmartRefreshLayout smart_lay;

    @Override
    public void initData() {
        smart_lay = (SmartRefreshLayout) findViewById(R.id.smart_lay);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        // The launching intent must carry this extra, because request reads its type without a
        // null check.
        attendanceTypeBean = (AttendanceTypeBean.DataBean) getIntent().getSerializableExtra("attendanceTypeBean");
        smart_lay.setOnRefreshListener(this);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        mXmKqAdapter = new XmKqAdapter();
        recycle_view.setAdapter(mXmKqAdapter);


    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        request();

    }

    @Override
    public void initToolBar() {
        setToolBarTitle("今日考勤汇总");
        setRightLayoutVisibility(View.INVISIBLE);
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_xm_kq;
    }


    @Override
    public void onRightAction(View v) {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    /**
     * Stops early when either ID is empty, so no request is sent without both.
     */
    private void request() {
        String schoolid = WjxApp.getWjxApp().getSchoolID();
        String userid = WjxApp.getWjxApp().getUserID();
        if (TextUtils.isEmpty(schoolid) || TextUtils.isEmpty(userid)) {
            ToastUtil.toastString("获取考勤信息失败");
            // Ends a running pull-to-refresh as failed; otherwise the refresh indicator would keep
            // spinning on this path.
            smart_lay.finishRefresh(false);
            return;
        }
        String attendanceUrl = UrlUtil.getAttendanceDataList(schoolid, userid, 1, attendanceTypeBean.getType());

        loadData(attendanceUrl);
    }

    /**
     * The toast suffixes tell the failure points apart: 3 is a network or API error, 2 is an empty
     * body, and 1 is any exception while parsing or building sections.
     */
    private void loadData(String getPictureUrl) {
        HttpLog.e("========>" + getPictureUrl);
        EasyHttp.get(getPictureUrl)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        smart_lay.finishRefresh(false);
                        ToastUtil.toastString("获取考勤信息失败3");
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The refresh is marked successful as soon as any body arrives, so an
                        // empty or unparsable body still ends the refresh as a success and only
                        // shows a toast.
                        smart_lay.finishRefresh(true);
                        HttpLog.e("===========>" + s);
                        if (s.isEmpty()) {
                            ToastUtil.toastString("获取考勤信息失败2");
                            return;
                        }

                        try {
                            // The body is trimmed first, so surrounding whitespace does not reach
                            // Gson.
                            XmKqBean xmKqBean = new Gson().fromJson(s.trim(), XmKqBean.class);

                            // Each inner list holds one student's records for that period.
                            List<List<XmKqBean.AppMyBean>> am = xmKqBean.getMorning();
                            List<List<XmKqBean.AppMyBean>> pm = xmKqBean.getAfternoon();
                            List<List<XmKqBean.AppMyBean>> gdm = xmKqBean.getNight();
                            // Sections are added in the fixed order morning, afternoon, evening. A
                            // null or empty period adds no section, so when all three are empty
                            // the adapter receives an empty list.
                            List<AppXmKqBean> appXmKqBeanList = new ArrayList<>();
                            if (am != null && am.size() >0) {
                                appXmKqBeanList.add(setData("上午", am));
                            }
                            if (pm != null && pm.size()>0) {
                                appXmKqBeanList.add(setData("下午", pm));
                            }
                            if (gdm != null && gdm.size()>0) {
                                appXmKqBeanList.add(setData("晚上", gdm));
                            }

                            mXmKqAdapter.replaceData(appXmKqBeanList);
                            // Posting the scroll lets it run after the RecyclerView has processed
                            // the new data, so the view opens at the first section instead of an
                            // old offset.
                            recycle_view.post(new Runnable() {
                                @Override
                                public void run() {
                                    recycle_view.scrollToPosition(0);
                                }
                            });
                        } catch (Exception e) {
                            ToastUtil.toastString("获取考勤信息失败1");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Turns each student's record group into one row with an in time and an out time. An inout of
     * "0" marks an in record, and any other value, including null, is treated as out. Groups with
     * zero records or more than two are skipped. Example: [{inout "1", 17:05}, {inout "0", 07:50}]
     * takes the else branch and gives recordtime 07:50 and outTime 17:05.
     */
    private AppXmKqBean setData(String title, List<List<XmKqBean.AppMyBean>> appMyBeanList) {
        List<AppXmKqBean.StudentModel> studentModelList = new ArrayList<>();

        for (int i = 0; i < appMyBeanList.size(); i++) {
            List<XmKqBean.AppMyBean> appMyBeans = appMyBeanList.get(i);
            // A single record fills only one side; the missing side shows the "no record" text.
            if (appMyBeans.size() == 1) {
                XmKqBean.AppMyBean appMyBean = appMyBeans.get(0);

                AppXmKqBean.StudentModel studentModel = new AppXmKqBean.StudentModel();
                if ("0".equals(appMyBean.getInout())) {
                    studentModel.setRecordtime(appMyBean.getRecordtime());
                    studentModel.setOutTime("无记录");
                } else {
                    studentModel.setRecordtime("无记录");
                    studentModel.setOutTime(appMyBean.getRecordtime());
                }
                studentModel.setId(appMyBean.getId());
                studentModel.setImgurl(appMyBean.getImgurl());
                studentModel.setName(appMyBean.getName());
                studentModel.setTime(appMyBean.getTime());
                studentModelList.add(studentModel);
            } else if (appMyBeans.size() == 2) {
                XmKqBean.AppMyBean appMyBean = appMyBeans.get(0);
                XmKqBean.AppMyBean appMyBean1 = appMyBeans.get(1);

                // Id, image, name and time come from the first record; the second record supplies
                // only its time.
                AppXmKqBean.StudentModel studentModel = new AppXmKqBean.StudentModel();
                studentModel.setId(appMyBean.getId());
                studentModel.setImgurl(appMyBean.getImgurl());
                studentModel.setName(appMyBean.getName());
                studentModel.setTime(appMyBean.getTime());
                if ("0".equals(appMyBean.getInout())) {
                    studentModel.setRecordtime(appMyBean.getRecordtime());
                    studentModel.setOutTime(appMyBean1.getRecordtime());
                } else {
                    studentModel.setRecordtime(appMyBean1.getRecordtime());
                    studentModel.setOutTime(appMyBean.getRecordtime());
                }
                studentModelList.add(studentModel);
            }
        }
        return new AppXmKqBean(title, studentModelList);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        request();
    }
}
