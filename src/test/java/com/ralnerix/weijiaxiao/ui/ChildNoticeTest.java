/*
 * Drives the parent's notice screen for one child against the test servers and checks both what it
 * shows and what it changes on the server. The first test publishes a notice through the teacher's
 * publish call, opens the screen, and checks the new row and its unread mark. It then clicks the
 * row and reads the notice's flag_reply back with flagOf to confirm it is marked read. The other
 * tests turn the notice endpoint's failure switch on and off around a load, always inside
 * try/finally, so later tests in the same JVM get a working endpoint.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

/** A child's class notices (StuNoticeActivity), marked read with getReplyUrl. */
@RunWith(RobolectricTestRunner.class)
public class ChildNoticeTest {

    @Before
    public void setUp() {
        // Runs before each test so the servers are up before any screen or ChildPages call makes a
        // request.
        TestServers.start();
    }

    /**
     * setup() carries the activity through create, start and resume, so its first load has begun
     * when this returns; the child travels as the "studentBean" extra built by
     * ChildPages.forChild.
     */
    private static StuNoticeActivity open(StudentBean child) {
        return Robolectric.buildActivity(StuNoticeActivity.class, ChildPages.forChild(StuNoticeActivity.class, child)).setup().get();
    }

    /**
     * Reads the list as the child sees it (isteacher=0), not as the teacher, so the flag checked
     * is the one this child's read sets.
     */
    private static String flagOf(String childId, String noticeId) throws IOException {
        for (JsonElement e : ChildPages.get("webInterface/notice&schoolid=1&userid=" + childId + "&isteacher=0").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(noticeId)) {
                return e.getAsJsonObject().get("flag_reply").getAsString();
            }
        }
        // An id missing from the child's list yields null, so the caller's assertEquals("1", ...)
        // fails with null rather than throwing.
        return null;
    }

    @Test
    public void listsTheClassNoticesAndMarksOneRead() throws Exception {
        // The nanoTime suffix makes this run's title differ from notices left on the server by
        // earlier tests, so matching the title pins down the row just published.
        String title = ChildPages.unique("家长会通知");
        // Publishes to class 101 as sender 11 and keeps the returned id; flagOf needs this id to
        // find the same notice later.
        final String id = ChildPages.post("webInterface/publish", "{\"classInform\":{\"title\":\"" + title
                + "\",\"content\":\"周五下午开家长会\",\"schoolid\":\"1\",\"classid\":\"101\",\"senduid\":\"11\",\"flag\":\"0\"}}")
                .get("id").getAsString();
        StudentBean child = TestServers.child("13900000001", "1001");
        Context app = RuntimeEnvironment.getApplication();
        // The preference file is named by the child id; seeding the mark with 2 lets the assert
        // after opening show that the screen cleared it to 0. commit() writes synchronously, so
        // the value is stored before the activity reads it.
        app.getSharedPreferences("1001", Context.MODE_PRIVATE).edit().putInt("notice_notif_mark", 2).commit();

        final StuNoticeActivity screen = open(child);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Rows alone are not enough; the advert banner turning visible is also waited for, so the
        // asserts below run after the load has finished.
        TestServers.waitFor(() -> list.getChildCount() > 0
                && screen.findViewById(R.id.ret_advertisement).getVisibility() == View.VISIBLE);
        assertEquals(0, app.getSharedPreferences("1001", Context.MODE_PRIVATE).getInt("notice_notif_mark", -1));
        // The first row is expected to be the notice just published, which is why its title is
        // compared with the unique title.
        final View row = list.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("王芳", ((TextView) row.findViewById(R.id.poster)).getText().toString());
        // A visible red_iv is the unread mark; the click below should hide it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_iv).getVisibility());

        row.performClick();
        // Both the receipt toast and the hidden red mark on the rebound first row must appear
        // before the server flag is read.
        TestServers.waitFor(() -> "已回执".equals(ShadowToast.getTextOfLatestToast())
                && list.getChildAt(0).findViewById(R.id.red_iv).getVisibility() == View.GONE);
        assertEquals("1", flagOf("1001", id));
    }

    @Test
    public void anEmptyListAndAFailedRequestShowTheirHints() throws Exception {
        // The unknown child (id 9999, class 999) has no notices, so this covers the empty case,
        // not a failure.
        StuNoticeActivity screen = open(ChildPages.unknownChild());
        final TextView hint = (TextView) screen.findViewById(R.id.emptyHint);
        TestServers.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        // An empty list shows the same serverBusy text as the failed request checked next, so the
        // two cases share one hint.
        assertEquals(screen.getString(R.string.serverBusy), hint.getText().toString());

        // From here the notice endpoint fails; the finally turns it back on even if an assert
        // throws.
        TestServers.start().fail("webInterface/notice", true);
        try {
            StuNoticeActivity failed = open(TestServers.child("13900000001", "1001"));
            final TextView failedHint = (TextView) failed.findViewById(R.id.emptyHint);
            TestServers.waitFor(() -> failedHint.getVisibility() == View.VISIBLE);
            assertEquals("服务繁忙,请稍后再试！", failedHint.getText().toString());
        } finally {
            TestServers.start().fail("webInterface/notice", false);
        }
    }

    @Test
    public void aRefreshAfterAFailedFirstLoadShowsTheList() throws Exception {
        // Publishing first guarantees the list is non-empty once loading works again, so the
        // refresh can show rows.
        ChildPages.post("webInterface/publish", "{\"classInform\":{\"title\":\"" + ChildPages.unique("运动会通知")
                + "\",\"content\":\"周三开运动会\",\"schoolid\":\"1\",\"classid\":\"101\",\"senduid\":\"11\",\"flag\":\"0\"}}");
        TestServers.start().fail("webInterface/notice", true);
        StuNoticeActivity screen;
        try {
            screen = open(TestServers.child("13900000001", "1001"));
            final TextView hint = (TextView) screen.findViewById(R.id.emptyHint);
            TestServers.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        } finally {
            // The switch is turned off before the refresh, so the failure touches only the first
            // load.
            TestServers.start().fail("webInterface/notice", false);
        }
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.activity_stu_notice);
        // Setting the spinner on first means the wait below proves the screen turned it off itself
        // after reloading.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // onRefresh is called on the listener read by reflection, because no swipe gesture is
        // simulated; the wait needs the spinner off and at least one row.
        TestServers.waitFor(() -> !refresh.isRefreshing() && list.getChildCount() > 0);
    }
}
