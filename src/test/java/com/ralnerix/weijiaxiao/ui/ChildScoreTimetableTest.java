/*
 * Checks three parent pages for a child: the exam score list, the score-photo grid with its
 * viewer, and the timetable. Each test opens a screen with the intent ChildPages.forChild builds
 * and waits on the servers' answer. It then either reads rows from the adapter or laid-out views,
 * or follows the intent the screen started into the next activity. Empty data uses the unknown
 * child, and failures turn on the server's switch for one endpoint. That switch is always turned
 * off again in a finally, so the shared servers stay usable for later tests.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.ScoreData;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A child's exam scores with the score photos (StuMarkActivity, SeeScorePhoto_Ac) and timetable (StuSyllabusActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChildScoreTimetableTest {

    @Before
    public void setUp() {
        // Starts the servers before each test; openMarks and openTimetable need them for the first
        // load setup() triggers.
        TestServers.start();
    }

    private static StuMarkActivity openMarks(StudentBean child) {
        return Robolectric.buildActivity(StuMarkActivity.class, ChildPages.forChild(StuMarkActivity.class, child)).setup().get();
    }

    private static StuSyllabusActivity openTimetable(StudentBean child) {
        return Robolectric.buildActivity(StuSyllabusActivity.class, ChildPages.forChild(StuSyllabusActivity.class, child)).setup().get();
    }

    /**
     * Reads laid-out views, not adapter items, so row and column index the visible rows and each
     * row's children. It assumes every row is a ViewGroup of TextViews; a row that is not yet laid
     * out makes getChildAt return null.
     */
    private static String cell(RecyclerView table, int row, int column) {
        return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void showsTheChildsScoresAndTheScorePhotos() throws Exception {
        StudentBean child = TestServers.child("13900000001", "1001");
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the child's score mark with 1 so the next assert can show that opening the screen
        // resets it.
        app.getSharedPreferences("1001", Context.MODE_PRIVATE).edit().putInt("result_notif_mark", 1).commit();
        final StuMarkActivity screen = openMarks(child);
        // Checked with no wait, so the reset must happen during setup(), not after the network
        // answer.
        assertEquals(0, app.getSharedPreferences("1001", Context.MODE_PRIVATE).getInt("result_notif_mark", -1));
        final ListView list = (ListView) screen.findViewById(R.id.stuMarkListView);
        TestServers.waitFor(() -> list.getAdapter().getCount() > 0
                && screen.findViewById(R.id.ret_advertisement).getVisibility() == View.VISIBLE);

        // the seed's mid-term exam of class 101: Zhang Xiaoming 95 in Chinese, with a photo of the paper
        int row = -1;
        // Keeps the last row whose exam title matches; if none matches, row stays -1 and getView
        // below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("期中考试".equals(((ScoreData.ScoreBean) list.getAdapter().getItem(i)).getExam_title())) {
                row = i;
            }
        }
        // Building the row through the adapter with a null convertView avoids depending on which
        // rows the ListView has laid out.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("语文", ((TextView) item.findViewById(R.id.itemSubject)).getText().toString());
        assertEquals("成绩：95", ((TextView) item.findViewById(R.id.itemScore)).getText().toString());
        // The photo link starts SeeScorePhoto_Ac; Robolectric only records the intent, so the next
        // lines build that activity from it by hand.
        item.findViewById(R.id.picInfo).performClick();
        Intent photos = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeeScorePhoto_Ac.class.getName(), photos.getComponent().getClassName());

        // Opening the grid from the recorded intent makes it load with exactly the extras the
        // score row passed.
        SeeScorePhoto_Ac grid = Robolectric.buildActivity(SeeScorePhoto_Ac.class, photos).setup().get();
        final RecyclerView pictures = (RecyclerView) grid.findViewById(R.id.photoRecyclerView);
        TestServers.waitFor(() -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.scorePhoto).performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(SeePhotoMachine.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets full URLs: the server base from the wjx.server property plus the image's
        // path.
        assertEquals(System.getProperty("wjx.server") + "images/score1.png", viewer.getStringArrayListExtra("listData").get(0));
    }

    @Test
    public void noScoresAndAFailedRequestShowTheEmptyHint() throws Exception {
        // The unknown child has no scores, so the hint here comes from an empty answer.
        StuMarkActivity screen = openMarks(ChildPages.unknownChild());
        final View hint = screen.findViewById(R.id.emptyHint);
        TestServers.waitFor(() -> hint.getVisibility() == View.VISIBLE);

        TestServers.start().fail("webInterface/score", true);
        try {
            StuMarkActivity failed = openMarks(TestServers.child("13900000001", "1001"));
            final View failedHint = failed.findViewById(R.id.emptyHint);
            TestServers.waitFor(() -> failedHint.getVisibility() == View.VISIBLE);
            // On failure the adapter must stay empty as well as the hint being shown, so no stale
            // rows remain.
            assertEquals(0, ((ListView) failed.findViewById(R.id.stuMarkListView)).getAdapter().getCount());
        } finally {
            TestServers.start().fail("webInterface/score", false);
        }
    }

    @Test
    public void buildsTheChildsTimetable() throws Exception {
        StuSyllabusActivity screen = openTimetable(TestServers.child("13900000001", "1001"));
        final RecyclerView table = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Waits until at least one row is laid out, since cell reads views rather than adapter
        // items.
        TestServers.waitFor(() -> table.getChildCount() > 0);
        // class 101: lessons up to the 5th (so a noon row), days up to Friday
        assertEquals(7, table.getAdapter().getItemCount());
        // Row 0 is the header, with column 0 for row labels, so column 5 is the fifth weekday,
        // Friday.
        assertEquals("星期五", cell(table, 0, 5));
        assertEquals("语文", cell(table, 1, 1));
        assertEquals("数学", cell(table, 2, 1));
        // With seven rows, a header and a noon row, the rest are lessons: rows 1 to 4 are lessons
        // 1 to 4, row 5 is noon, row 6 is lesson 5. Row 6, column 3 is therefore lesson 5 on
        // Wednesday.
        assertEquals("中午", cell(table, 5, 0));
        assertEquals("英语", cell(table, 6, 3));
    }

    @Test
    public void noTimetableAndAFailedRequestShowTheirHints() throws Exception {
        StuSyllabusActivity screen = openTimetable(ChildPages.unknownChild());
        final TextView hint = (TextView) screen.findViewById(R.id.emptyView);
        TestServers.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        // The empty answer sets this hint text; the failure case below rewrites the same view.
        assertEquals("暂无课程表", hint.getText().toString());

        TestServers.start().fail("webInterface/schedule", true);
        try {
            StuSyllabusActivity failed = openTimetable(TestServers.child("13900000001", "1001"));
            final TextView failedHint = (TextView) failed.findViewById(R.id.emptyView);
            // The wait is on the text, not the visibility, because the view may show before its
            // failure text is set.
            TestServers.waitFor(() -> "获取课程列表失败".equals(failedHint.getText().toString()));
            assertEquals("获取课程列表失败", ShadowToast.getTextOfLatestToast());
        } finally {
            TestServers.start().fail("webInterface/schedule", false);
        }
    }
}
