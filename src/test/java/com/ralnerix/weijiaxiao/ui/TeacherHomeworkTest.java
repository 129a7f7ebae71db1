package com.ralnerix.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkTest {

    @Before
    public void setUp() {
        TeacherSession.login();
    }

    private MakeHomeWorkActivity open() {
        Intent intent = new Intent().putExtra("activityclass", "MakeHomeWorkActivity");
        MakeHomeWorkActivity activity = Robolectric.buildActivity(MakeHomeWorkActivity.class, intent).setup().get();
        TestServers.waitFor(() -> true);
        return activity;
    }

    @Test
    public void teacherPostsHomeworkWithPictureAndRecordingAndTheParentSeesIt() throws Exception {
        MakeHomeWorkActivity activity = open();
        activity.findViewById(R.id.selectClassLayout).performClick();
        TeacherSession.pickClass(activity, "1班");
        assertEquals("一年级 1班", ((TextView) activity.findViewById(R.id.className)).getText().toString());

        activity.findViewById(R.id.selectClassCourse).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PublicChoiceActivity choice = Robolectric.buildActivity(PublicChoiceActivity.class, started.intent).setup().get();
        TeacherSession.clickRow(choice, (RecyclerView) choice.findViewById(R.id.choiceList), "语文");
        TeacherSession.handBack(activity, started, choice);
        assertEquals("语文", ((TextView) activity.findViewById(R.id.classCourse)).getText().toString());

        String title = "背诵古诗" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.homeworkTitle)).setText(title);
        ((EditText) activity.findViewById(R.id.homeworkContent)).setText("背诵《静夜思》");
        activity.findViewById(R.id.selectFinishTime).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a picture from the gallery
        File pic = new File(activity.getFilesDir(), "homework.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.addPic).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pick_localPic).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, -1, new Intent().setData(Uri.fromFile(pic)));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.addPicView)).getAdapter().getItemCount());

        // a recording of two seconds: press, hold, release
        activity.findViewById(R.id.addVoice).performClick();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View voice = popup.getContentView().findViewById(R.id.imageVoice);
        long t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        File[] recorded = new File(Environment.getExternalStorageDirectory(), "weijiaxiao/post_radios").listFiles();
        File recording = recorded[recorded.length - 1];
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80});   // what the microphone gave
        }
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.addVoiceView)).getAdapter().getItemCount());

        TeacherSession.clickRight(activity);
        TestServers.waitFor(() -> "发布作业通知成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray list = new JSONObject(TeacherSession.get(UrlUtil.getHomeworkListUrlNew(
                WjxApp.getWjxApp().getSchoolID(), "1001", 0))).getJSONArray("data");
        JSONObject sent = null;
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).getString("title"))) {
                sent = list.getJSONObject(i);
            }
        }
        assertTrue("the parent of 张小明 (class 101) lists the homework", sent != null);
        assertEquals("背诵《静夜思》", sent.getString("content"));
        assertEquals("王芳", sent.getString("senduser"));
        assertEquals(1, sent.getJSONArray("orgimg").length());
        assertEquals(1, sent.getJSONArray("orgaudio").length());
        assertEquals("2", sent.getJSONArray("orgaudio").getJSONObject(0).getString("duration"));
        // and the teacher's already-sent list shows it after the post
        TestServers.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.alreadySendList)).getAdapter() != null);
    }
}
