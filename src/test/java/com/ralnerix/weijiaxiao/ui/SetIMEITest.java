/*
 * Drives the device-binding screen under Robolectric against the test servers. save() opens
 * SetIMEIActivity with a child in its intent, fills in the IMEI and device phone fields, taps the
 * toolbar's right action and waits for a toast. listed() then looks that child up in the app-wide
 * student list. One test binds a new device and checks the app list, the stored preferences, a
 * fresh login and the GPS platform, then rebinds the child's own IMEI in finally. The other test
 * checks that an empty IMEI, or one already bound to another student, is refused and leaves the
 * screen open.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.widget.EditText;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetIMEITest {
    /**
     * The IMEI that child 1004 holds in the seed data; both tests expect this child to be bound to
     * it again when they end.
     */
    private static final String OWN_IMEI = "868120000000044";

    @Before
    public void setUp() {
        TestServers.start();
    }

    /** Opens the screen as ChoiceChildActivity does ("SetIMEIActivity"), types and saves. */
    private static SetIMEIActivity save(StudentBean child, String imei, String tel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetIMEIActivity.class).putExtra("studentBean", child);
        SetIMEIActivity a = Robolectric.buildActivity(SetIMEIActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.imei_ed)).setText(imei);
        ((EditText) a.findViewById(R.id.device_num)).setText(tel);
        // Clearing earlier toasts makes the wait below end only on the toast raised by this save,
        // not on a stale one, so callers can read the outcome as soon as save() returns.
        ShadowToast.reset();
        a.findViewById(R.id.toolBarRightLayout).performClick();
        TestServers.waitFor(() -> ShadowToast.getLatestToast() != null);
        return a;
    }

    /**
     * Returns null when the id is not in the app's list, so a caller's getImei() on the result
     * would then throw.
     */
    private static StudentBean listed(String id) {
        for (StudentBean s : WjxApp.getWjxApp().getStudentBeanArrayList()) {
            if (s.getId().equals(id)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void newDeviceNumberIsSentAndKept() {
        StudentBean child = TestServers.child("13900000003", "1004");
        try {
            SetIMEIActivity a = save(child, "868120000000047", "14700000047");
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
            StudentBean kept = listed("1004");
            assertEquals("868120000000047", kept.getImei());
            assertEquals("14700000047", kept.getDevicetel());
            assertEquals(0, kept.getMyDeviceType());
            // The new IMEI must also reach the string stored under the "stu" preference key, not
            // only the in-memory list.
            assertTrue(((String) ShareUtil.getDataFromShare(a, "stu", "")).contains("868120000000047"));

            // A fresh login reads the student back from the login reply, so it shows that the new
            // IMEI was stored remotely and not only in the app.
            ParentsLoginBean again = (ParentsLoginBean) FamilyLogin.login("13900000003", "123456");
            assertEquals("868120000000047", again.getStudent().get(0).getImei());
            // the GPS platform now knows the device, so its settings can be sent
            assertNotNull(TestServers.gps().deviceByImei("868120000000047"));
        } finally {
            // Rebinds the seeded IMEI and phone even when an assertion above failed, so other
            // tests still find child 1004 with its own device.
            save(TestServers.child("13900000003", "1004"), OWN_IMEI, "14700000044");
        }
        // Runs only when the body passed, and confirms the restore in finally took effect.
        assertEquals(OWN_IMEI, listed("1004").getImei());
    }

    @Test
    public void emptyOrTakenNumberIsNotKept() {
        StudentBean child = TestServers.child("13900000003", "1004");
        // An empty IMEI is rejected with a prompt, and the activity stays open.
        SetIMEIActivity a = save(child, "", "14700000044");
        assertEquals("请输入设备IMEI号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // An IMEI held by another student is refused, and the child's entry in the list must keep
        // its own IMEI.
        a = save(child, "868120000000011", "14700000044");
        assertEquals("该设备已被其他学生绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(OWN_IMEI, listed("1004").getImei());
    }
}
