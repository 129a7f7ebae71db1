/*
 * Robolectric tests of DeviceDetailActivity. Each test opens it from the tracking screen's detail
 * button and waits for the device's details to arrive from the GPS platform. Edits are then saved
 * and checked against the platform's Device fields, the globalvariable preferences and the result
 * toasts. The failure cases are a blank name and an unknown device id.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.IMEI_DETAIL;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.device;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

	@Before
	public void setUp() {
		TestServers.start();
	}

	/** DeviceDetailActivity as the tracking screen's (hidden) detail button opens it, with its details loaded. */
	private static DeviceDetailActivity openDetail() throws Exception {
		TrackingActivity tracking = TrackingActivityTest.startTracking(IMEI_DETAIL);
		// The flag is written before the detail activity is built, so it is already in place when
		// that activity starts.
		tracking.getSharedPreferences("globalvariable", 0).edit().putInt("IsCarDevice", 1).commit();
		return Robolectric.buildActivity(DeviceDetailActivity.class, openFromInfoView(tracking)).setup().get();
	}

	private static Intent openFromInfoView(TrackingActivity tracking) throws Exception {
		// The button is taken from TrackingActivity's private field by reflection instead of by
		// view id.
		java.lang.reflect.Field f = TrackingActivity.class.getDeclaredField("carDetailesBtn");
		f.setAccessible(true);
		((android.view.View) f.get(tracking)).performClick();
		// Robolectric records the started intent instead of launching it, and the caller builds
		// the activity from it.
		Intent intent = shadowOf(tracking).getNextStartedActivity();
		assertEquals(DeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String toastAfter(final DeviceDetailActivity detail, int view) throws Exception {
		// Clearing toasts first makes the wait below see only a toast raised by this click, not an
		// older one.
		ShadowToast.reset();
		detail.findViewById(view).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// Returns the first toast text seen after the click, for the caller to compare with the
		// expected message.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailsAreShownEditedAndSaved() throws Exception {
		final GpsPlatform.Device d = device(IMEI_DETAIL);
		// The car number is set on the platform before opening, so the loaded details must show
		// it.
		d.carNum = "京A12345";
		final DeviceDetailActivity detail = openDetail();
		final TextView imei = (TextView) detail.findViewById(R.id.devicedetail_deviceimei_content);
		// The IMEI text filling in marks the load as done; the other fields are read only after
		// that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return imei.getText().toString().equals(d.imei);
			}
		});
		assertEquals("小丽", ((EditText) detail.findViewById(R.id.devicedetail_devicename_content)).getText().toString());
		assertEquals("京A12345", ((EditText) detail.findViewById(R.id.devicedetail_carnumber_content)).getText().toString());
		assertEquals(d.type, ((TextView) detail.findViewById(R.id.devicedetail_devicetype_content)).getText().toString());

		((EditText) detail.findViewById(R.id.devicedetail_devicename_content)).setText(" 小丽的手表 ");
		((EditText) detail.findViewById(R.id.devicedetail_cellphone_content)).setText("13800000000");
		// The name was typed with spaces around it, so the platform and the DeviceName preference
		// must both hold it trimmed.
		assertEquals("设备信息修改成功！", toastAfter(detail, R.id.changeText));
		assertEquals("小丽的手表", d.name);
		assertEquals("13800000000", d.cellPhone);
		assertEquals("小丽的手表", detail.getSharedPreferences("globalvariable", 0).getString("DeviceName", ""));
	}

	@Test
	public void savingFailsWithoutANameAndForAnUnknownDevice() throws Exception {
		final DeviceDetailActivity detail = openDetail();
		final EditText name = (EditText) detail.findViewById(R.id.devicedetail_devicename_content);
		// Waits for the loaded name before blanking it, so the load cannot overwrite the blank
		// value.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		// A name made only of spaces makes the save fail.
		name.setText("  ");
		assertEquals("设备信息修改失败！", toastAfter(detail, R.id.changeText));

		// DeviceID is pointed at 9999, an id the test expects the platform not to know.
		detail.getSharedPreferences("globalvariable", 0).edit().putInt("DeviceID", 9999).commit();
		Intent again = new Intent(detail, DeviceDetailActivity.class);
		// The activity is only created, not resumed. The right title button must raise the
		// device-missing toast, and saving must raise its own variant ending in an exclamation
		// mark.
		final DeviceDetailActivity unknown = Robolectric.buildActivity(DeviceDetailActivity.class, again).create().get();
		assertEquals("设备不存在", toastAfter(unknown, R.id.main_title_button_right));
		((EditText) unknown.findViewById(R.id.devicedetail_devicename_content)).setText("某设备");
		assertEquals("设备不存在！", toastAfter(unknown, R.id.changeText));
	}
}
