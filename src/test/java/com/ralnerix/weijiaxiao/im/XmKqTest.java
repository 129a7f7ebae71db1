/*
 * Robolectric test of the gate attendance screen. It logs a teacher in, fetches the attendance
 * types from the same server URL the app uses, and starts XmKqActivity with the first type as its
 * attendanceTypeBean extra. The screen loads the day's records asynchronously and groups them into
 * period sections. The test waits for the first section, lays out the RecyclerView so that
 * section's view holder exists, and searches the section's student rows for one student's entry
 * time.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.im.even.AppXmKqBean;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XmKqTest {

    @Before
    public void setUp() {
        TestServers.start();
        JMessageClient.reset();
        JMessageClient.init(RuntimeEnvironment.getApplication());
    }

    /** The first attendance type of the server's list (校门考勤), as the type screen hands it on. */
    private static AttendanceTypeBean.DataBean gateType() throws Exception {
        // Runs a synchronous OkHttp call; try-with-resources closes the response after the body
        // has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(UrlUtil.getAttendance(1)).build()).execute()) {
            // get(0) needs a non-empty type list; on an empty list it throws and the test fails.
            return new Gson().fromJson(response.body().string(), AttendanceTypeBean.class).getData().get(0);
        }
    }

    @Test
    public void listsTodaysGateAttendanceByPeriod() throws Exception {
        ImLogin.login("13800000001", 1);
        AttendanceTypeBean.DataBean type = gateType();
        assertEquals("校门考勤", type.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmKqActivity.class);
        // Passing the bean as an extra requires AttendanceTypeBean.DataBean to be Serializable or
        // Parcelable.
        intent.putExtra("attendanceTypeBean", type);
        XmKqActivity activity = Robolectric.buildActivity(XmKqActivity.class, intent).setup().get();

        final RecyclerView rv = activity.findViewById(R.id.recycle_view);
        TestServers.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Checks the adapter's data item before layout; the view check below then confirms the
        // same title was bound to the row.
        AppXmKqBean morning = (AppXmKqBean) ((BaseQuickAdapter) rv.getAdapter()).getItem(0);
        assertEquals("上午", morning.getTitle());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View section = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("上午", ((TextView) section.findViewById(R.id.title)).getText().toString());
        // Student rows are child views of a LinearLayout inside the section, not adapter rows, so
        // they are found by walking its children.
        LinearLayout students = section.findViewById(R.id.listview);
        boolean found = false;
        for (int i = 0; i < students.getChildCount(); i++) {
            View row = students.getChildAt(i);
            if ("张小明".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                found = true;
                // The entry-time text carries a label prefix and ends with the recorded time, so
                // only its two ends are checked.
                assertTrue(((TextView) row.findViewById(R.id.into_time)).getText().toString().startsWith("进校："));
                assertTrue(((TextView) row.findViewById(R.id.into_time)).getText().toString().endsWith("07:52:10"));
            }
        }
        // Fails when no row in the morning section shows the student's name.
        assertTrue(found);
    }
}
