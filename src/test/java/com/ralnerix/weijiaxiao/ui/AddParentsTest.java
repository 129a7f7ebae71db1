/*
 * Robolectric tests of the screen where a logged-in parent adds family accounts. One test creates
 * a new account, logs in with it and unbinds it; one binds an existing parent and unbinds them,
 * who keeps their own child; one shows that incomplete input or a teacher's number is refused. The
 * screen reloads its list after each change by setting a new adapter, so tests capture the current
 * adapter and wait for a different instance. FamilyLogin switches the logged-in parent and returns
 * either a ParentsLoginBean or the server's error text. The first test deletes the new account in
 * a finally block, so a rerun starts without it.
 */
package com.ralnerix.weijiaxiao.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddParentsTest {
    /**
     * Not a seed account. The first test creates and removes it, and the refusal test also uses it
     * for the mismatched-password case.
     */
    private static final String NEW_MOBILE = "13900000099";

    @Before
    public void setUp() {
        TestServers.start();
    }

    private static AddParentsActivity open() {
        AddParentsActivity a = Robolectric.buildActivity(AddParentsActivity.class).setup().get();
        // No adapter is set before the first load, so a non-null adapter means the list has
        // arrived.
        TestServers.waitFor(() -> list(a).getAdapter() != null);
        return a;
    }

    private static RecyclerView list(AddParentsActivity a) {
        return (RecyclerView) a.findViewById(R.id.userList);
    }

    /**
     * Toasts are reset before each submit so a check reads only the toast this submission raised.
     */
    private static void fill(AddParentsActivity a, String name, String mobile, String pass, String pass2) {
        ((EditText) a.findViewById(R.id.user_name)).setText(name);
        ((EditText) a.findViewById(R.id.mobile_number)).setText(mobile);
        ((EditText) a.findViewById(R.id.password)).setText(pass);
        ((EditText) a.findViewById(R.id.ok_password)).setText(pass2);
        ShadowToast.reset();
        a.findViewById(R.id.toolBarRightLayout).performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Unbinds a listed account: its row's delete button, then 删除 in the dialog; waits for the reloaded list. */
    private static RecyclerView unbind(AddParentsActivity a, String mobile) {
        RecyclerView rv = list(a);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        ((View) findText(rv, mobile).getParent()).findViewById(R.id.deleteAddParent).performClick();
        RecyclerView.Adapter shown = rv.getAdapter();
        ShadowToast.reset();
        // Finds the dialog's 删除 button by its text and clicks it to confirm.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // Unbinding reloads the list, which sets a new adapter instance.
        TestServers.waitFor(() -> rv.getAdapter() != shown);
        return rv;
    }

    @Test
    public void familyAccountIsAddedCanLogInAndIsDeleted() throws Exception {
        FamilyLogin.login("13900000003", "123456");
        try {
            AddParentsActivity a = open();
            int before = list(a).getAdapter().getItemCount();
            RecyclerView.Adapter first = list(a).getAdapter();
            fill(a, "陈奶奶", NEW_MOBILE, "654321", "654321");
            // A successful add replaces the adapter, and the new one has exactly one more row.
            TestServers.waitFor(() -> list(a).getAdapter() != first);
            assertEquals(before + 1, list(a).getAdapter().getItemCount());
            // A successful add clears the mobile field.
            assertEquals("", ((EditText) a.findViewById(R.id.mobile_number)).getText().toString());

            Object login = FamilyLogin.login(NEW_MOBILE, "654321");
            // On failure the message shows what login returned, such as an error string.
            assertTrue(String.valueOf(login), login instanceof ParentsLoginBean);
            assertEquals("陈晨", ((ParentsLoginBean) login).getStudent().get(0).getName());

            // Switches back to the original parent before reopening the screen to unbind.
            FamilyLogin.login("13900000003", "123456");
            RecyclerView rv = unbind(open(), NEW_MOBILE);
            assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
            assertEquals(before, rv.getAdapter().getItemCount());
            // Unbinding the created account also deletes it, so logging in reports that no such
            // parent account exists.
            assertEquals("该家长账号不存在", FamilyLogin.login(NEW_MOBILE, "654321"));
        } finally {
            // Runs whether or not the test passed. Reading the response code sends the delete
            // request, and the result is ignored.
            HttpURLConnection c = (HttpURLConnection) new URL(UrlUtil.getDeleteParent("23", NEW_MOBILE)).openConnection();
            c.getResponseCode();
            c.disconnect();
        }
    }

    @Test
    public void anExistingParentIsBoundListedAndUnbound() {
        FamilyLogin.login("13900000003", "123456");
        AddParentsActivity a = open();
        RecyclerView.Adapter first = list(a).getAdapter();
        fill(a, "赵刚", "13900000004", "123456", "123456");
        TestServers.waitFor(() -> list(a).getAdapter() != first);
        // Binding an existing parent account needs a new adapter before the unbind can find its
        // row.
        unbind(a, "13900000004");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // the account stays, with its own child only
        ParentsLoginBean login = (ParentsLoginBean) FamilyLogin.login("13900000004", "123456");
        assertEquals(1, login.getStudent().size());
        assertEquals("赵磊", login.getStudent().get(0).getName());
    }

    @Test
    public void incompleteOrRefusedAccountIsNotAdded() {
        FamilyLogin.login("13900000003", "123456");
        AddParentsActivity a = open();
        RecyclerView.Adapter shown = list(a).getAdapter();
        // An empty mobile number and mismatched passwords are refused at once with a toast. The
        // teacher's number is refused by the server, so that case waits for its toast.
        fill(a, "陈奶奶", "", "654321", "654321");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(a, "陈奶奶", NEW_MOBILE, "654321", "123456");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(a, "王芳", "13800000001", "654321", "654321");
        TestServers.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该手机号已注册为教师账号", ShadowToast.getTextOfLatestToast());
        // Checks instance identity: no refused submission replaced the adapter.
        assertTrue(list(a).getAdapter() == shown);
    }
}
