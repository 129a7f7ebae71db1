/*
 * Exercises each device-setting screen reached from JiMiOrderSetActivity under Robolectric, with a
 * fresh device on the settings server for every test. open stores the device in the globalvariable
 * preferences and taps the list entry by its text. It then checks the TitleText and DeviceType
 * extras, builds the started screen and waits for its progress dialog to close. Tests check the
 * controls set from the device's stored settings, change them, and call confirm, which returns the
 * title of the new result popup; stored settings and the platform's command list are then read
 * back. The last tests cover an offline device, an unknown device id and an unreachable server.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;

/**
 * The setting screens, each opened from JiMiOrderSetActivity as TrackingActivity opens it (no extras,
 * the device in the "globalvariable" preferences): each shows the device's current value, sends a
 * changed one and shows the device's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class JiMiOrderSetActivityTest {

	/**
	 * Some tests replace this before calling open, because open reads its id and type.
	 */
	private GpsPlatform.Device device;

	@Before
	public void setUp() {
		TestServers.start();
		// A new GT300 device per test gives default settings and an empty command list.
		device = SettingsServer.newDevice("GT300");
	}

	// ---- helpers ----

	/** Opens the list as TrackingActivity does, taps the entry and starts the screen it asks for. */
	private Activity open(String entry) throws Exception {
		// commit writes synchronously, so the list screen reads this device when it is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putInt("DeviceID", device.id).putString("DeviceType", device.type).commit();
		Activity list = Robolectric.buildActivity(JiMiOrderSetActivity.class, new Intent()).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.checkingListView);
		// position stays -1 if this device type has no such entry; if the text repeats, the last
		// match wins.
		int position = -1;
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
			if (entry.equals(listView.getAdapter().getItem(i)))
				position = i;
		assertTrue(entry, position >= 0);
		// A row view is built and passed as the clicked view, with the position also used as the
		// row id.
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(entry, intent.getStringExtra("TitleText"));
		assertEquals(device.type, intent.getStringExtra("DeviceType"));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Screens fetch their current value from the platform behind a progress dialog, so the
		// controls are only meaningful after it closes.
		waitUntilIdle();
		return activity;
	}

	/** Waits until the progress dialog the screen shows while it talks to the platform is gone. */
	private static void waitUntilIdle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A null dialog means none was ever shown, which counts as idle.
				return d == null || !d.isShowing();
			}
		});
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps confirm and returns the text of the popup that ends the send (the device's answer or a failure). */
	private static String confirm(Activity a) throws Exception {
		// Captured before the click so an older popup cannot end the wait.
		final PopupWindow before = latestPopup();
		click(a, R.id.confirmText);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = latestPopup();
				return p != null && p != before && p.isShowing();
			}
		});
		// The progress dialog is waited out as well, so the next step starts from an idle screen.
		waitUntilIdle();
		PopupWindow p = latestPopup();
		String text = ((TextView) p.getContentView().findViewById(R.id.dialog_title)).getText().toString();
		// Dismissed so it is no longer showing when the next step runs.
		p.dismiss();
		return text;
	}

	private String setting(String name) {
		// Reads the value the settings store now holds for this device under that name.
		return wjx.server.GpsSettings.setting(device, name);
	}

	private int commandCount() {
		// A count of 0 shows that a refused input sent no command.
		return SettingsServer.PLATFORM.commands(device).size();
	}

	private static int imageOf(Activity a, int id) {
		// Compares the resource id the switch image was created from, because drawables themselves
		// do not compare by resource.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// ---- one test per setting screen ----

	@Test
	public void timingLocation_showsSendsKeepsTheChoiceAndChecksNoneForAnIntervalWithoutAButton() throws Exception {
		Activity a = open("定时定位");
		assertTrue(checked(a, R.id.radioButton6)); // 30 min
		click(a, R.id.radioButton4); // 10 min
		// A second confirm without a new pick sends the same 10 again.
		assertEquals("设置成功", confirm(a));
		assertEquals("10", setting("TimingSet"));
		assertEquals("设置成功", confirm(a));
		assertEquals("10", setting("TimingSet"));
		// 40 has no button on this screen, so none is checked, and confirm shows a toast instead
		// of sending.
		device.settings.put("TimingSet", "40"); // as 定位间隔 sets it
		a = open("定时定位");
		click(a, R.id.confirmText);
		assertEquals("请选择定时定位!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timingLocationNew_secondConfirmSendsTheSameInterval() throws Exception {
		Activity a = open("定位间隔");
		assertTrue(checked(a, R.id.radioButton1)); // 30
		click(a, R.id.radioButton5); // 40
		assertEquals("设置成功", confirm(a));
		assertEquals("40", setting("TimingSet"));
		confirm(a);
		assertEquals("40", setting("TimingSet"));
	}

	@Test
	public void gpsLbsUpload_eachTabSendsItsOwnIntervalAndKeepsItOnASecondConfirm() throws Exception {
		// LBS 5 is set so that its button is checked, while GPS keeps its default of 60.
		device.settings.put("LBSTimer", "5");
		Activity a = open("GPS/LBS上传间隔");
		assertTrue(checked(a, R.id.radioButton5)); // GPS 60 s
		assertTrue(checked(a, R.id.radioButton55)); // LBS 5
		assertEquals("设置成功", confirm(a)); // no new pick on either tab
		assertEquals("60", setting("GPSTimer"));
		click(a, R.id.lbs);
		assertEquals("设置成功", confirm(a));
		assertEquals("5", setting("LBSTimer"));
		click(a, R.id.gps);
		click(a, R.id.radioButton2); // GPS 20 s
		assertEquals("设置成功", confirm(a));
		assertEquals("20", setting("GPSTimer"));
		confirm(a);
		assertEquals("20", setting("GPSTimer"));
	}

	@Test
	public void gpsLbsUpload_intervalsWithoutAButtonCheckNone() throws Exception {
		// Neither 45 nor 7 has a button, so no button is checked on either tab.
		device.settings.put("GPSTimer", "45");
		device.settings.put("LBSTimer", "7");
		Activity a = open("GPS/LBS上传间隔");
		assertFalse(checked(a, R.id.radioButton5));
		assertFalse(checked(a, R.id.radioButton55));
	}

	@Test
	public void lbsGpsTime_sendsTheLbsPanelValue() throws Exception {
		Activity a = open("LBS/GPS上传设置");
		assertTrue(checked(a, R.id.radio10M));
		click(a, R.id.radio5M);
		assertEquals("设置成功", confirm(a));
		assertEquals("5", setting("LBSTimer"));
		// Only the LBS value changes; GPS stays at its default of 60.
		assertEquals("60", setting("GPSTimer"));
	}

	@Test
	public void shutdownLimit_invertedValueIsSentAgainOnASecondConfirm() throws Exception {
		Activity a = open("关机限制");
		// The display is inverted: stored 0 checks the second button, and the first button stores
		// 1.
		assertTrue(checked(a, R.id.radioButton2)); // ShutdownSet 0
		click(a, R.id.radioButton1);
		assertEquals("设置成功", confirm(a));
		assertEquals("1", setting("ShutdownSet"));
		confirm(a);
		assertEquals("1", setting("ShutdownSet"));
	}

	@Test
	public void ringMode_showsAndSends() throws Exception {
		// Stored 1 checks radioButton2 and radioButton3 stores 2, so the stored value is one less
		// than the button's number.
		device.settings.put("TinkleSet", "1");
		Activity a = open("铃声模式");
		assertTrue(checked(a, R.id.radioButton2));
		click(a, R.id.radioButton3);
		assertEquals("设置成功", confirm(a));
		assertEquals("2", setting("TinkleSet"));
	}

	@Test
	public void ring_mapsTheButtonToTheRingNumberOnEveryConfirm() throws Exception {
		Activity a = open("铃声选择");
		assertTrue(checked(a, R.id.radioButton1)); // ring 1
		// Here the second button stores ring 3, not 2.
		click(a, R.id.radioButton2); // ring 3
		assertEquals("设置成功", confirm(a));
		assertEquals("3", setting("SelectTinkle"));
		confirm(a);
		assertEquals("3", setting("SelectTinkle"));
	}

	/** The five alert screens: switch and type read as "ON|OFF,type" and sent with their command. */
	private void alert(String entry, String name) throws Exception {
		// "ON,1" shows the open image and checks radioButton2; closeBtn with radioButton1 then
		// stores "OFF,0".
		device.settings.put(name, "ON,1");
		Activity a = open(entry);
		assertEquals(R.drawable.openbtn, imageOf(a, R.id.openBtn));
		assertTrue(checked(a, R.id.radioButton2));
		click(a, R.id.closeBtn);
		click(a, R.id.radioButton1);
		// The entry is the assertion message, which names the alert screen that failed.
		assertEquals(entry, "设置成功", confirm(a));
		assertEquals(entry, "OFF,0", setting(name));
	}

	@Test
	public void changeCardAlert() throws Exception {
		alert("换卡提醒", "ChangeCard");
	}

	@Test
	public void lowPowerAlert() throws Exception {
		alert("低电提醒", "LowPower");
	}

	@Test
	public void blindZoneAlert() throws Exception {
		alert("盲区提醒", "BlindZone");
	}

	@Test
	public void powerOnAlert() throws Exception {
		alert("开机提醒", "PowerOn");
	}

	@Test
	public void powerOffAlert() throws Exception {
		alert("关机提醒", "PowerOff");
	}

	@Test
	public void sosAlarm_swapsModes2And3OnEveryConfirm() throws Exception {
		Activity a = open("SOS报警设置");
		assertEquals(R.drawable.openbtn, imageOf(a, R.id.openBtn));
		assertTrue(checked(a, R.id.radioButton2)); // mode 1
		click(a, R.id.radioButton3); // third button = mode 3
		assertEquals("设置成功", confirm(a));
		// The SOSAlarm switch is not touched, so it keeps its stored 1.
		assertEquals("3", setting("SOSAlarmMode"));
		confirm(a);
		assertEquals("3", setting("SOSAlarmMode"));
		assertEquals("1", setting("SOSAlarm"));
	}

	@Test
	public void sosAlarmOfAGK306D_readsAndSendsTheCallCount() throws Exception {
		device = SettingsServer.PLATFORM.deviceByImei("868120000000011"); // 张小明's, a GK306D in the seed
		// The second field 3 checks radioButton3 and the third field 3 checks radio3; after radio1
		// only the third field becomes 1.
		device.settings.put("114", "1,3,3");
		Activity a = open("SOS报警设置");
		assertTrue(checked(a, R.id.radioButton3)); // mode 3
		assertTrue(checked(a, R.id.radio3)); // three calls
		ShadowDialog.getLatestDialog().cancel(); // cancels every task
		// Runs the main-looper work queued by the cancel before the radio is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.radio1);
		assertEquals("设置成功", confirm(a));
		assertEquals("1,3,1", setting("114"));
	}

	@Test
	public void sosAlarm306D_asksForTheCallCountThenSendsWithTheSetCode() throws Exception {
		// The third field 0 means no call count is chosen, so confirm refuses with a toast and
		// sends nothing.
		device.settings.put("114", "1,1,0");
		Activity a = open("SOS报警设置(GK306D)");
		assertTrue(checked(a, R.id.closeBtn)); // switch 1 is shown as close here
		assertTrue(checked(a, R.id.radioButton2));
		click(a, R.id.confirmText); // no call count chosen
		assertEquals("请选择报警拨打次数！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, commandCount());
		click(a, R.id.openBtn);
		click(a, R.id.radioButton4);
		click(a, R.id.radio3);
		// openBtn stores 0 in the first field, the inverse of the display, while radioButton4 and
		// radio3 store 3 and 3, giving "0,3,3".
		assertEquals("设置成功", confirm(a));
		List<GpsPlatform.Command> sent = SettingsServer.PLATFORM.commands(device);
		assertEquals(119, sent.get(sent.size() - 1).type);
		assertEquals("0,3,3", setting("114"));
	}

	@Test
	public void speedAlarm_showsSendsAndRefusesOutOfRange() throws Exception {
		// The third and fourth fields fill the two boxes; 601 and 256 are refused, while 60 and
		// 100 with radioButton2 store "1,1,60,100".
		device.settings.put("53", "1,0,30,80");
		Activity a = open("超速报警");
		assertEquals("30", ((EditText) a.findViewById(R.id.timeEditText)).getText().toString());
		assertEquals("80", ((EditText) a.findViewById(R.id.kilometerEditText)).getText().toString());
		type(a, R.id.timeEditText, "601");
		click(a, R.id.confirmText);
		assertEquals("请填写正确的数值", ShadowToast.getTextOfLatestToast());
		type(a, R.id.timeEditText, "60");
		type(a, R.id.kilometerEditText, "256");
		// Reset so this assertion cannot pass on the toast left by the first refusal.
		ShadowToast.reset();
		click(a, R.id.confirmText);
		assertEquals("请填写正确的数值", ShadowToast.getTextOfLatestToast());
		assertEquals(0, commandCount());
		type(a, R.id.kilometerEditText, "100");
		click(a, R.id.radioButton2);
		assertEquals("设置成功", confirm(a));
		assertEquals("1,1,60,100", setting("53"));
	}

	@Test
	public void vibrationAlarm_restoresTheThirdModeAndSends() throws Exception {
		// Stored 2 checks radioButton3 and radioButton1 stores 0, so the value is the button's
		// number minus one.
		device.settings.put("85", "1,2");
		Activity a = open("震动报警");
		assertTrue(checked(a, R.id.radioButton3));
		click(a, R.id.radioButton1);
		assertEquals("设置成功", confirm(a));
		assertEquals("1,0", setting("85"));
	}

	@Test
	public void trackingMode_showsSendsAndRefusesOutOfRange() throws Exception {
		// The second field fills the interval box; interval 4 and duration 28801 are refused,
		// while 60 and 1200 are stored as "1,60,1200".
		device.settings.put("129", "1,30,600");
		Activity a = open("追踪模式");
		assertEquals("30", ((EditText) a.findViewById(R.id.JianGe_EditText)).getText().toString());
		type(a, R.id.JianGe_EditText, "4");
		click(a, R.id.confirmText);
		assertEquals("请填写正确的数值!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.JianGe_EditText, "60");
		type(a, R.id.ChiXu_EditText, "28801");
		ShadowToast.reset();
		click(a, R.id.confirmText);
		assertEquals("请填写正确的数值!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, commandCount());
		type(a, R.id.ChiXu_EditText, "1200");
		assertEquals("设置成功", confirm(a));
		assertEquals("1,60,1200", setting("129"));
	}

	@Test
	public void trackingMode_refusesANumberTooLongForAnInt() throws Exception {
		device.settings.put("129", "1,30,600");
		Activity a = open("追踪模式");
		// Eleven digits exceed the int maximum of 2147483647, and the screen must answer with the
		// same toast instead of failing.
		type(a, R.id.JianGe_EditText, "99999999999");
		click(a, R.id.confirmText);
		assertEquals("请填写正确的数值!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, commandCount());
	}

	@Test
	public void operatingMode_showsSendsAndRefusesOutOfRange() throws Exception {
		Activity a = open("工作模式");
		// With nothing stored, the box shows 60.
		assertEquals("60", ((EditText) a.findViewById(R.id.Operatingmode_EditText)).getText().toString());
		click(a, R.id.closeBtn); // timed wake-up, 1..744
		type(a, R.id.Operatingmode_EditText, "745");
		click(a, R.id.confirmText);
		assertEquals("请填写正确数值", ShadowToast.getTextOfLatestToast());
		assertEquals(0, commandCount());
		type(a, R.id.Operatingmode_EditText, "24");
		assertEquals("设置成功", confirm(a));
		// Timed wake-up stores mode 2 ahead of the value, so 24 becomes "2,24".
		assertEquals("2,24", setting("124"));
	}

	@Test
	public void referenceTime_showsPicksAndSends() throws Exception {
		Activity a = open("基准时间");
		TextView time = (TextView) a.findViewById(R.id.TimeScope_TextView);
		assertEquals("08:00", time.getText().toString());
		time.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's callback run before the text is read; 9 and 5 come out zero-padded as
		// "09:05".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("09:05", time.getText().toString());
		assertEquals("设置成功", confirm(a));
		assertEquals("09:05", setting("130"));
	}

	/** Opens one of the family-number popups from the list and confirms it; returns the device's answer. */
	private String family(Activity a, int position, String number1, boolean deleteSlot1) throws Exception {
		ListView listView = (ListView) a.findViewById(R.id.checkingListView);
		// The position selects the popup: 0 sets a number, 1 deletes one and 2 queries them, as
		// the test below uses it.
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		View popup = latestPopup().getContentView();
		if (number1 != null)
			((EditText) popup.findViewById(R.id.familynumber1)).setText(number1);
		if (deleteSlot1)
			popup.findViewById(R.id.delnumber1).performClick();
		final PopupWindow before = latestPopup();
		popup.findViewById(R.id.confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = latestPopup();
				return p != before && p.isShowing();
			}
		});
		waitUntilIdle();
		PopupWindow p = latestPopup();
		String text = ((TextView) p.getContentView().findViewById(R.id.dialog_title)).getText().toString();
		p.dismiss();
		return text;
	}

	@Test
	public void familyNumbers_addDeleteAndQuery() throws Exception {
		Activity a = open("亲情号码设置");
		assertEquals("亲情号码设置成功", family(a, 0, "13800000001", false));
		assertEquals("13800000001", setting("FamilyNumber1"));
		// The query reports slot 1's number and an empty slot 2.
		assertEquals("亲情号码1:13800000001,亲情号码2:", family(a, 2, null, false));
		assertEquals("亲情号码删除成功", family(a, 1, null, true));
		// Deleting slot 1 leaves its stored number empty.
		assertEquals("", setting("FamilyNumber1"));
	}

	// ---- failures ----

	@Test
	public void offlineDevice_showsTheOfflineMessageAndNoCommandIsKept() throws Exception {
		// Status 0 makes the device offline; the sends are refused, no command is kept and
		// TimingSet keeps its default of 30.
		device.status = 0;
		Activity timing = open("定时定位");
		click(timing, R.id.radioButton4);
		assertEquals("设备不在线!", confirm(timing));
		Activity sos306D = open("SOS报警设置(GK306D)");
		assertEquals("设备不在线!", confirm(sos306D));
		assertEquals(0, commandCount());
		assertEquals("30", setting("TimingSet"));
	}

	@Test
	public void unknownDevice_showsTheInvalidDeviceMessage() throws Exception {
		// Never added to the platform, so id 99999 is unknown to the server.
		device = new GpsPlatform.Device();
		device.id = 99999;
		Activity a = open("铃声模式");
		click(a, R.id.radioButton1);
		assertEquals("DeviceID无效", confirm(a));
	}

	@Test
	public void alertLoadWithoutNetwork_showsTheErrorAndClosesTheProgressDialog() throws Exception {
		String server = System.getProperty("wjx.server");
		// Binding port 0 and then closing the socket yields a loopback port with no listener, so
		// connections to it fail.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("wjx.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		try {
			open("换卡提醒"); // waits until the progress dialog is gone
			assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally so later tests reach the running server again.
			System.setProperty("wjx.server", server);
		}
	}
}
