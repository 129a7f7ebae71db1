/*
 * Covers two screens for children and teachers. For the class brand page, the test publishes a
 * class notice, opens ClassBrandActivity, and checks three things: the WebView's URL (built from
 * the wjx.server property, the page path and the encoded person name), that the per-user
 * notification mark in SharedPreferences drops to 0, and that fetching the URL over HTTP returns
 * the expected text. For attendance, each test opens AttendanceActivity, waits for the ListView
 * adapter, and inspects one row. It then checks that tapping the photo cell starts SeePhotoMachine
 * with a server image URL. One test first signs a student in through the teacher's
 * AttendanceStuActivity, then reads that record from the parent's side.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.presenter.StuAttendmp;
import com.ralnerix.weijiaxiao.mvp.presenter.StuTercherAttendmp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The electronic class brand page (ClassBrandActivity) and the face-attendance records (AttendanceActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChildClassBrandAttendanceTest {
    /**
     * Weekday labels starting with Monday; the index is the ISO day-of-week value minus one,
     * matching the seven rows the attendance adapter shows.
     */
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    @Before
    public void setUp() {
        TestServers.start();
    }

    /**
     * Performs a plain GET with a fresh client and asserts status 200 before reading the body;
     * try-with-resources closes the response.
     */
    private static String fetch(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    @Test
    public void theClassBrandOfAChildShowsItsClassNotices() throws Exception {
        String title = ChildPages.unique("班牌通知");
        // The notice goes to class 101; the child opened below is expected to see it, because the
        // fetched page must contain this title.
        ChildPages.post("webInterface/publish", "{\"classInform\":{\"title\":\"" + title
                + "\",\"content\":\"明天升旗\",\"schoolid\":\"1\",\"classid\":\"101\",\"senduid\":\"11\",\"flag\":\"0\"}}");
        StudentBean child = TestServers.child("13900000001", "1001");
        Context app = RuntimeEnvironment.getApplication();
        // The mark is set to a nonzero value first, so reading 0 afterwards proves that opening
        // the page cleared it. The preferences file is named after the child's id.
        app.getSharedPreferences("1001", Context.MODE_PRIVATE).edit().putInt("jz_classbrand_notice_mark", 1).commit();

        ClassBrandActivity screen = Robolectric.buildActivity(ClassBrandActivity.class,
                ChildPages.forChild(ClassBrandActivity.class, child)).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        // Passing the URL as the assertion message prints the actual address when the prefix
        // (server, parent page path, encoded name) does not match.
        assertTrue(url, url.startsWith(System.getProperty("wjx.server") + "zhxy/app/webview/newschool/dzbpjz/jiazhang.html?personname=" + Uri.encode("张小明")));
        assertEquals(0, app.getSharedPreferences("1001", Context.MODE_PRIVATE).getInt("jz_classbrand_notice_mark", -1));
        assertTrue(fetch(url).contains(title));
    }

    @Test
    public void theClassBrandOfATeacherShowsTheTeachersClasses() throws Exception {
        // After a teacher login, the preferences file is the teacher's id "11" and the key is
        // classbrand_notif_mark, not the child's key.
        TestServers.login("13800000001", "123456", true);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("11", Context.MODE_PRIVATE).edit().putInt("classbrand_notif_mark", 1).commit();

        // the home screen opens it for a teacher without extras
        ClassBrandActivity screen = Robolectric.buildActivity(ClassBrandActivity.class,
                new Intent(app, ClassBrandActivity.class)).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("wjx.server") + "zhxy/app/webview/newschool/dzbpjs/jiaoshi.html?personname=" + Uri.encode("王芳")));
        // The teacher's id also has to appear in the query as accountno.
        assertTrue(url, url.contains("accountno=11"));
        assertEquals(0, app.getSharedPreferences("11", Context.MODE_PRIVATE).getInt("classbrand_notif_mark", -1));
        assertTrue(fetch(url).contains("王芳"));
    }

    /** The intent AttendanceTypeAcstivity builds for a parent: the child and the chosen attendance type. */
    private static AttendanceActivity openAttendance(StudentBean child) {
        Intent intent = ChildPages.forChild(AttendanceActivity.class, child);
        // The attendance type is built from JSON with Gson as type "0", matching the extra key
        // AttendanceActivity reads.
        intent.putExtra("attendanceTypeBean", new Gson().fromJson("{\"type\":\"0\",\"name\":\"校门考勤\"}", AttendanceTypeBean.DataBean.class));
        return Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
    }

    private static String today() {
        // Maps today to its label; for example, Wednesday has getValue() 3, giving index 2 and the
        // third label.
        return WEEK[LocalDate.now().getDayOfWeek().getValue() - 1];
    }

    @Test
    public void aChildsFaceRecordsShowPerWeekdayWithTheirPhotos() throws Exception {
        StudentBean child = TestServers.child("13900000001", "1002");
        Context app = RuntimeEnvironment.getApplication();
        // The nonzero starting value makes the later 0 assertion show that the screen reset it
        // once records loaded.
        app.getSharedPreferences("1002", Context.MODE_PRIVATE).edit().putInt("attence_notif_mark", 2).commit();
        AttendanceActivity screen = openAttendance(child);
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServers.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, app.getSharedPreferences("1002", Context.MODE_PRIVATE).getInt("attence_notif_mark", -1));
        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter instanceof StuAttendmp);
        // The list always has seven rows, one per weekday, regardless of how many records exist.
        assertEquals(7, adapter.getCount());

        // Today's row is built straight from the adapter with getView, so no layout pass over the
        // ListView is needed.
        int day = LocalDate.now().getDayOfWeek().getValue() - 1;
        View row = adapter.getView(day, null, list);
        assertEquals(today(), ((TextView) row.findViewById(R.id.week_day)).getText().toString());
        assertEquals("张小红", ((TextView) row.findViewById(R.id.into_name)).getText().toString());
        // The entry time must begin with today's date in ISO yyyy-MM-dd form, so only a record
        // made today passes.
        assertTrue(((TextView) row.findViewById(R.id.into_time)).getText().toString().startsWith(LocalDate.now().toString()));
        row.findViewById(R.id.inPicLayout).performClick();
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeePhotoMachine.class.getName(), photo.getComponent().getClassName());
        // The photo viewer receives absolute URLs that start with the server base.
        assertTrue(photo.getStringArrayListExtra("listData").get(0).startsWith(System.getProperty("wjx.server")));
    }

    @Test
    public void aTeachersSignInShowsTheParentNoPhotoCell() throws Exception {
        TeacherSession.login();
        AttendanceTypeBean.DataBean gate = new Gson().fromJson("{\"type\":\"0\",\"name\":\"校门考勤\"}", AttendanceTypeBean.DataBean.class);
        AttendanceStuActivity teacher = Robolectric.buildActivity(AttendanceStuActivity.class,
                new Intent().putExtra("attendanceTypeBean", gate)).setup().get();
        final RecyclerView rows = (RecyclerView) teacher.findViewById(R.id.attendanceListView);
        // RecyclerView children exist only after layout, so each poll lays the screen out before
        // searching for the student's row.
        TestServers.waitFor(() -> {
            TeacherSession.layout(teacher);
            return TeacherSession.shows(rows, "孙悦");
        });
        // Taps confirm on every visible row that shows the student's name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TeacherSession.shows(rows.getChildAt(i), "孙悦")) {
                rows.getChildAt(i).findViewById(R.id.confirm).performClick();        // 签到
            }
        }
        // Signing in is confirmed once some row shows the name without the not-entered status
        // text.
        TestServers.waitFor(() -> {
            TeacherSession.layout(teacher);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (TeacherSession.shows(rows.getChildAt(i), "孙悦") && !TeacherSession.shows(rows.getChildAt(i), "未入校")) {
                    return true;
                }
            }
            return false;
        });

        // Child 1006 is the student just signed in. A sign-in made by a teacher carries no photo,
        // so the parent's row hides the photo cell.
        AttendanceActivity screen = openAttendance(TestServers.child("13900000007", "1006"));
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServers.waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(LocalDate.now().getDayOfWeek().getValue() - 1, null, list);
        assertEquals("孙悦", ((TextView) row.findViewById(R.id.into_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.inPicLayout).getVisibility());
    }

    @Test
    public void aDeviceWithoutRecordsShowsAnEmptyWeek() throws Exception {
        // An unknown child with a device number set still gets seven rows, starting with Monday,
        // and no photo cell.
        StudentBean child = ChildPages.unknownChild();
        child.setDevicetel("10009999");
        AttendanceActivity screen = openAttendance(child);
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServers.waitFor(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("星期一", ((TextView) row.findViewById(R.id.week_day)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.inPicLayout).getVisibility());
    }

    @Test
    public void aTeachersOwnFaceRecordsShowWithTheirPhotos() throws Exception {
        // Opened with no extras after a teacher login, the adapter is StuTercherAttendmp, and row
        // 0 is today. In the parent's list, today sits at its weekday index instead.
        TestServers.login("13800000001", "123456", true);
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServers.waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof StuTercherAttendmp);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(today(), ((TextView) row.findViewById(R.id.week_day)).getText().toString());
        assertEquals("王芳", ((TextView) row.findViewById(R.id.into_name)).getText().toString());
        row.findViewById(R.id.inPicLayout).performClick();
        // The exact image URL is the server base plus images/face5.png.
        assertEquals(System.getProperty("wjx.server") + "images/face5.png",
                shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("listData").get(0));
    }
}
