/*
 * Lists a class's exams for the teacher and reloads them on every onResume, so an exam published
 * in PostMarkActivity appears on return. The adapter is built once over the exams list, and each
 * load clears and refills that same list before notifying it. Tapping an exam opens
 * PublicChoiceActivity with the exam and its id. The toolbar's right action opens PostMarkActivity
 * for the class without an examID, so a new exam is created there.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.TStuMarkBean;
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
 * 教师查看班级的考试列表，点击考试查看各科成绩，右上角发布成绩
 */
public class SendStuMarkActivity extends ImageAndTextBaseActivity {
    private String classID;
    private RecyclerView examList;
    private TextView emptyView;
    private LoadingDialog loadingDialog;
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    private List<TStuMarkBean.ExamDataBean> exams = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_send_stu_mark;
    }

    @Override
    public void initData() {
        classID = getIntent().getStringExtra("classID");
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("成绩");
        setRightText("发布成绩");
    }

    @Override
    public void initView() {
        examList = (RecyclerView) findViewById(R.id.examList);
        examList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) findViewById(R.id.emptyView);
        // Each row shows the exam title, and its click listener captures that row's bean, so a tap
        // opens the exam bound at that position.
        examList.setAdapter(new WjxRecyclerAdapter<TStuMarkBean.ExamDataBean>(exams, this, R.layout.tmark_itemlayout) {
            @Override
            public void bindData2View(WjxRecyclerViewHolder holder, final TStuMarkBean.ExamDataBean exam, int position) {
                holder.setViewText(R.id.markDataName, exam.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seeExam(exam);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadExams();
    }

    @Override
    public void bindDataToView() {
    }

    private void loadExams() {
        WjxApp wjxApp = WjxApp.getWjxApp();
        String url = UrlUtil.getExamSubjectList(wjxApp.getUserID(), classID, wjxApp.getSchoolID());
        // onResume can run while an earlier load still shows the dialog, so the dialog is shown
        // only when it is not already visible and the activity is not finishing.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<TStuMarkBean>() {
            @Override
            public void onSuccess(Call call, TStuMarkBean bean) {
                loadingDialog.dismiss();
                // The old list is cleared even when the reply has no data, so an empty reply shows
                // the empty view instead of stale exams.
                exams.clear();
                if (bean != null && bean.getData() != null) {
                    exams.addAll(bean.getData());
                }
                examList.getAdapter().notifyDataSetChanged();
                if (exams.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("暂无考试信息");
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // On error or failure, the previous list and empty-view state stay as they were.
                LogUtil.printErrorLog(TAG + ":" + response.code());
                loadingDialog.dismiss();
                ToastUtil.toastString("获取考试信息失败");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog(TAG + ":" + e.toString());
                loadingDialog.dismiss();
                ToastUtil.toastString("获取考试信息失败");
            }
        });
    }

    private void seeExam(TStuMarkBean.ExamDataBean exam) {
        Intent intent = new Intent(this, PublicChoiceActivity.class);
        intent.putExtra("toolbarTitle", exam.getTitle());
        intent.putExtra("activityclass", "SendStuMarkActivity");
        intent.putExtra("toolbarRightAction", "发布成绩");
        // The whole exam bean goes along with its id; the activityclass string tells
        // PublicChoiceActivity which screen called it.
        intent.putExtra("dataBean", exam);
        intent.putExtra("examID", exam.getExamid());
        startActivity(intent);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        // No examID extra is set, so PostMarkActivity shows the title field and creates a new
        // exam.
        Intent intent = new Intent(this, PostMarkActivity.class);
        intent.putExtra("classID", classID);
        intent.putExtra("activityclass", "SendStuMarkActivity");
        startActivity(intent);
    }
}
