/*
 * Drives BindPhoneActivity under Robolectric against the test servers and checks where the family
 * numbers end up for each device type. For type 1 the numbers are written into a GPS platform
 * device's settings and read back from there. For types 8 and 9 the school server keeps them. An
 * offline device, or a child with no device, produces an error toast. Each test opens the screen
 * with open(), fills fields with type(), submits with save(), then checks the latest toast and the
 * stored values. Tests that change the shared device or the school record restore it in a finally
 * block, so later tests start from the same state.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.widget.EditText;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wjx.server.GpsDeviceApi;
import wjx.server.GpsPlatform;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    /**
     * Looks up the same platform device object in every test that uses it, which is why each of
     * those tests clears its settings afterwards.
     */
    private static final String CHEN_CHEN_IMEI = "868120000000044";

    /**
     * Runs before every test, so the servers are up before any activity is built.
     */
    @Before
    public void setUp() {
        TestServers.start();
    }

    /**
     * Passes the child as the "studentBean" extra, fully sets up the activity, then blocks until
     * the latest dialog is absent or dismissed, so numbers loaded later cannot overwrite what a
     * test types.
     */
    private static BindPhoneActivity open(StudentBean child) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("studentBean", child);
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // the numbers are typed once the loading dialog has closed
        TestServers.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /**
     * Returns the current contents of the EditText with the given id as a plain string.
     */
    private static String text(BindPhoneActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's whole text, so an empty string clears a slot, which the cleanup in the
     * school test relies on.
     */
    private static void type(BindPhoneActivity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Resets the toast record first, so the wait ends only on a toast raised after this click and
     * not on one left over from loading the page.
     */
    private static void save(BindPhoneActivity a) {
        ShadowToast.reset();
        a.findViewById(R.id.toolBarRightLayout).performClick();
        // The toolbar's right layout acts as the submit button; the helper waits for any toast,
        // and the caller asserts its text.
        TestServers.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** A JiMi watch (type 1): the numbers go to the device through the GPS platform and load back. */
    @Test
    public void watchFamilyNumbersAreSavedOnTheDeviceAndLoadedBack() {
        GpsPlatform.Device device = TestServers.gps().deviceByImei(CHEN_CHEN_IMEI);
        StudentBean child = TestServers.child("13900000003", "1004");
        child.setMyDeviceType(1);
        try {
            BindPhoneActivity a = open(child);
            type(a, R.id.name1, "爸爸");
            type(a, R.id.phoneNum1, "13900000031");
            type(a, R.id.name2, "妈妈");
            type(a, R.id.phoneNum2, "13900000003");
            save(a);
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            // Slot 1 is checked under FamilyNumber1 and slot 2 under SOS2, which pins down the
            // device key each slot is written to.
            assertEquals("13900000031", GpsDeviceApi.setting(device, "FamilyNumber1"));
            assertEquals("13900000003", GpsDeviceApi.setting(device, "SOS2"));

            // A second activity for the same child reloads from the device, showing that the
            // values round-trip rather than just remaining in the first screen's fields.
            BindPhoneActivity b = open(child);
            assertEquals("13900000031", text(b, R.id.phoneNum1));
            assertEquals("妈妈", text(b, R.id.name2));
            assertEquals("13900000003", text(b, R.id.phoneNum2));
        } finally {
            // Clears the shared device's settings even when an assertion fails, so the other tests
            // do not see these numbers.
            device.settings.clear();
        }
    }

    /** A number typed with the country code keeps its plus sign on the device. */
    @Test
    public void watchNumberWithTheCountryCodeKeepsItsPlusSign() {
        GpsPlatform.Device device = TestServers.gps().deviceByImei(CHEN_CHEN_IMEI);
        StudentBean child = TestServers.child("13900000003", "1004");
        child.setMyDeviceType(1);
        try {
            BindPhoneActivity a = open(child);
            // The leading plus sign is what is under test: the FamilyNumber1 assertion fails if
            // saving strips or rewrites it.
            type(a, R.id.phoneNum1, "+8613900000031");
            save(a);
            assertEquals("+8613900000031", GpsDeviceApi.setting(device, "FamilyNumber1"));
        } finally {
            device.settings.clear();
        }
    }

    /** A 4G watch (type 8): the school server keeps the numbers; type 9 reads them the same way. */
    @Test
    public void schoolKeptNumbersAreLoadedAndSavedByDeviceType() {
        // Child 1003's school record already holds slots 1 and 2, and those are asserted before
        // anything is typed into slot 3.
        StudentBean child = TestServers.child("13900000002", "1003");
        child.setMyDeviceType(8);
        BindPhoneActivity a = open(child);
        assertEquals("13900000002", text(a, R.id.phoneNum1));
        assertEquals("妈妈", text(a, R.id.name1));
        assertEquals("13900000006", text(a, R.id.phoneNum2));
        type(a, R.id.name3, "奶奶");
        type(a, R.id.phoneNum3, "13900000023");
        save(a);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        try {
            // Switching the same child to type 9 and reopening shows that type reads the
            // school-kept slot 3 written under type 8.
            child.setMyDeviceType(9);
            BindPhoneActivity b = open(child);
            assertEquals("13900000023", text(b, R.id.phoneNum3));
            assertEquals("奶奶", text(b, R.id.name3));
        } finally {
            // Cleanup goes back to type 8 and saves slot 3 empty, returning the school record to
            // its two starting entries.
            child.setMyDeviceType(8);
            BindPhoneActivity c = open(child);
            type(c, R.id.name3, "");
            type(c, R.id.phoneNum3, "");
            save(c);
        }
    }

    @Test
    public void offlineWatchOrNoDeviceShowsTheMessage() {
        GpsPlatform.Device device = TestServers.gps().deviceByImei(CHEN_CHEN_IMEI);
        StudentBean child = TestServers.child("13900000003", "1004");
        // Status 3 makes saving fail with the not-online toast; the empty FamilyNumber1 assertion
        // confirms nothing reached the device. Status goes back to 2 in the finally block.
        device.status = 3;
        try {
            BindPhoneActivity a = open(child);
            type(a, R.id.phoneNum1, "13900000031");
            save(a);
            assertEquals("设置失败,设备不在线", ShadowToast.getTextOfLatestToast());
            assertEquals("", GpsDeviceApi.setting(device, "FamilyNumber1"));
        } finally {
            device.status = 2;
            device.settings.clear();
        }

        // For a child without a device, the failure toast comes from opening the screen alone, so
        // the toast record is reset here rather than inside save().
        StudentBean noDevice = TestServers.child("13900000004", "1005");
        ShadowToast.reset();
        open(noDevice);
        assertEquals("获取设备信息失败！", ShadowToast.getTextOfLatestToast());
    }
}
