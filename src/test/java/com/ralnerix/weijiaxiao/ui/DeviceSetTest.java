/*
 * Tests the device settings screen against the fake GPS platform: entered values must reach the
 * device as commands, and only changed values are sent again. All tests act on one shared device
 * record, found by IMEI. setUp blanks the activity's static last-sent URLs, and tearDown restores
 * the device's status and clears its settings. Commands stay on the device between tests, so
 * counts are compared as before-and-after differences. The failure test turns the devicenew
 * endpoint off inside try/finally.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wjx.server.GpsDeviceApi;
import wjx.server.GpsPlatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetTest {
    /**
     * The asserts read this device, so child 1004's IMEI, passed by open, must equal it for the
     * settings to land here.
     */
    private static final String IMEI = "868120000000044";
    private GpsPlatform.Device device;

    @Before
    public void setUp() {
        TestServers.start();
        device = TestServers.gps().deviceByImei(IMEI);
        // These statics outlive any one activity, and the second save in the first test depends on
        // them to send only what changed. Blanking them means every test's first save starts from
        // the same point.
        DeviceSetActivity.oldSOSUrl = "";
        DeviceSetActivity.oldWhiteUrl = "";
        DeviceSetActivity.oldFamilyUrl = "";
        DeviceSetActivity.oldRingModeUrl = "";
        DeviceSetActivity.oldTimeLocationUrl = "";
    }

    @After
    public void tearDown() {
        // The offline test sets status 3; restoring 2 gives the next test the status the other
        // tests start with.
        device.status = 2;
        device.settings.clear();
    }

    /**
     * deviceType chooses which sections the screen shows: type 1 hides ring mode and type 0 shows
     * it, as the two tests use.
     */
    private static DeviceSetActivity open(StudentBean child, int deviceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSetActivity.class)
                .putExtra(Globals.IntentKey.ID, child.getId()).putExtra("devicetype", deviceType)
                .putExtra("imei", child.getImei()).putExtra("studentBean", child);
        return Robolectric.buildActivity(DeviceSetActivity.class, intent).setup().get();
    }

    private static void type(DeviceSetActivity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void save(DeviceSetActivity a) {
        // Clearing toasts first makes the wait end on this save's toast, not one left by an
        // earlier save.
        ShadowToast.reset();
        a.findViewById(R.id.toolBarRightLayout).performClick();
        TestServers.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    private int commands() {
        // Counts every command the platform holds for the device, including those from earlier
        // tests, so only differences are meaningful.
        return TestServers.gps().commands(device).size();
    }

    @Test
    public void settingsAreSentToTheWatchAndOnlyChangedOnesAgain() {
        StudentBean child = TestServers.child("13900000003", "1004");
        DeviceSetActivity a = open(child, 1);
        type(a, R.id.hc_sos1, "13900000003");
        type(a, R.id.hc_qin_name1, "妈妈");
        type(a, R.id.hc_qin_phone1, "13900000003");
        View add = a.findViewById(R.id.hc_white_name_add);
        // The add button inserts a new white-list entry right after the title, in the button's
        // parent layout; the next line finds it there.
        add.performClick();
        LinearLayout list = (LinearLayout) add.getParent();
        // Each entry is a TableLayout whose first row holds the name and second row the number,
        // with the EditText in column 1.
        TableLayout row = (TableLayout) list.getChildAt(list.indexOfChild(a.findViewById(R.id.white_name_title)) + 1);
        ((EditText) ((TableRow) row.getChildAt(0)).getChildAt(1)).setText("老师");
        ((EditText) ((TableRow) row.getChildAt(1)).getChildAt(1)).setText("13800000001");
        SeekBar bar = (SeekBar) a.findViewById(R.id.hc_switch);
        // The listener acts only when tracking stops, so it is called directly after setting the
        // progress. Progress 47 gives the label "5分钟" and the TimeLocation value "5".
        bar.setProgress(47);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("5分钟", ((TextView) a.findViewById(R.id.hc_switch_num)).getText().toString());

        int before = commands();
        // First save: SOS, family, white list and timed location each send one command.
        save(a);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // SOS, family, white list and timed location; the ring mode is hidden for this type
        assertEquals(before + 4, commands());
        assertEquals("13900000003", GpsDeviceApi.setting(device, "SOS1"));
        assertEquals("妈妈", GpsDeviceApi.setting(device, "FamilyName1"));
        assertEquals("13800000001", GpsDeviceApi.setting(device, "WhiteNumber1"));
        assertEquals("5", GpsDeviceApi.setting(device, "TimeLocation"));

        // Changing only SOS2 must add exactly one command, and it must be of the SOS type.
        type(a, R.id.hc_sos2, "13900000031");
        save(a);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5, commands());
        GpsPlatform.Command last = TestServers.gps().commands(device).get(commands() - 1);
        assertEquals(GpsDeviceApi.SOS, last.type);
        assertEquals("13900000031", GpsDeviceApi.setting(device, "SOS2"));
    }

    @Test
    public void ringModeFromTheDialogAndAnOfflineWatch() {
        StudentBean child = TestServers.child("13900000003", "1004");
        DeviceSetActivity a = open(child, 0);
        ((View) a.findViewById(R.id.voice_set_tv).getParent()).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 shows the vibrate label and is saved as RingMode "1".
        shadowOf(dialog).clickOnItem(1);
        assertEquals("震动", ((TextView) a.findViewById(R.id.voice_set_tv)).getText().toString());
        save(a);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", GpsDeviceApi.setting(device, "RingMode"));

        // Status 3 puts the watch offline; the save must be refused with its own toast before any
        // command is queued.
        device.status = 3;
        int before = commands();
        type(a, R.id.hc_sos1, "13900000003");
        save(a);
        assertEquals("设置失败,设备不在线", ShadowToast.getTextOfLatestToast());
        assertEquals(before, commands());
        // SOS1 stays empty because tearDown cleared the settings and the refused save sent
        // nothing.
        assertEquals("", GpsDeviceApi.setting(device, "SOS1"));
    }

    @Test
    public void aSaveWhoseRequestFailsSaysSo() {
        StudentBean child = TestServers.child("13900000003", "1004");
        DeviceSetActivity a = open(child, 1);
        type(a, R.id.hc_sos1, "13900000003");
        // The save goes through webInterface/devicenew, so failing that endpoint must give the
        // plain failure toast.
        TestServers.start().fail("webInterface/devicenew", true);
        try {
            save(a);
            assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        } finally {
            TestServers.start().fail("webInterface/devicenew", false);
        }
    }
}
