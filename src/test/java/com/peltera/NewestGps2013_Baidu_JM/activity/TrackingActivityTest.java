/*
 * Drives the tracking map screen against the stub GPS platform of GpsTestServer. startTracking
 * logs in with an IMEI as the user name and waits for the device's preferences. runTrackingService
 * takes the service intent the screen started and runs it until the map shows a marker and an
 * address. The service controller is kept in a field and destroyed after each test. The tests
 * cover the drawn broadcast, zoom and map type, following, navigation, locate-now commands and
 * answers, and an unknown account. Device fields such as dataType and answers are shared with
 * later tests, so tests that change them restore them in finally.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.IMEI;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.IMEI_BD309;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.PLATFORM;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.device;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.location.LocationClient;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.service.TrackingService;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import wjx.server.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
// the GPS module needs nothing of the host's Application, WjxApp
public class TrackingActivityTest {

	@Before
	public void setUp() {
		TestServers.start();
	}
	/**
	 * Set only by runTrackingService; it stays null in tests that never run the service, hence the
	 * null check in stopService.
	 */
	private ServiceController<TrackingService> service;

	/** TrackingActivity as the home screen's toJimi starts it, logged in with the device list loaded. */
	static TrackingActivity startTracking(final String imei) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingActivity.class);
		// The IMEI is given as the user name, with a fixed password.
		intent.putExtra("userName", imei);
		intent.putExtra("password", "123456");
		final TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class, intent).setup().get();
		final SharedPreferences sp = activity.getSharedPreferences("globalvariable", 0);
		// For an IMEI not on the platform, device returns null and the wait is skipped.
		// unknownImeiShowsTheLoginStateAndCloses relies on this.
		if (device(imei) != null)
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return sp.getInt("DeviceID", -1) == device(imei).id && device(imei).type.equals(sp.getString("DeviceType", ""));
				}
			});
		return activity;
	}

	/** Runs the TrackingService that the screen started until its first broadcast has been drawn. */
	private BaiduMap runTrackingService(TrackingActivity activity) throws Exception {
		// getNextStartedService takes the intent off the queue. The assertion confirms the screen
		// started TrackingService and not some other service.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		// The service is created and sent one start command with flags 0 and startId 1, as the
		// system would do for a first start.
		service = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1);
		final BaiduMap map = ((MapView) activity.findViewById(R.id.trackingMapview_baidu)).getMap();
		final TextView address = (TextView) activity.findViewById(R.id.trackingLocationAddress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: a marker alone does not show that the address lookup
				// has also come back.
				return !map.getMarkers().isEmpty() && address.getText().length() > 0;
			}
		});
		return map;
	}

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	@Test
	public void trackingShowsTheChildsDeviceFromTheServiceBroadcast() throws Exception {
		GpsPlatform.Device d = device(IMEI);
		TrackingActivity activity = startTracking(IMEI);
		SharedPreferences sp = activity.getSharedPreferences("globalvariable", 0);
		assertEquals("小明", sp.getString("DeviceName", ""));

		BaiduMap map = runTrackingService(activity);
		// The first marker is the one the broadcast drew for the device; its position and online
		// icon are compared below.
		Marker marker = map.getMarkers().get(0);
		assertEquals(d.lat, marker.getPosition().latitude, 1e-9);
		assertEquals(d.lng, marker.getPosition().longitude, 1e-9);
		assertEquals(R.drawable.trackingonline, marker.getIcon().getResourceId());
		assertEquals(GpsPlatform.address(d.lat, d.lng), ((TextView) activity.findViewById(R.id.trackingLocationAddress)).getText().toString());
		MapView mapView = (MapView) activity.findViewById(R.id.trackingMapview_baidu);
		// The status popup is read as the map view's first child.
		View popup = mapView.getChildAt(0);
		assertEquals("电量:85%", ((TextView) popup.findViewById(R.id.maploc_popcarstatus_power)).getText().toString());
		assertEquals("状态:静止", ((TextView) popup.findViewById(R.id.maploc_popcarstatus_status)).getText().toString());
		assertEquals("精确定位", ((TextView) activity.findViewById(R.id.Location_Type)).getText().toString());
	}

	@Test
	public void theDeviceStatusTabsReleaseTheirReceiverWhenClosed() {
		// The screen is set up and then destroyed; after that, no registered receiver may be its
		// RefreshReceiver.
		Robolectric.buildActivity(DeviceStatusTabhostActivity.class).setup().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver instanceof DeviceStatusTabhostActivity.RefreshReceiver);
	}

	@Test
	public void unknownImeiShowsTheLoginStateAndCloses() throws Exception {
		// An IMEI that is not on the platform; the screen must show a toast and close by itself.
		final TrackingActivity activity = startTracking("865001999999999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomMapTypeFollowAndNavigation() throws Exception {
		GpsPlatform.Device d = device(IMEI);
		// Sets the phone's own location, which the Me button and the navigation origin use below.
		LocationClient.setPosition(39.95, 116.30, 20);
		TrackingActivity activity = startTracking(IMEI);
		BaiduMap map = runTrackingService(activity);

		// The map starts at zoom 16. Each zoom button changes it by 1: 16 + 1 = 17, then 17 − 2 =
		// 15.
		assertEquals(16f, map.getMapStatus().zoom, 0);
		activity.findViewById(R.id.fangda).performClick();
		assertEquals(17f, map.getMapStatus().zoom, 0);
		activity.findViewById(R.id.suoxiao).performClick();
		activity.findViewById(R.id.suoxiao).performClick();
		assertEquals(15f, map.getMapStatus().zoom, 0);

		activity.findViewById(R.id.maptypechangeImageView).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		activity.findViewById(R.id.maptypechangeImageView).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

		activity.findViewById(R.id.Me_ImageView).performClick();
		// Runs posted work on the main looper so the location update is applied before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isMyLocationEnabled());
		assertEquals(39.95, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(39.95, map.getLocationData().latitude, 1e-9);

		// The Kids button turns off my-location and centres the map on the device.
		activity.findViewById(R.id.Kids_ImageView).performClick();
		assertEquals(false, map.isMyLocationEnabled());
		assertEquals(d.lat, map.getMapStatus().target.latitude, 1e-9);

		// precise fix of an online device: navigation from the phone to the device (web, no map app here)
		activity.findViewById(R.id.Tool_Image).performClick();
		Intent navi = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		String uri = navi.getData().toString();
		// 116.30 appears as 116.3 because a double turns into its shortest text. The base URL is
		// the wjx.server property.
		assertTrue(uri, uri.startsWith(System.getProperty("wjx.server") + "direction?origin=latlng:39.95,116.3|"));
		assertTrue(uri, uri.contains("destination=latlng:" + d.lat + "," + d.lng + "|"));
	}

	private static PopupWindow confirmLocate(TrackingActivity activity) {
		// Clicks the locate button, takes the latest popup as the confirm dialog, checks its title
		// and confirms it. The dialog is returned so a later popup can be told apart from it.
		activity.findViewById(R.id.immediately_locateImageView).performClick();
		PopupWindow dialog = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("立即定位", ((TextView) dialog.getContentView().findViewById(R.id.dialog_title)).getText().toString());
		dialog.getContentView().findViewById(R.id.confirm).performClick();
		return dialog;
	}

	private static String waitForResultPopup(final PopupWindow locate) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the latest popup is no longer the confirm dialog, then reads the new
				// popup's title.
				return shadowOf(app).getLatestPopupWindow() != locate;
			}
		});
		return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_title)).getText().toString();
	}

	@Test
	public void locateNowSendsCommand27AndShowsTheDevicesAnswer() throws Exception {
		GpsPlatform.Device d = device(IMEI);
		// dataType starts at 2 so the check at the end can show the screen changed it to 1.
		// finally restores it, because the device is shared.
		d.dataType = 2;
		try {
			TrackingActivity activity = startTracking(IMEI);
			String answer = waitForResultPopup(confirmLocate(activity));
			List<GpsPlatform.Command> sent = PLATFORM.commands(d);
			GpsPlatform.Command last = sent.get(sent.size() - 1);
			assertEquals(27, last.type);
			// The first parameter of command 27 is expected to be "5".
			assertEquals("5", last.params[0]);
			assertEquals("GPS定位正在打开中\n" + last.answer, answer);
			assertEquals(1, d.dataType);
		} finally {
			d.dataType = 1;
		}
	}

	@Test
	public void locateNowOnBd309SendsCommand199() throws Exception {
		GpsPlatform.Device d = device(IMEI_BD309);
		TrackingActivity activity = startTracking(IMEI_BD309);
		waitForResultPopup(confirmLocate(activity));
		List<GpsPlatform.Command> sent = PLATFORM.commands(d);
		// For the BD309 device, the command type is 199 instead of 27.
		assertEquals(199, sent.get(sent.size() - 1).type);
	}

	@Test
	public void locateNowWithoutAnAnswerShowsNoDeviceReturn() throws Exception {
		GpsPlatform.Device d = device(IMEI);
		// The platform is told not to answer this device; finally turns answers back on.
		d.answers = false;
		// the screen polls GetResponse 12 times 5 s apart: run its tasks on threads whose sleeps are cut short
		final java.util.List<Thread> threads = new java.util.concurrent.CopyOnWriteArrayList<Thread>();
		// Each task gets its own thread, which is kept in the list so the wait below can interrupt
		// it.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				Thread t = new Thread(r);
				threads.add(t);
				t.start();
			}
		});
		try {
			TrackingActivity activity = startTracking(IMEI);
			final PopupWindow locate = confirmLocate(activity);
			final Application app = RuntimeEnvironment.getApplication();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (Thread t : threads)
						t.interrupt();
					return shadowOf(app).getLatestPopupWindow() != locate;
				}
			});
			assertEquals(activity.getString(R.string.nodevicereturn),
					((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_title)).getText().toString());
		} finally {
			d.answers = true;
			// Restores Robolectric's AsyncTask executor; the next setUp sets the thread pool again
			// through TestServers.start.
			ShadowPausedAsyncTask.reset();
		}
	}
}
