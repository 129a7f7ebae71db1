/*
 * Walks parent and teacher flows that start from the home screen under Robolectric: changing the
 * password, viewing profiles, the FAQ screen, the contacts list, attendance types and logging out.
 * Each step clicks a view, takes the intent that the previous activity started through
 * HomeLogin.waitNext or next, and builds the next activity from that intent; settings() and open()
 * wrap this click-then-build pattern. TestServers.start() runs before each test. The password test
 * resets its account in finally because later tests log in with the seeded password.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPagesTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    /** Fills the form with the old password and the new one twice, and confirms it. */
    private static void submit(ChangePassActivity change, String oldPass, String newPass) {
        ((EditText) change.findViewById(R.id.oldPass)).setText(oldPass);
        ((EditText) change.findViewById(R.id.newPass)).setText(newPass);
        ((EditText) change.findViewById(R.id.newPass2)).setText(newPass);
        // The toolbar's right action submits the form; callers read the toast to learn the
        // outcome.
        change.findViewById(R.id.toolBarRightLayout).performClick();
    }

    @Test
    public void settingsChangeThePasswordThatTheNextLoginNeeds() {
        try {
            ChangePassActivity change = open(settings(HomeLogin.home("13900000007", false)), R.id.setChangePass, ChangePassActivity.class);
            // A wrong old password is tried first, and the screen must reject it and stay usable
            // for a second attempt with the right one.
            submit(change, "111111", "654321");
            assertEquals("旧登录密码输入错误", ShadowToast.getTextOfLatestToast());

            submit(change, "123456", "654321");
            // With the correct old password the activity finishes once the change succeeds, so
            // waiting on isFinishing marks the reply.
            TestServers.waitFor(change::isFinishing);
            assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
            // The new password is also written under the "passWorld" preference key, which is read
            // back here.
            assertEquals("654321", ShareUtil.getDataFromShare(change, "passWorld", ""));
            // Logging in again with the new password shows that the server stored it.
            ParentsAndTeacherActivity home = Robolectric.buildActivity(ParentsAndTeacherActivity.class,
                    TestServers.login("13900000007", "654321", false)).setup().get();

            // after this parent logs out, a teacher changes her password with her own old one
            settings(home).findViewById(R.id.setLogout).performClick();
            // Setting the teacher's password to the value it already has exercises the teacher
            // path without leaving a changed password behind.
            ChangePassActivity teacher = open(settings(HomeLogin.home("13800000002", true)), R.id.setChangePass, ChangePassActivity.class);
            submit(teacher, "123456", "123456");
            TestServers.waitFor(teacher::isFinishing);
            assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // restore the seed password for the other tests
            TeacherSession.get(Globals.DOMAIN + "index.php?r=webInterface/changepass&mobile=13900000007&newpass=123456&isteacher=0");
        }
    }

    @Test
    public void theProfileShowsForAChildAndForATeacher() {
        SettingActivity settings = settings(HomeLogin.home("13900000001", false));
        // two children: choose one first
        ChoiceChildActivity chooser = open(settings, R.id.setPersonInfo, ChoiceChildActivity.class);
        // Index 1 picks the second child in the chooser, and that child's profile is checked
        // below.
        chooser.selectStudent(1);
        PersonInfoSetActivity child = Robolectric.buildActivity(PersonInfoSetActivity.class,
                HomeLogin.waitNext(chooser, PersonInfoSetActivity.class)).setup().get();
        EditText name = child.findViewById(R.id.name);
        // The name field is filled only once the profile has loaded, so the test waits for it
        // before reading the gender and school fields.
        TestServers.waitFor(() -> "张小红".equals(name.getText().toString()));
        assertEquals(R.id.girl, ((RadioGroup) child.findViewById(R.id.set_rg)).getCheckedRadioButtonId());
        assertEquals("阳光实验小学", ((TextView) child.findViewById(R.id.schoolInfo)).getText().toString());

        // A teacher has no child to choose, so the profile opens directly, and its class field
        // lists the subjects taught.
        PersonInfoSetActivity teacher = open(settings(HomeLogin.home("13800000002", true)), R.id.setPersonInfo, PersonInfoSetActivity.class);
        TextView classes = teacher.findViewById(R.id.teachClass_info);
        TestServers.waitFor(() -> classes.getText().toString().contains("数学"));
        assertEquals("李强", ((EditText) teacher.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theFaqShowsAnAnswerAndBackStepsOut() {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000002", false);
        // main_robert opens the FAQ screen.
        home.findViewById(R.id.main_robert).performClick();
        RobertActivity faq = Robolectric.buildActivity(RobertActivity.class, HomeLogin.waitNext(home, RobertActivity.class)).setup().get();
        ListView list = faq.findViewById(R.id.robertQList);
        // The top level of the FAQ lists two categories.
        TestServers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Tapping a category echoes its title into robertSay and replaces the list with that
        // category's questions; the wait ends once row 0 no longer shows the category.
        row(list, 0).performClick();
        TextView say = faq.findViewById(R.id.robertSay);
        assertEquals("账号与登录", say.getText().toString());
        TestServers.waitFor(() -> list.getAdapter().getCount() > 0 && !text(row(list, 0)).equals("账号与登录"));
        String question = text(row(list, 0));
        // Tapping a question shows the answer panel and echoes the question into robertSay.
        row(list, 0).performClick();
        TextView answer = faq.findViewById(R.id.robertQDetail);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(question, say.getText().toString());
        assertFalse(answer.getText().toString().isEmpty());

        // Two back presses step from the answer to the questions and then to the categories, and a
        // third one leaves the screen.
        faq.onBackPressed();
        faq.onBackPressed();
        assertEquals("账号与登录", text(row(list, 0)));
        faq.onBackPressed();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void contactsListSortedAndSearched() {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000001", false);
        home.findViewById(R.id.address_book).performClick();
        ChoiceChildActivity chooser = Robolectric.buildActivity(ChoiceChildActivity.class,
                HomeLogin.waitNext(home, ChoiceChildActivity.class)).setup().get();
        // Index 0 picks the first child, whose class contacts are listed.
        chooser.selectStudent(0);
        ParentsContactActivity contacts = Robolectric.buildActivity(ParentsContactActivity.class,
                HomeLogin.waitNext(chooser, ParentsContactActivity.class)).setup().get();
        ListView list = contacts.findViewById(R.id.country_lvcountry);
        TestServers.waitFor(() -> list.getAdapter() != null);
        // class 101: teacher 王芳, the parents of 张小明 and 刘洋; sorted by pinyin
        String previous = "";
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SortModel m = (SortModel) list.getAdapter().getItem(i);
            assertTrue(m.getSortLetters().compareTo(previous) >= 0);
            previous = m.getSortLetters();
            all.append(m.getName()).append(';');
        }
        // The joined names are passed as the assertion message so a failure shows the whole list;
        // a contact's name carries the phone after a run of spaces, and a parent's name carries
        // the child's name in brackets.
        assertTrue(all.toString(), all.toString().contains("王芳      13800000001"));
        assertTrue(all.toString(), all.toString().contains("刘敏(刘洋)      13900000002"));
        ((EditText) contacts.findViewById(R.id.filter_edit)).setText("刘");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("L", ((SortModel) list.getAdapter().getItem(0)).getSortLetters());
    }

    @Test
    public void attendanceTypesOpenTheRecordsOfTheChildOrTheClass() {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000002", false);
        home.findViewById(R.id.clickAttendance).performClick();
        AttendanceTypeAcstivity types = Robolectric.buildActivity(AttendanceTypeAcstivity.class,
                HomeLogin.waitNext(home, AttendanceTypeAcstivity.class)).setup().get();
        ListView list = types.findViewById(R.id.attendanceTypeList);
        TestServers.waitFor(() -> list.getAdapter() != null);
        // The parent's second attendance type is the one opened here.
        assertEquals("宿舍考勤", list.getAdapter().getItem(1));
        // A parent's choice goes to AttendanceActivity with both the type bean and the parent's
        // child, 1003, in its extras.
        shadowOf(list).performItemClick(1);
        Intent records = HomeLogin.waitNext(types, AttendanceActivity.class);
        assertEquals("1", ((AttendanceTypeBean.DataBean) records.getSerializableExtra("attendanceTypeBean")).getType());
        assertEquals("1003", ((com.ralnerix.weijiaxiao.databean.StudentBean) records.getSerializableExtra("studentBean")).getId());

        ParentsAndTeacherActivity teacher = HomeLogin.home("13800000002", true);
        // A teacher's choice goes to AttendanceStuActivity instead, and the type at row 0 carries
        // type "0".
        teacher.findViewById(R.id.clickAttendance).performClick();
        AttendanceTypeAcstivity classTypes = Robolectric.buildActivity(AttendanceTypeAcstivity.class,
                HomeLogin.waitNext(teacher, AttendanceTypeAcstivity.class)).setup().get();
        ListView list2 = classTypes.findViewById(R.id.attendanceTypeList);
        TestServers.waitFor(() -> list2.getAdapter() != null);
        shadowOf(list2).performItemClick(0);
        assertEquals("0", ((AttendanceTypeBean.DataBean) HomeLogin.waitNext(classTypes, AttendanceStuActivity.class)
                .getSerializableExtra("attendanceTypeBean")).getType());
    }

    @Test
    public void loggingOutReturnsToLoginAndTheNextStartOpensIt() {
        ParentsAndTeacherActivity home = HomeLogin.home("13900000002", false);
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.setLogout).performClick();
        Intent login = HomeLogin.next(settings, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when login starts, so back cannot
        // return to the logged-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());

        // the guide of the first start was seen before (FirstUseActivity keeps that)
        ShareUtil.putData2Share(settings, "isfirstuse", false);
        // With the first-use flag set to false, WelcomeActivity goes straight to login.
        WelcomeActivity start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(HomeLogin.next(start, LoginActivity.class) != null);
    }

    /**
     * Taps the home screen's tvSet view and returns the SettingActivity built from the intent it
     * started.
     */
    private static SettingActivity settings(ParentsAndTeacherActivity home) {
        home.findViewById(R.id.tvSet).performClick();
        return Robolectric.buildActivity(SettingActivity.class, HomeLogin.waitNext(home, SettingActivity.class)).setup().get();
    }

    /**
     * Clicks view id in from, waits for the intent that click starts for class c, and returns the
     * activity built from it with setup().
     */
    private static <T extends android.app.Activity> T open(android.app.Activity from, int id, Class<T> c) {
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(c, HomeLogin.waitNext(from, c)).setup().get();
    }

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so it needs no
     * layout pass and reflects the adapter's current data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Reads the text view of an FAQ row, as built by row().
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.robert_activity_item_textview)).getText().toString();
    }
}
