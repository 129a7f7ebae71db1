/*
 * Drives one teacher comment from creation to the parents' view. CommentStuActivity picks a class,
 * gets two students back from a multi-select PublicChoiceActivity, takes its text from a
 * CommentModelAct template and posts. After the success toast the comment must show in the
 * screen's list of sent comments. listed() then queries the comment list for each student
 * directly, to show that both chosen children received it and an unchosen one did not.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherCommentTest {

    @Before
    public void setUp() {
        TeacherSession.login();
    }

    @Test
    public void teacherCommentsOnTwoChosenStudentsFromATemplateAndTheirParentsSeeIt() throws Exception {
        Intent intent = new Intent().putExtra("activityclass", "CommentStuActivity");
        CommentStuActivity activity = Robolectric.buildActivity(CommentStuActivity.class, intent).setup().get();
        activity.findViewById(R.id.selectClassLayout).performClick();
        // pickClass fixes the class, so the student chooser below lists that class's two students.
        TeacherSession.pickClass(activity, "1班");

        // several students: each tick adds up, 完成 hands them back
        activity.findViewById(R.id.selectStuLayout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PublicChoiceActivity choice = Robolectric.buildActivity(PublicChoiceActivity.class, started.intent).setup().get();
        RecyclerView students = (RecyclerView) choice.findViewById(R.id.choiceList);
        TestServers.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        TeacherSession.clickRow(choice, students, "张小明");
        TeacherSession.clickRow(choice, students, "刘洋");
        // In multi-select mode a row click only ticks a student, and the chooser stays open until
        // its right action confirms the choice.
        assertFalse(choice.isFinishing());
        TeacherSession.clickRight(choice);
        TeacherSession.handBack(activity, started, choice);
        assertEquals("张小明、刘洋", ((TextView) activity.findViewById(R.id.stuNames)).getText().toString());

        // a template
        activity.findViewById(R.id.selectModel).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        CommentModelAct model = Robolectric.buildActivity(CommentModelAct.class, started.intent).setup().get();
        RecyclerView templates = (RecyclerView) model.findViewById(R.id.modelRecyclerView);
        TestServers.waitFor(() -> templates.getAdapter() != null);
        // Choosing a template copies its text into the comment field.
        TeacherSession.clickRow(model, templates, "遵守纪律，有礼貌。");
        TeacherSession.handBack(activity, started, model);
        EditText content = (EditText) activity.findViewById(R.id.commentContent);
        assertEquals("遵守纪律，有礼貌。", content.getText().toString());
        // The unique suffix keeps this run's comment apart from comments left by earlier runs.
        String text = "遵守纪律，有礼貌。" + System.nanoTime();
        content.setText(text);

        TeacherSession.clickRight(activity);
        TestServers.waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView already = (RecyclerView) activity.findViewById(R.id.alreadyCommentList);
        // The sent list is a RecyclerView, so the activity is laid out on each check for its rows
        // to exist.
        TestServers.waitFor(() -> {
            TeacherSession.layout(activity);
            return TeacherSession.shows(already, text);
        });
        for (String child : new String[]{"1001", "1003"}) {
            assertTrue("comment for " + child, listed(child, text));
        }
        assertFalse("陈晨 was not chosen", listed("1004", text));
    }

    /**
     * Fetches a student's comments through TeacherSession.get and scans the data array for an
     * exact content match; it returns false when nothing matches or the array is empty.
     */
    private static boolean listed(String studentId, String text) throws Exception {
        JSONArray list = new JSONObject(TeacherSession.get(UrlUtil.getCommentList(
                WjxApp.getWjxApp().getSchoolID(), studentId, 0))).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (text.equals(list.getJSONObject(i).getString("content"))) {
                return true;
            }
        }
        return false;
    }
}
