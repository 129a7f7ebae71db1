/*
 * Drives the notice-sending screen end to end under Robolectric with the seed teacher logged in.
 * The test picks a class through the shared class chooser, fills in the title and content, and
 * adds a gallery picture through the "+" cell's popup. It then posts and waits for the success
 * toast. Afterwards it checks two things: the screen's already-sent list shows the new title, and
 * the server's list for a parent of class 102 holds the notice with one image.
 */
package com.ralnerix.weijiaxiao.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherNoticeTest {

    @Before
    public void setUp() {
        TeacherSession.login();
    }

    @Test
    public void teacherPostsNoticeWithPictureToAClassAndSeesItAmongTheSent() throws Exception {
        SendNoticeNoticeActivity activity = Robolectric.buildActivity(SendNoticeNoticeActivity.class).setup().get();
        // Grants both storage permissions on the shadow application, so any check the screen makes
        // for them succeeds before the picture flow runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServers.waitFor(() -> true);
        ((View) activity.findViewById(R.id.selectClass).getParent()).performClick();
        TeacherSession.pickClass(activity, "2班");
        // The label's text is trimmed before comparing, so padding spaces around the grade and
        // class do not matter.
        assertEquals("一年级 2班", ((TextView) activity.findViewById(R.id.selectClass)).getText().toString().trim());

        // The nanoTime suffix keeps the title unique across runs, so both lookups below find only
        // this post.
        String title = "家长会通知" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.noticeTitle)).setText(title);
        ((EditText) activity.findViewById(R.id.noticeContent)).setText("周五下午三点开家长会");

        RecyclerView pics = (RecyclerView) activity.findViewById(R.id.addPicRecyclerView);
        TeacherSession.tapRow(activity, pics, 0);                       // the "+" cell
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pick_localPic).performClick();
        TestServers.waitFor(() -> true);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // RESULT_OK with a file uri to a freshly written PNG stands in for the gallery's answer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(TeacherSession.picture(activity, "notice.png")));
        assertEquals(2, pics.getAdapter().getItemCount());             // the picture and the "+"

        TeacherSession.clickRight(activity);
        TestServers.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // the already-sent list shows it
        RecyclerView sent = (RecyclerView) activity.findViewById(R.id.alreadySendNotice);
        // Lays the screen out again on every poll, because the list only creates the new row's
        // views during layout, and shows searches created views only.
        TestServers.waitFor(() -> {
            TeacherSession.layout(activity);
            return TeacherSession.shows(sent, title);
        });
        // and a parent of class 102 (陈晨 1004) gets it with its picture
        JSONArray list = new JSONObject(TeacherSession.get(UrlUtil.getAlreadySendNotice(
                WjxApp.getWjxApp().getSchoolID(), "1004", 0))).getJSONArray("data");
        JSONObject notice = null;
        // The last entry with this title wins; notice stays null if none matches.
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).getString("title"))) {
                notice = list.getJSONObject(i);
            }
        }
        assertTrue(notice != null);
        assertEquals(1, notice.getJSONArray("orgimg").length());
    }
}
