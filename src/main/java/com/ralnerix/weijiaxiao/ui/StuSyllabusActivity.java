/*
 * Builds a timetable grid for either a student or a class and shows it in a RecyclerView. initData
 * picks the source by the app-wide teacher flag: 0 reads a StudentBean extra and 1 reads a class
 * parcel, and each builds the syllabus URL with its own id and the flag. bindDataToView fetches
 * the entries, and handleList turns them into rows of string arrays in mList. The network callback
 * never touches views directly: it posts message 0 (grid ready), 1 (no data) or 2 (request failed)
 * to mHandler. mList and the two maxima are accumulated without being cleared.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.StuSyllabusAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.GroupClass;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.databean.SyllabusData;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.CourseItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @description 课程表
 */
public class StuSyllabusActivity extends ImageAndTextBaseActivity {
    private Intent dataIntent;
    private StudentBean studentBean;//学员
    private String syllabusUrl;
    /**
     * 0 means student and 1 means teacher; any other value leaves syllabusUrl null.
     */
    private int isTeacher = 0;
    /**
     * Row labels indexed by grid row: index 0 is the header and index 5 is the noon break, so
     * lesson n sits at row n up to 4 and at row n+1 after that.
     */
    private String[] lessons = {"日期", "第一节", "第二节", "第三节", "第四节",
            "中午", "第五节", "第六节", "第七节", "第八节", "第九节", "第十节", "第十一节", "第十二节"};
    /**
     * Header labels indexed by weekday number 1 to 7, with index 0 as the corner cell.
     */
    private String[] weeks = {"日期", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六", "星期七"};
    //保存一周数据
    private List<String[]> mList;
    /**
     * Largest lesson number among the entries; decides how many rows the grid has.
     */
    private int maxLesson; //最大节数
    /**
     * Largest weekday among the entries; each full row has maxWeekDay + 1 cells.
     */
    private int maxWeekDay; //最大天数
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so these
     * view updates run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The decoration gets the final row count, so this runs only once mList is
                // complete.
                case 0:
                    //数据拼装成功
                    recyclerView.addItemDecoration(new CourseItemDecoration(StuSyllabusActivity.this,
                            mList.size(), 1));
                    StuSyllabusAdapter adapter = new StuSyllabusAdapter(StuSyllabusActivity.this, mList);
                    recyclerView.setAdapter(adapter);
                    break;
                // No data: shows the empty view with the text from the layout.
                case 1:
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                // Request failure: the empty view gets an error text and a toast repeats it.
                case 2:
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("获取课程列表失败");
                    ToastUtil.toastString("获取课程列表失败");
                    break;
            }
        }
    };
    private GroupClass.ClassData classData;

    @Override
    public int getLayoutID() {
        return R.layout.activity_syllabus;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.home1_course));
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        dataIntent = getIntent();
        isTeacher = WjxApp.getWjxApp().getIsTeacher();
        if (isTeacher == 0) {
            studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
            syllabusUrl = UrlUtil.getSyllabus(studentBean.getSchoolid(), studentBean.getId(), 0);
        } else if (isTeacher == 1) {
            // In teacher mode the class is read as a Parcelable under "classcourse" and its id
            // replaces the student id in the URL.
            classData = dataIntent.getParcelableExtra("classcourse");
            syllabusUrl = UrlUtil.getSyllabus(WjxApp.getWjxApp().getSchoolID(), classData.getId(), 1);
        }
        LogUtil.printUrlLog(TAG + ":" + syllabusUrl);
    }

    @Override
    public void initView() {
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the grid scrolls together with its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void bindDataToView() {
        OKHttpUtils.getInstance().doGetOnThread(syllabusUrl, true, new BaseCallBack<SyllabusData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError(Call call, Response response) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(Call call, SyllabusData syllabusData) {
                // Any exception while handling the result is only printed, and no message is sent,
                // so neither the grid nor the empty view appears.
                try {
                    if (syllabusData == null) {
                        mHandler.sendEmptyMessage(1);
                        return;
                    }
                    List<SyllabusData.SyllabusBean> list = syllabusData.getData();
                    // A null body and an empty list are both shown as "no data" rather than as
                    // failures.
                    if (list == null || list.size() <= 0) {
                        mHandler.sendEmptyMessage(1);
                        return;
                    }

                    handleList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param list
     * @description 数据拼装
     */
    private void handleList(List<SyllabusData.SyllabusBean> list) {
        try {
            // First pass only finds the maxima; Integer.valueOf throws NumberFormatException on a
            // non-numeric lesson or week, which ends handleList without sending any message.
            for (SyllabusData.SyllabusBean bean : list) {
                if (bean != null) {
                    int lessonNum = Integer.valueOf(bean.getLesson());
                    maxLesson = Math.max(lessonNum, maxLesson);
                    int weakDay = Integer.valueOf(bean.getWeek());
                    maxWeekDay = Math.max(weakDay, maxWeekDay);
                }
            }

            // 表头一行，超过4节时多出午休一行
            int rowCount = maxLesson > 4 ? (maxLesson + 2) : (maxLesson + 1);

            // Example: maxLesson 6 gives 8 rows (header, lessons 1 to 4, noon, lessons 5 and 6);
            // maxLesson 3 gives 4 rows with no noon row.
            for (int i = 0; i < rowCount; i++) {
                // Header row copies the first maxWeekDay + 1 labels, e.g. maxWeekDay 5 gives "日期"
                // through "星期五".
                if (i == 0) {
                    String[] arr = new String[maxWeekDay + 1];
                    for (int j = 0; j < maxWeekDay + 1; j++) {
                        arr[j] = weeks[j];
                    }
                    mList.add(arr);
                } else if (i == 5) {
                    // The noon row is a single-cell array holding only its label.
                    String[] arr = new String[1];
                    arr[0] = lessons[i];
                    mList.add(arr);
                } else {
                    // Maps a grid row back to its lesson number: row 6 is lesson 5, row 3 stays
                    // lesson 3.
                    int truePosition = i > 5 ? (i - 1) : i;
                    String[] arr = new String[maxWeekDay + 1];
                    // lessons has 14 labels, so the grid has room for at most 12 lessons plus the
                    // header and noon rows.
                    arr[0] = lessons[i];
                    for (SyllabusData.SyllabusBean bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        int lessonNum = Integer.valueOf(bean.getLesson());
                        int weekNum = Integer.valueOf(bean.getWeek());
                        String course = bean.getCourse();
                        // Each entry lands in the column equal to its weekday; cells without an
                        // entry stay null, and if two entries share lesson and weekday the later
                        // one wins.
                        if (lessonNum == truePosition) {
                            arr[weekNum] = course;
                        }
                    }
                    mList.add(arr);
                }
            }

            // Sent only after every row has been added, so the handler sees the complete grid.
            mHandler.sendEmptyMessage(0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void initListener() {

    }
}
