/*
 * Checks that posting from four teacher screens with required fields left empty shows each
 * screen's message and sends nothing. A snapshot of the server's lists of homework, notices,
 * comments and exam subjects is taken before the posts and compared after them. The post helper
 * builds each screen from the given intent, clears old toasts, presses the toolbar's right action,
 * and compares the latest toast with the expected message.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;

import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TeacherRequiredFieldsTest {

    @Before
    public void setUp() {
        TeacherSession.login();
    }

    /** What the server lists as sent by this teacher: homework, notices, comments, exams of 101 and 102. */
    private static String sent() throws Exception {
        WjxApp app = WjxApp.getWjxApp();
        String school = app.getSchoolID();
        String me = app.getUserID();
        return new JSONObject(TeacherSession.get(UrlUtil.getHomeworkListUrlNew(school, me, 1))).getJSONArray("data").length()
                + "/" + new JSONObject(TeacherSession.get(UrlUtil.getAlreadySendNotice(school, me, 1))).getJSONArray("data").length()
                + "/" + new JSONObject(TeacherSession.get(UrlUtil.getAlreadyCommented(school, me, 1))).getJSONArray("data").length()
                + "/" + new JSONObject(TeacherSession.get(UrlUtil.getExamSubjectList(me, "101", school))).getJSONArray("data").length()
                + "/" + new JSONObject(TeacherSession.get(UrlUtil.getExamSubjectList(me, "102", school))).getJSONArray("data").length();
    }

    /**
     * The toast shadow is reset right before the click, so the assertion reads the toast this
     * click caused. If no toast is shown, the latest toast text is null and the assertion fails.
     */
    private static void post(Class<? extends Activity> screen, Intent intent, String message) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestServers.waitFor(() -> true);
        ShadowToast.reset();
        TeacherSession.clickRight(activity);
        TestServers.waitFor(() -> true);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postingWithARequiredFieldEmptyShowsTheMessageAndSendsNothing() throws Exception {
        String before = sent();
        post(MakeHomeWorkActivity.class, new Intent().putExtra("activityclass", "MakeHomeWorkActivity"), "请选择班级");
        post(SendNoticeNoticeActivity.class, new Intent(), "请选择班级");
        // The comment screen is expected to answer with a message about failing to load class
        // information, not with a "choose a class" prompt.
        post(CommentStuActivity.class, new Intent().putExtra("activityclass", "CommentStuActivity"), "获取班级信息失败");
        // With a class id given but no exam name, the marks screen asks for the exam name.
        post(PostMarkActivity.class, new Intent().putExtra("classID", "102").putExtra("activityclass", "SendStuMarkActivity"),
                "请填写考试名称");
        // With both a class and an exam given, the next missing field is the subject.
        post(PostMarkActivity.class, new Intent().putExtra("classID", "101").putExtra("examID", "1")
                .putExtra("activityclass", "PublicChoiceActivity"), "请选择科目");
        assertEquals(before, sent());
    }
}
