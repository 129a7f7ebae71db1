/*
 * Checks that each home-screen entry opens the right screen with the right extras, for three kinds
 * of user. The first is a parent with one child, where entries open their target directly with
 * child 1003. The second is a parent with two children, where entries go through
 * ChoiceChildActivity and then the second child, 1002. The third is a teacher, whose entries open
 * class or teacher screens. Every check clicks a view and waits for HomeLogin.waitNext to return
 * the started intent of the expected class. HomeLogin.home supplies the logged-in home screen for
 * a phone number and the teacher flag.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.im.ConversationActivity;
import com.ralnerix.weijiaxiao.util.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    @Test
    public void eachEntryOpensItsScreenForAParentWithOneChild() {
        // This parent has only child 1003, so no entry needs the chooser.
        ParentsAndTeacherActivity home = HomeLogin.home("13900000002", false);
        // Each entry pairs a clickable view id with the class its intent must start.
        Object[][] entries = {
                {R.id.clickAttendance, AttendanceTypeAcstivity.class},
                {R.id.clickHomework, StuHomeWork_Act.class},
                {R.id.clickComment, StuComment_Ac.class},
                {R.id.clickNotice, StuNoticeActivity.class},
                {R.id.clickMark, StuMarkActivity.class},
                {R.id.clickCourse, StuSyllabusActivity.class},
                {R.id.clickVideo, ClassBrandActivity.class},
                {R.id.address_book, ParentsContactActivity.class},
                {R.id.home_but, WebViewActivity.class},
        };
        for (Object[] e : entries) {
            Intent i = click(home, (Integer) e[0], (Class<?>) e[1]);
            // The class's simple name is the failure message, so a wrong child id names the entry
            // that caused it.
            assertEquals(((Class<?>) e[1]).getSimpleName(), "1003", child(i).getId());
        }
        assertEquals("StuAttendanceActivity", click(home, R.id.clickAttendance, AttendanceTypeAcstivity.class).getStringExtra("activityclass"));
        assertEquals("首页", click(home, R.id.home_but, WebViewActivity.class).getStringExtra(Globals.BundleKey.TITLE));
        // For the one child's 4G watch, the safe entry opens the device page with that watch's
        // IMEI.
        assertEquals(Globals.DOMAIN + "page/device.html?imei=868120000000033",
                click(home, R.id.clickSafe, WebViewActivity.class).getStringExtra("url"));
        // the family numbers page, and nothing after it
        String qinqing = click(home, R.id.tvService, WebViewActivity.class).getStringExtra("url");
        // The family-number URL ends with the device's phone number after the IMEI.
        assertEquals(Globals.DOMAIN + "page/qinqing.html?from=app&name=" + Uri.encode("刘洋") + "&imei=868120000000033&devicetel=" + "14700000033", qinqing);
        // After settling, no further intent may follow the family-number page.
        HomeLogin.settle();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The settings screen receives the parent's children, one here.
        assertEquals(1, ((ArrayList<?>) click(home, R.id.tvSet, SettingActivity.class).getSerializableExtra("studentList")).size());
        click(home, R.id.main_robert, RobertActivity.class);
        click(home, R.id.clickTip, RobertActivity.class);
        click(home, R.id.talk, ConversationActivity.class);
        home.findViewById(R.id.clickHappySchool).performClick();
        // This entry opens nothing and shows only a toast.
        assertEquals("功能暂未开发或等待接入中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEntryOpensItsScreenAfterChoosingOneOfTwoChildren() {
        // A parent with two children: every entry must open the chooser first, with its own
        // activityclass key.
        ParentsAndTeacherActivity home = HomeLogin.home("13900000001", false);
        Object[][] entries = {
                {R.id.clickAttendance, "StuAttendanceActivity", AttendanceTypeAcstivity.class},
                {R.id.clickHomework, "StuHomeWork_Act", StuHomeWork_Act.class},
                {R.id.clickComment, "StuComment_Ac", StuComment_Ac.class},
                {R.id.clickNotice, "StuNoticeActivity", StuNoticeActivity.class},
                {R.id.clickMark, "StuMarkActivity", StuMarkActivity.class},
                {R.id.clickCourse, "StuSyllabusActivity", StuSyllabusActivity.class},
                {R.id.clickVideo, "ParentsAndTeacherActivityElectronicClassBrand", ClassBrandActivity.class},
                {R.id.address_book, "ParentsContactActivity", ParentsContactActivity.class},
                {R.id.home_but, "webviewactivity", WebViewActivity.class},
                {R.id.clickSafe, "ParentsAndTeacherActivity", TrackingActivity.class},
                {R.id.tvService, "BindPhoneActivity", BindPhoneActivity.class},
        };
        for (Object[] e : entries) {
            Intent choice = click(home, (Integer) e[0], ChoiceChildActivity.class);
            assertEquals(e[1], choice.getStringExtra("activityclass"));
            ChoiceChildActivity chooser = Robolectric.buildActivity(ChoiceChildActivity.class, choice).setup().get();
            // Position 1 is the second child, 1002, whose id the asserts expect.
            chooser.selectStudent(1);
            Intent target = HomeLogin.waitNext(chooser, (Class<?>) e[2]);
            if (e[2] == TrackingActivity.class) {
                // The tracking screen receives the device IMEI as userName and no child bean, so
                // it is checked separately.
                assertEquals("868120000000022", target.getStringExtra("userName"));
            } else {
                assertEquals((String) e[1], "1002", child(target).getId());
            }
            if (e[2] == WebViewActivity.class) {
                // the home page through the choice: the child's school names it, and it is the school's site
                WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, target).setup().get();
                assertEquals("阳光实验小学", ((android.widget.TextView) web.findViewById(R.id.toolBarTitle)).getText().toString());
                assertEquals(Globals.DOMAIN + "page/school.html",
                        shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void eachEntryOpensItsScreenForATeacher() {
        ParentsAndTeacherActivity home = HomeLogin.home("13800000001", true);
        // For a teacher the same entries carry teacher-side keys; those with a class list go to
        // ClassSelectActivity.
        assertEquals("AttendanceStuActivity", click(home, R.id.clickAttendance, AttendanceTypeAcstivity.class).getStringExtra("activityclass"));
        assertEquals("MakeHomeWorkActivity", click(home, R.id.clickHomework, MakeHomeWorkActivity.class).getStringExtra("activityclass"));
        assertEquals("CommentStuActivity", click(home, R.id.clickComment, CommentStuActivity.class).getStringExtra("activityclass"));
        assertEquals("SendStuMarkActivity", click(home, R.id.clickMark, ClassSelectActivity.class).getStringExtra("activityclass"));
        assertEquals("StuSyllabusActivity", click(home, R.id.clickCourse, ClassSelectActivity.class).getStringExtra("activityclass"));
        click(home, R.id.clickSafe, StuOrderActivity.class);
        click(home, R.id.clickNotice, SendNoticeNoticeActivity.class);
        // A teacher's class-brand screen gets no child bean.
        assertNull(click(home, R.id.clickVideo, ClassBrandActivity.class).getSerializableExtra("studentBean"));
        Intent site = click(home, R.id.home_but, WebViewActivity.class);
        assertEquals(Globals.DOMAIN + "page/school.html", site.getStringExtra("url"));
        assertEquals("阳光实验小学", site.getStringExtra(Globals.BundleKey.TITLE));
        click(home, R.id.address_book, ParentsContactActivity.class);
        click(home, R.id.tvSet, SettingActivity.class);
        click(home, R.id.talk, ConversationActivity.class);
        home.findViewById(R.id.tvService).performClick();
        // The family-number entry is for parents only, so a teacher gets a toast and no screen.
        assertEquals("亲情号设置功能目前只对家长开放", ShadowToast.getTextOfLatestToast());

        // a teacher of one class gives scores to that class directly
        ParentsAndTeacherActivity single = HomeLogin.home("13800000002", true);
        // A teacher with one class skips the class choice, and the score screen receives class 301
        // directly.
        assertEquals("301", click(single, R.id.clickMark, SendStuMarkActivity.class).getStringExtra("classID"));
    }

    private static Intent click(Activity home, int id, Class<?> target) {
        // The click starts the screen; waitNext returns the intent only once it is of the target
        // class.
        home.findViewById(id).performClick();
        return HomeLogin.waitNext(home, target);
    }

    private static StudentBean child(Intent i) {
        // Every child-based screen receives the child under the "studentBean" extra.
        return (StudentBean) i.getSerializableExtra("studentBean");
    }
}
