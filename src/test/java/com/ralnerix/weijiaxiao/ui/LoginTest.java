/*
 * Tests login through LoginActivity's form, WelcomeActivity's choice of screen from kept
 * preferences, and the three-screen password reset, against the SchoolServer started before each
 * test. fill builds a new login screen and submits it, and waitHome waits for the home intent and
 * checks that the login screen is finishing. kept writes the preferences a previous login leaves,
 * and start runs WelcomeActivity and reports which screen it opens. Assertions check what the
 * screens start and what ends up in WjxApp, in the preferences and on the server, such as the
 * bound push token.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.push.helper.PushHelper;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ShareUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wjx.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on LoginActivity, the silent login of a later start, and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept so tests can read the server's stored push token and make its login endpoint fail.
     */
    private SchoolServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestServers.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the push token is static: the next test's app starts without one, as a fresh install does
        PushHelper.setDeviceToken("");
    }

    /**
     * Builds a new LoginActivity on each call, picks the teacher or parent option, types both
     * fields, ticks the agreement only when agree is true and presses login. It does not wait for
     * the server's answer.
     */
    private static LoginActivity fill(String mobile, String password, boolean teacher, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RadioGroup) login.findViewById(R.id.login_switch1)).check(teacher ? R.id.login_teacher : R.id.login_parents);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.psw)).setText(password);
        if (agree) {
            login.findViewById(R.id.imCheck).performClick();
        }
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static Intent waitHome(LoginActivity login) {
        // The login answer arrives asynchronously, so this polls. Once it has started the home
        // screen, the login screen must be finishing.
        Intent home = HomeLogin.waitNext(login, ParentsAndTeacherActivity.class);
        assertTrue(login.isFinishing());
        return home;
    }

    /** The preferences a login keeps for the next start, as WelcomeActivity reads them. */
    private void kept(String phone, String password, int isTeacher) {
        // isLogin true with the phone, password and isTeacher flag (1 teacher, 0 parent) is what a
        // silent login reads back on the next start.
        ShareUtil.putData2Share(app, "isfirstuse", false);
        ShareUtil.putData2Share(app, "isLogin", true);
        ShareUtil.putData2Share(app, "phone", phone);
        ShareUtil.putData2Share(app, "passWorld", password);
        ShareUtil.putData2Share(app, "isTeacher", isTeacher);
    }

    /** Starts the app as the launcher does; returns the class name of the screen it opens. */
    private static String start() {
        // WelcomeActivity may wait for its own login request before choosing, so the test polls
        // for the first started intent. The welcome screen must finish in either case.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestServers.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertTrue(welcome.isFinishing());
        return next[0].getComponent().getClassName();
    }

    @Test
    public void parentLogsInTheHomeScreenOpensAndThePushTokenIsBound() {
        LoginActivity login = fill("13900000002", "123456", false, true);
        // The home intent is built into an activity to check that it starts and does not finish
        // straight away.
        assertFalse(Robolectric.buildActivity(ParentsAndTeacherActivity.class, waitHome(login)).setup().get().isFinishing());
        assertEquals("13900000002", ShareUtil.getDataFromShare(app, "phone", ""));
        assertEquals("123456", ShareUtil.getDataFromShare(app, "passWorld", ""));
        // A parent login stores 0 for isTeacher.
        assertEquals(0, ShareUtil.getDataFromShare(app, "isTeacher", -1));
        assertEquals(true, ShareUtil.getDataFromShare(app, "isLogin", false));
        WjxApp wjx = WjxApp.getWjxApp();
        // The server gives this parent the user id 22, and the first child in WjxApp comes from
        // the login answer.
        assertEquals("22", wjx.getUserID());
        assertEquals("刘洋", wjx.getStudentBeanArrayList().get(0).getName());
        // ticking the agreement started push, whose token the login binds to the parent
        String token = PushHelper.getDeviceToken();
        // The token is non-empty only because push was started by ticking the agreement; tearDown
        // clears it afterwards.
        assertFalse(token.isEmpty());
        // Binding takes a later request, so the test polls until the server's record for user 22
        // holds this token.
        TestServers.waitFor(() -> token.equals(server.pushToken(0, "22")));
    }

    @Test
    public void teacherLogsInWithTheClassesFromClasslist() throws Exception {
        LoginActivity login = fill("13800000001", "123456", true, true);
        Intent home = waitHome(login);
        WjxApp wjx = WjxApp.getWjxApp();
        // The teacher's classes come in a request after the login, so the test waits until WjxApp
        // holds them before building the home screen.
        TestServers.waitFor(() -> wjx.getTeacherListArray() != null);
        assertFalse(Robolectric.buildActivity(ParentsAndTeacherActivity.class, home).setup().get().isFinishing());
        assertEquals(1, wjx.getIsTeacher());
        assertEquals("11", wjx.getUserID());
        assertEquals(1, ShareUtil.getDataFromShare(app, "isTeacher", -1));
        JSONArray mine = wjx.getTeacherListArray();
        // Teacher 11 owns classes 101 and 102 in that order, while the full class list has at
        // least three entries.
        assertEquals(2, mine.length());
        assertEquals("101", mine.getJSONObject(0).getString("id"));
        assertEquals("102", mine.getJSONObject(1).getString("id"));
        assertTrue(wjx.getClassListArray().length() >= 3);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = fill("13900000003", "000000", false, true);
        // The toast shows the server's own message. The wait covers the time the request takes.
        TestServers.waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(HomeLogin.next(login, ParentsAndTeacherActivity.class));
        // isLogin stays false, so a later start would not log in silently.
        assertEquals(false, ShareUtil.getDataFromShare(app, "isLogin", false));
        // Every log line is scanned, and any line containing the wrong password fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("the password is logged: " + item.msg, String.valueOf(item.msg).contains("000000"));
        }
    }

    @Test
    public void withoutTheAgreementTickedNoRequestIsSentAndTheAgreementIsOnThisServer() {
        LoginActivity login = fill("13900000003", "123456", false, false);
        // The toast comes at once and no request is sent, so no wait is needed here.
        assertEquals("请先勾选下方用户协议以及用户隐私协议", ShadowToast.getTextOfLatestToast());
        // The settle gives a request time to be answered, if one had been sent, before the check
        // below.
        HomeLogin.settle();
        // right credentials: a request would have logged in and opened the home screen
        assertNull(HomeLogin.next(login, ParentsAndTeacherActivity.class));
        assertFalse(login.isFinishing());
        // The phone is still the empty default, so nothing was kept.
        assertEquals("", ShareUtil.getDataFromShare(app, "phone", ""));

        login.findViewById(R.id.tvUserXY).performClick();
        String url = HomeLogin.next(login, WebViewActivity.class).getStringExtra("url");
        // The agreement link opens a page whose URL the test fetches itself. Its body must contain
        // the agreement's title, so the page is served by this server.
        assertTrue(TeacherSession.get(url).contains("用户服务协议"));
    }

    @Test
    public void nextStartWithLoginKeptLogsInSilently() {
        // A teacher login is kept, so start must go straight to the home screen without the form.
        kept("13800000002", "123456", 1);
        assertEquals(ParentsAndTeacherActivity.class.getName(), start());
        WjxApp wjx = WjxApp.getWjxApp();
        assertEquals("12", wjx.getUserID());
        assertEquals(1, wjx.getIsTeacher());
        // The class list arrives after the silent login, and for teacher 12 it holds one class.
        TestServers.waitFor(() -> wjx.getTeacherListArray() != null && wjx.getTeacherListArray().length() == 1);
    }

    @Test
    public void nextStartWithTheServerFailingOpensLogin() {
        kept("13900000003", "123456", 0);
        // The login endpoint is made to fail. The finally turns it back on even if the assert
        // fails, so the second half and later tests get a working server.
        server.fail("webInterface/login", true);
        try {
            assertEquals(LoginActivity.class.getName(), start());
        } finally {
            server.fail("webInterface/login", false);
        }
        // a password changed elsewhere: the server refuses the kept one
        kept("13900000003", "000000", 0);
        // This time the server answers but refuses the kept password, and the result is again the
        // login screen.
        assertEquals(LoginActivity.class.getName(), start());
    }

    @Test
    public void nextStartWithoutNetworkOpensLoginAndForgetsTheLogin() {
        kept("13900000003", "123456", 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start must open login and also clear isLogin. The read defaults
        // to true, so a missing key would fail too.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(LoginActivity.class.getName(), start());
        assertEquals(false, ShareUtil.getDataFromShare(app, "isLogin", true));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheThreeScreensAndTheNewOneLogsIn() {
        // The finally sets the password back to 123456 through changepass, so other tests can
        // still log in as 13900000007.
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.forgetPassword).performClick();
            Intent toStep1 = HomeLogin.next(login, ForgetPassActivity1.class);
            // The reset screen gets isTeacher 0 from a login screen where no option was picked.
            assertEquals(0, toStep1.getIntExtra("isTeacher", -1));

            ForgetPassActivity1 step1 = Robolectric.buildActivity(ForgetPassActivity1.class, toStep1).setup().get();
            ((EditText) step1.findViewById(R.id.phoneNum)).setText("13900000007");
            step1.findViewById(R.id.toolBarRightLayout).performClick();
            Intent toStep2 = HomeLogin.waitNext(step1, ForgetPassActivity2.class);
            assertEquals(Globals.DOMAIN, "http://" + toStep2.getStringExtra("host") + "/");
            String code = toStep2.getStringExtra("servercode");

            ForgetPassActivity2 step2 = Robolectric.buildActivity(ForgetPassActivity2.class, toStep2).setup().get();
            EditText codeView = step2.findViewById(R.id.code);
            // The wrong code is 111111 when the real one is 000000, and 000000 otherwise, so it
            // always differs from the real code.
            codeView.setText(code.equals("000000") ? "111111" : "000000");
            step2.findViewById(R.id.toolBarRightLayout).performClick();
            // A wrong code gives a toast and starts no step 3 intent.
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertNull(HomeLogin.next(step2, ForgetPassActivity3.class));
            codeView.setText(code);
            step2.findViewById(R.id.toolBarRightLayout).performClick();
            // The right code moves to step 3 and passes the phone number along.
            Intent toStep3 = HomeLogin.next(step2, ForgetPassActivity3.class);
            assertEquals("13900000007", toStep3.getStringExtra("phoneNum"));

            ForgetPassActivity3 step3 = Robolectric.buildActivity(ForgetPassActivity3.class, toStep3).setup().get();
            ((EditText) step3.findViewById(R.id.stuName)).setText("孙悦");
            ((EditText) step3.findViewById(R.id.password1)).setText("abc789");
            ((EditText) step3.findViewById(R.id.password2)).setText("abc789");
            // Step 3 sends the child's name and the new password typed twice. It returns to
            // LoginActivity with CLEAR_TOP set, so the reset screens above the login are closed.
            step3.findViewById(R.id.toolBarRightLayout).performClick();
            Intent back = HomeLogin.waitNext(step3, LoginActivity.class);
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // The new password must log in and be the one kept in the preferences.
            waitHome(fill("13900000007", "abc789", false, true));
            assertEquals("abc789", ShareUtil.getDataFromShare(app, "passWorld", ""));
        } finally {
            TeacherSession.get(Globals.DOMAIN + "index.php?r=webInterface/changepass&mobile=13900000007&newpass=123456&isteacher=0");
        }
    }
}
