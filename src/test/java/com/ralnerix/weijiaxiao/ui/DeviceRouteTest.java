/*
 * Checks how ChoiceChildActivity routes a parent's chosen child to a screen, based on the entry
 * that opened it and the child's device type. choose builds the chooser with the entry's key and
 * the children in order. tap selects a position as the list would and takes the next started
 * intent. Because getNextStartedActivity removes the intent it returns, each tap reads only its
 * own. The asserts then look at the target class and the extras or static fields the target needs.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.net.Uri;

import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import yh.org.shunqinglib.aty.LocationByGDActivity;
import yh.org.shunqinglib.utils.GlobalUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceRouteTest {

    @Before
    public void setUp() {
        // Starts the servers the chooser queries for device types before it opens any screen.
        TestServers.start();
    }

    /**
     * The children go in as an ArrayList, because the chooser reads studentList as a serializable
     * extra; the list position equals the vararg position.
     */
    private static ChoiceChildActivity choose(String activityClass, StudentBean... children) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceChildActivity.class)
                .putExtra("activityclass", activityClass)
                .putExtra("studentList", new ArrayList<>(java.util.Arrays.asList(children)));
        return Robolectric.buildActivity(ChoiceChildActivity.class, intent).setup().get();
    }

    /** Taps a row as the list's item listener does and waits for the screen it opens. */
    private static Intent tap(ChoiceChildActivity a, int position) {
        // Calls the same method the item listener calls, so no list row has to be laid out.
        a.selectStudent(position);
        // A one-element array lets the lambda store the intent it pulls, since a captured local
        // cannot be assigned.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent; polling again would
        // pop the next one.
        TestServers.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The "safe" entry of a parent with several children: each device type opens its own screen. */
    @Test
    public void safeEntryOpensTheScreenOfTheDeviceType() {
        StudentBean tracker = TestServers.child("13900000001", "1001");
        StudentBean watch4g = TestServers.child("13900000002", "1003");
        // Three children of different parents, chosen for their three device types: a tracker, a
        // 4G watch and a third vendor's device.
        StudentBean vendor = TestServers.child("13900000007", "1006");
        ChoiceChildActivity a = choose("ParentsAndTeacherActivity", tracker, watch4g, vendor);

        Intent gps = tap(a, 0);
        assertEquals(TrackingActivity.class.getName(), gps.getComponent().getClassName());
        // The tracking screen is given the device IMEI as userName, not the child bean.
        assertEquals("868120000000011", gps.getStringExtra("userName"));

        Intent web = tap(a, 1);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Passing the URL as the message shows the actual address when endsWith fails.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("?imei=868120000000033"));

        Intent shunqing = tap(a, 2);
        assertEquals(LocationByGDActivity.class.getName(), shunqing.getComponent().getClassName());
        // The third vendor's screen takes its device serial from a static in GlobalUtils, set
        // before it starts; the value stays set after the test.
        assertEquals("868120000000066", GlobalUtils.DEIVER_SN);

        // once the type is known, the device's page comes from getdevicetypes
        Intent page = tap(a, 0);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // contains is used because the URL starts with the server domain before the page path.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("page/device.html?imei=868120000000011"));
    }

    /** The family-number entry: a JiMi tracker opens BindPhoneActivity, a 4G watch the family-number page. */
    @Test
    public void familyNumberAndDeviceNumberEntries() {
        StudentBean tracker = TestServers.child("13900000003", "1004");
        StudentBean noDevice = TestServers.child("13900000004", "1005");
        StudentBean watch4g = TestServers.child("13900000002", "1003");
        ChoiceChildActivity a = choose("BindPhoneActivity", tracker, noDevice, watch4g);

        Intent bind = tap(a, 0);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The bean passed on carries device type 1 for the tracker child.
        assertEquals(1, ((StudentBean) bind.getSerializableExtra("studentBean")).getMyDeviceType());
        // A child with no device also opens BindPhoneActivity.
        assertEquals(BindPhoneActivity.class.getName(), tap(a, 1).getComponent().getClassName());
        Intent web = tap(a, 2);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The child's name is URL-encoded with Uri.encode, so the expected text must be encoded
        // the same way.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("qinqing.html?from=app&name=" + Uri.encode("刘洋") + "&imei=868120000000033"));

        // A separate chooser with a single child covers the device-number entry, which forwards
        // the child bean unchanged.
        Intent set = tap(choose("SetIMEIActivity", tracker), 0);
        assertEquals(SetIMEIActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("1004", ((StudentBean) set.getSerializableExtra("studentBean")).getId());
    }
}
