/*
 * Robolectric tests of push notifications for parents. A teacher's action is posted to the school
 * server over HTTP, the push reaches the app, and the tests check per-student counters,
 * notifications, EventBus events and the lock-screen message list. The test object registers on
 * the default EventBus in setUp and unregisters in tearDown, collecting each posted
 * EventMessageType in events. Counters live in SharedPreferences files named by student id, with
 * one key per message kind, and every wait polls them because delivery is asynchronous.
 * Notifications are looked up with the student id as tag and a numeric id per kind, and their
 * content intents are unwrapped through shadows.
 */
package com.ralnerix.weijiaxiao.push;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.push.helper.PushHelper;
import com.ralnerix.weijiaxiao.ui.AttendanceActivity;
import com.ralnerix.weijiaxiao.ui.LockMessageActivity;
import com.ralnerix.weijiaxiao.ui.LoginActivity;
import com.ralnerix.weijiaxiao.ui.StuHomeWork_Act;
import com.ralnerix.weijiaxiao.ui.StuMarkActivity;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ShareUtilM;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Filled by onEvent. Tests compare its size with the number of pushes that should have raised
     * an event.
     */
    private final List<EventMessageType> events = new ArrayList<>();

    /**
     * EventBus finds this method through the annotation; registering an object that has no such
     * method throws.
     */
    @Subscribe
    public void onEvent(EventMessageType type) {
        events.add(type);
    }

    @Before
    public void setUp() {
        TestServers.start();
        // The default EventBus is process-wide, and registering the same object twice throws, so
        // tearDown must undo this.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The JSON is built by string concatenation, so classId and title must contain no quotes or
     * backslashes.
     */
    private static void publishHomework(String classId, String title) throws Exception {
        post("publish", "{\"homework\":{\"title\":\"" + title + "\",\"content\":\"p.12\",\"schoolid\":\"1\",\"classid\":\""
                + classId + "\",\"courseid\":\"1\",\"senduid\":\"11\",\"finishtime\":\"2030-01-01 18:00\",\"flag\":0}}");
    }

    /** Posts JSON to a route of the school server, as the teacher's screens do (teacher 王芳 is 11). */
    private static void post(String route, String json) throws Exception {
        // Sends the request synchronously and closes the response without reading its body or
        // status.
        new OkHttpClient().newCall(new Request.Builder().url(Globals.DOMAIN + "index.php?r=webInterface/" + route)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    /**
     * Pops started activities from the application until one is a LockMessageActivity. If none was
     * started, getNextStartedActivity returns null and the loop throws a NullPointerException.
     */
    private static Intent nextLockScreen() {
        Intent lock;
        do {
            lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!LockMessageActivity.class.getName().equals(lock.getComponent().getClassName()));
        return lock;
    }

    @Test
    public void aTeachersHomeworkReachesTheLoggedInParentWithTheScreenLocked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh app has no recorded agreement; logging in with the check box ticked is what
        // records it.
        assertFalse(ShareUtilM.hasAgreePrivacyAgreement(app));

        // 陈静's child 陈晨 (1004) is in class 102; ticking the agreement is the consent, then push starts
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText("13900000003");
        ((EditText) login.findViewById(R.id.psw)).setText("123456");
        login.findViewById(R.id.imCheck).performClick();
        login.findViewById(R.id.login).performClick();
        TestServers.waitFor(() -> login.isFinishing());
        assertTrue(ShareUtilM.hasAgreePrivacyAgreement(app));
        // A non-empty device token shows push registration ran after the agreement was recorded.
        assertFalse(PushHelper.getDeviceToken().isEmpty());

        // Restricted input mode makes the keyguard report the device as locked, the state in which
        // a push is expected to start the lock screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        publishHomework("102", "第3课生字");
        // Once the homework counter reaches 1, the test expects exactly one event and a
        // notification with tag 1004 and id 4.
        TestServers.waitFor(() -> app.getSharedPreferences("1004", 0).getInt("homework_notif_mark", 0) == 1);
        assertEquals(1, events.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("1004", 4));

        ActivityController<LockMessageActivity> lock = Robolectric.buildActivity(LockMessageActivity.class, nextLockScreen());
        Activity lockScreen = lock.setup().get();
        RecyclerView list = lockScreen.findViewById(R.id.recyclerView);
        // measure(0, 0) is UNSPECIFIED in both directions; the 480 by 800 layout then creates row
        // views, so getChildAt(0) is the first message.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        android.view.View row = list.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        // Dispatches a down and up pair 50 ms apart inside the first row, then idles the main
        // looper so the list's click handling runs.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(lockScreen).getNextStartedActivity();
        assertEquals(StuHomeWork_Act.class.getName(), open.getComponent().getClassName());
        assertEquals("1004", ((StudentBean) open.getSerializableExtra("studentBean")).getId());

        // still locked, the next message goes to the one lock screen (single instance), which lists both
        publishHomework("102", "第4课生字");
        // A second homework push raises the counter to 2 and starts the lock screen again.
        TestServers.waitFor(() -> app.getSharedPreferences("1004", 0).getInt("homework_notif_mark", 0) == 2);
        Intent again = nextLockScreen();
        // The manifest's launch mode is single instance. lock.newIntent hands the intent to the
        // already-built screen, whose list then grows to two rows.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE,
                app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        lock.newIntent(again);
        assertEquals(2, list.getAdapter().getItemCount());

        // unlocked, the next message only counts and notifies
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
        // Clears earlier started activities so the null check below sees only what the third push
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        publishHomework("102", "第5课生字");
        TestServers.waitFor(() -> app.getSharedPreferences("1004", 0).getInt("homework_notif_mark", 0) == 3);
        // Three pushes give three events in total, locked or not.
        assertEquals(3, events.size());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTeachersScoresAndSignInReachTheParent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 刘敏 (22) is the parent of 刘洋 (1003, class 101); 王芳 (11) posts the score picture of exam 1 as PostMarkActivity does
        TestServers.child("13900000002", "1003");
        // Waits until the app's push token equals the token the test server reports for user id
        // 22, so the pushes below reach this device.
        TestServers.waitFor(() -> PushHelper.getDeviceToken().equals(TestServers.start().pushToken(0, "22")));
        // Uploads the score picture as a multipart form with teacher, exam and subject ids and a
        // three-byte file part.
        new OkHttpClient().newCall(new Request.Builder().url(UrlUtil.postScorePic()).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("teacherid", "11").addFormDataPart("examid", "1")
                .addFormDataPart("subjectid", "1").addFormDataPart("file", "score.jpg",
                        RequestBody.create(MediaType.parse("binary/octet-stream"), new byte[]{1, 2, 3})).build()).build())
                .execute().close();
        // Signs the child in with type 0; the wait below needs both the result counter and the
        // attendance counter at 1.
        post("attencesign", "{\"teacherid\":\"11\",\"stuid\":[\"1003\"],\"type\":\"0\"}");
        TestServers.waitFor(() -> app.getSharedPreferences("1003", 0).getInt("result_notif_mark", 0) == 1
                && app.getSharedPreferences("1003", 0).getInt("attence_notif_mark", 0) == 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 3 opens StuMarkActivity and id 2 opens AttendanceActivity; the target is
        // read from the saved intent behind each PendingIntent.
        assertEquals(StuMarkActivity.class.getName(), shadowOf(shadowOf(nm).getNotification("1003", 3).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals(AttendanceActivity.class.getName(), shadowOf(shadowOf(nm).getNotification("1003", 2).contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachChildsNotificationOpensThatChild() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 张伟 (21) has two children, 张小明 (1001, class 101) and 张小红 (1002, class 301 of 李强, 12)
        TestServers.child("13900000001", "1001");
        TestServers.waitFor(() -> PushHelper.getDeviceToken().equals(TestServers.start().pushToken(0, "21")));
        // Two teachers sign in the same parent's two children, one each, so two notifications
        // share id 2 under different tags.
        post("attencesign", "{\"teacherid\":\"11\",\"stuid\":[\"1001\"],\"type\":\"0\"}");
        post("attencesign", "{\"teacherid\":\"12\",\"stuid\":[\"1002\"],\"type\":\"0\"}");
        TestServers.waitFor(() -> app.getSharedPreferences("1001", 0).getInt("attence_notif_mark", 0) > 0
                && app.getSharedPreferences("1002", 0).getInt("attence_notif_mark", 0) > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each content intent carries the StudentBean of the child its tag names.
        assertEquals("1001", ((StudentBean) shadowOf(shadowOf(nm).getNotification("1001", 2).contentIntent)
                .getSavedIntent().getSerializableExtra("studentBean")).getId());
        assertEquals("1002", ((StudentBean) shadowOf(shadowOf(nm).getNotification("1002", 2).contentIntent)
                .getSavedIntent().getSerializableExtra("studentBean")).getId());
    }
}
