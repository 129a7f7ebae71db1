/*
 * Exercises the teacher's class screens under Robolectric after TeacherSession.login(). The tests
 * cover exam lists leading to subjects and scores, posting a score photo that a parent then sees,
 * the class timetable, today's attendance with its multi-select mode, and device subscriptions.
 * Screens are built from hand-made intents. waitShown() repeatedly lays out the activity and
 * checks whether a RecyclerView shows a given text. TeacherSession helpers click rows and the
 * toolbar's right action, and hand activity results back to the screen that asked for them.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherClassPagesTest {

    @Before
    public void setUp() {
        TeacherSession.login();
    }

    /**
     * The activity is laid out on each check because a RecyclerView creates its row views only
     * during layout; without it the text would never be found.
     */
    private static void waitShown(Activity activity, RecyclerView list, String text) {
        TestServers.waitFor(() -> {
            TeacherSession.layout(activity);
            return TeacherSession.shows(list, text);
        });
    }

    @Test
    public void examsOfAClassLeadToTheSubjectsAndTheirScores() {
        SendStuMarkActivity exams = Robolectric.buildActivity(SendStuMarkActivity.class,
                new Intent().putExtra("classID", "101")).setup().get();
        RecyclerView list = (RecyclerView) exams.findViewById(R.id.examList);
        waitShown(exams, list, "期中考试");
        // Tapping the exam starts the subject chooser for that exam.
        TeacherSession.clickRow(exams, list, "期中考试");

        Intent subjects = shadowOf(exams).getNextStartedActivity();
        PublicChoiceActivity choice = Robolectric.buildActivity(PublicChoiceActivity.class, subjects).setup().get();
        RecyclerView subjectList = (RecyclerView) choice.findViewById(R.id.choiceList);
        waitShown(choice, subjectList, "语文");
        // Row 0 is the first subject, and its score screen opens next.
        TeacherSession.tapRow(choice, subjectList, 0);

        Intent scores = shadowOf(choice).getNextStartedActivity();
        assertEquals(SeeSubjectActivity.class.getName(), scores.getComponent().getClassName());
        SeeSubjectActivity see = Robolectric.buildActivity(SeeSubjectActivity.class, scores).setup().get();
        RecyclerView scoreList = (RecyclerView) see.findViewById(R.id.stuScoreListView);
        waitShown(see, scoreList, "张小明");
        assertTrue(TeacherSession.shows(scoreList, "95"));
        assertTrue(TeacherSession.shows(scoreList, "91.50"));          // (95 + 88) / 2
        // Exactly one score photo is attached to this exam.
        assertTrue(((RecyclerView) see.findViewById(R.id.stuPicListView)).getAdapter().getItemCount() == 1);

        // the subjects' right action adds a score photo to this exam
        assertEquals(View.VISIBLE, choice.findViewById(R.id.toolBarRightLayout).getVisibility());
        // The right action opens PostMarkActivity with this exam's id, "1", in the examID extra.
        TeacherSession.clickRight(choice);
        Intent add = shadowOf(choice).getNextStartedActivity();
        assertEquals(PostMarkActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("examID"));
    }

    @Test
    public void aScorePhotoIsPostedForANewExam() throws Exception {
        SendStuMarkActivity exams = Robolectric.buildActivity(SendStuMarkActivity.class,
                new Intent().putExtra("classID", "102")).setup().get();
        // The exam list's right action opens the posting form for a new exam.
        TeacherSession.clickRight(exams);
        PostMarkActivity post = Robolectric.buildActivity(PostMarkActivity.class,
                shadowOf(exams).getNextStartedActivity()).setup().get();
        // The nanosecond suffix makes the title unique on each run, so the lookup below finds this
        // post and not an earlier one.
        String title = "单元测验" + System.nanoTime();
        ((EditText) post.findViewById(R.id.examTitle)).setText(title);

        // The subject is chosen for a result: the form starts PublicChoiceActivity, and handBack
        // returns the chosen row to the form.
        post.findViewById(R.id.selectSubject).performClick();
        ShadowActivity.IntentForResult started = shadowOf(post).getNextStartedActivityForResult();
        PublicChoiceActivity choice = Robolectric.buildActivity(PublicChoiceActivity.class, started.intent).setup().get();
        TeacherSession.clickRow(choice, (RecyclerView) choice.findViewById(R.id.choiceList), "语文");
        TeacherSession.handBack(post, started, choice);

        post.findViewById(R.id.scorePic).performClick();
        started = shadowOf(post).getNextStartedActivityForResult();
        // The photo comes from an ACTION_PICK chooser, which the test answers with a URI from
        // TeacherSession.picture.
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        shadowOf(post).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(TeacherSession.picture(post, "score.png")));

        TeacherSession.clickRight(post);
        // Posting shows the success toast and then the form is expected to be finishing.
        TestServers.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.isFinishing());

        // a parent of class 102 (孙悦 1006, no score held) sees the exam with its photo
        StuMarkActivity marks = Robolectric.buildActivity(StuMarkActivity.class,
                ChildPages.forChild(StuMarkActivity.class, TestServers.child("13900000007", "1006"))).setup().get();
        ListView list = (ListView) marks.findViewById(R.id.stuMarkListView);
        TestServers.waitFor(() -> list.getAdapter().getCount() > 0);
        // If no row carries the title, row stays null and the lookups below throw, failing the
        // test; if several rows match, the last one is kept.
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((com.ralnerix.weijiaxiao.databean.ScoreData.ScoreBean) list.getAdapter().getItem(i)).getExam_title())) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        assertEquals("语文", ((TextView) row.findViewById(R.id.itemSubject)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.picInfo).getVisibility());
    }

    @Test
    public void timetableOfAClassChosenByTheTeacher() {
        ClassSelectActivity select = Robolectric.buildActivity(ClassSelectActivity.class,
                new Intent().putExtra("activityclass", "StuSyllabusActivity")).setup().get();
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) select.findViewById(R.id.expandListView);
        // Group 0 is expanded and laid out so that its grid exists as a child of the list.
        groups.expandGroup(0);
        TeacherSession.layout(select);
        android.widget.GridView grid = null;
        // Takes the first laid-out child that contains the grid; findViewById returns null for the
        // others, so the loop goes on until one matches.
        for (int i = 0; i < groups.getChildCount() && grid == null; i++) {
            android.view.View v = groups.getChildAt(i).findViewById(R.id.my_gridview);
            grid = (android.widget.GridView) v;
        }
        // Clicking item 0 of the grid starts the timetable for that class.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);    // 一年级 1班
        Intent timetable = shadowOf(select).getNextStartedActivity();
        StuSyllabusActivity syllabus = Robolectric.buildActivity(StuSyllabusActivity.class, timetable).setup().get();
        RecyclerView table = (RecyclerView) syllabus.findViewById(R.id.recyclerView);
        waitShown(syllabus, table, "英语");                             // Wednesday, lesson 5
        // Other lessons of the same class must also appear.
        assertTrue(TeacherSession.shows(table, "语文"));
        assertTrue(TeacherSession.shows(table, "数学"));
    }

    @Test
    public void todaysAttendanceOfTheTeachersClasses() {
        // The attendance types are fetched straight from the server and parsed with Gson, so the
        // screen gets a real type bean in its intent.
        AttendanceTypeBean types = new Gson().fromJson(TeacherSession.get(UrlUtil.getAttendance(1)), AttendanceTypeBean.class);
        AttendanceTypeBean.DataBean gate = types.getData().get(0);                      // 校门考勤
        AttendanceStuActivity activity = Robolectric.buildActivity(AttendanceStuActivity.class,
                new Intent().putExtra("attendanceTypeBean", gate)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.attendanceListView);
        waitShown(activity, list, "张小明");
        // The expected text is built with today's date, so it matches only a record dated the day
        // the test runs.
        assertTrue(TeacherSession.shows(list, "入校 " + java.time.LocalDate.now() + " 07:52:10"));
        assertTrue(TeacherSession.shows(list, "刘洋"));                  // no record today
        assertTrue(TeacherSession.shows(list, "未入校"));
    }

    @Test
    public void attendanceLeftInMultiSelectReopensWithoutTickBoxes() {
        AttendanceTypeBean types = new Gson().fromJson(TeacherSession.get(UrlUtil.getAttendance(1)), AttendanceTypeBean.class);
        Intent gate = new Intent().putExtra("attendanceTypeBean", types.getData().get(0));
        // The controller is kept so that the first screen can be paused, stopped and destroyed
        // before it is reopened.
        ActivityController<AttendanceStuActivity> first = Robolectric.buildActivity(AttendanceStuActivity.class, gate).setup();
        RecyclerView list = (RecyclerView) first.get().findViewById(R.id.attendanceListView);
        waitShown(first.get(), list, "刘洋");
        TeacherSession.clickRight(first.get());                          // 多选
        // Laying out again after the click rebuilds the rows so that their tick boxes show.
        TeacherSession.layout(first.get());
        assertEquals(View.VISIBLE, tickBox(list, "刘洋").getVisibility());
        first.pause().stop().destroy();

        // A new activity on the same type must open outside multi-select, with the tick box hidden
        // again.
        AttendanceStuActivity again = Robolectric.buildActivity(AttendanceStuActivity.class, gate).setup().get();
        RecyclerView relist = (RecyclerView) again.findViewById(R.id.attendanceListView);
        waitShown(again, relist, "刘洋");
        assertEquals(View.GONE, tickBox(relist, "刘洋").getVisibility());
    }

    /** The tick box of a student's row in the attendance list. */
    private static View tickBox(RecyclerView list, String name) {
        // Only rows laid out as children are searched, so callers lay the list out first; a name
        // that is not found throws AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.stuName)).getText().toString())) {
                return row.findViewById(R.id.select_list_checkbox);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void eachStudentsDeviceSubscription() {
        // Built with no extras; the order list loads for the logged-in teacher.
        StuOrderActivity activity = Robolectric.buildActivity(StuOrderActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.orderList);
        waitShown(activity, list, "张小明");
        assertTrue(TeacherSession.shows(list, "刘洋"));
        // Either subscription state is accepted, because only the presence of a status is checked.
        assertTrue(TeacherSession.shows(list, "设备已启用") || TeacherSession.shows(list, "设备未启用"));
    }
}
