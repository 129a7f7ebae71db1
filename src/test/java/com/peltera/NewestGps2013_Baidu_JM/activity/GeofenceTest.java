/*
 * Drives the fence screen of the client under Robolectric against the local test servers, and
 * checks both what the map shows and what the shared fence history stores. Each test seeds a
 * device, and sometimes fences, through GpsHome, then opens the screen with openFences. openFences
 * starts TrackingActivity and its TrackingService and waits for a stored latitude before tapping
 * the fence entry. Saves and deletes are synchronised in two steps: first a new success popup,
 * then the screen's list-reload AsyncTask, which is read by reflection. The service controller is
 * kept in a field so the @After method can destroy it.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.HISTORY;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.follow;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.latestPopup;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.popupTitle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.service.TrackingService;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import wjx.server.GpsHistory;
import wjx.server.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

	@Before
	public void setUp() {
		// The platform must be running before any device is added or any screen is opened.
		TestServers.start();
	}
	/**
	 * Set by openFences and destroyed after each test; it is still null if a test fails before
	 * openFences reaches the service.
	 */
	private ServiceController<TrackingService> service;

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	/** TrackingActivity as the home screen opens it, once it has shown the device's position; then its fence button. */
	private GeoFecneMapSet openFences(String imei) throws Exception {
		TrackingActivity tracking = TrackingActivityTest.startTracking(imei);
		// Robolectric only records started services, so the service is built from the Intent
		// TrackingActivity asked for, with start flags 0 and start id 1.
		service = Robolectric.buildService(TrackingService.class, shadowOf(tracking).getNextStartedService()).create().startCommand(0, 1);
		// Latitude defaults to "" here, so a non-empty value means the service has stored the
		// device's position.
		final SharedPreferences sp = tracking.getSharedPreferences("globalvariable", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sp.getString("Latitude", "").length() > 0;
			}
		});
		tracking.findViewById(R.id.geofecneLinearLayout).performClick();
		// follow asserts that the click started GeoFecneMapSet and builds the screen from that
		// same Intent.
		GeoFecneMapSet fences = follow(tracking, GeoFecneMapSet.class);
		// Markers and the info window come from the first list load, so no test inspects the map
		// before it finishes.
		waitForLoad(fences);
		return fences;
	}

	private static void waitForLoad(final GeoFecneMapSet fences) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads the field afresh on each poll, so the condition follows whichever load
				// task the screen holds at that moment.
				return load(fences).getStatus() == AsyncTask.Status.FINISHED;
			}
		});
	}

	/** The screen's last fence-list load. */
	private static AsyncTask<?, ?, ?> load(GeoFecneMapSet fences) throws Exception {
		// Reaches a private field by name; renaming it makes every wait fail with
		// NoSuchFieldException.
		java.lang.reflect.Field f = GeoFecneMapSet.class.getDeclaredField("asyncGetGeofenceList");
		f.setAccessible(true);
		return (AsyncTask<?, ?, ?>) f.get(fences);
	}

	private static BaiduMap map(GeoFecneMapSet fences) {
		return ((MapView) fences.findViewById(R.id.geofenceMapview_baidu)).getMap();
	}

	private static Marker markerAt(GeoFecneMapSet fences, GpsHistory.Fence f) {
		// Matches by latitude only, so the fence's lat string must equal String.valueOf of the
		// marker's double, and two fences on one latitude would both return the first such marker.
		for (Marker m : map(fences).getMarkers())
			if (String.valueOf(m.getPosition().latitude).equals(f.lat))
				return m;
		throw new AssertionError("no marker for " + f.name);
	}

	/** Fills and confirms the fence form, then waits for the "saved" popup and the reload. */
	private static void saveForm(GeoFecneMapSet fences, String name, int alarmType) throws Exception {
		// Captured before confirm so the wait can tell a new popup apart from the form itself.
		final PopupWindow form = latestPopup();
		View v = form.getContentView();
		((EditText) v.findViewById(R.id.GeofecneName)).setText(name);
		((RadioButton) v.findViewById(alarmType)).setChecked(true);
		v.findViewById(R.id.confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latestPopup() != form && "操作成功".equals(popupTitle());
			}
		});
		// The success popup appears before the reload ends; markers reflect the save only once the
		// new list task has finished.
		waitForLoad(fences);
	}

	private static String info(GeoFecneMapSet fences, int id) {
		// The info window is the MapView's first child, and each field in it is a TextView found
		// by id.
		View infoView = ((MapView) fences.findViewById(R.id.geofenceMapview_baidu)).getChildAt(0);
		return ((TextView) infoView.findViewById(id)).getText().toString();
	}

	@Test
	public void fenceIsAddedListedEditedAndDeleted() throws Exception {
		// device reuses an existing IMEI, so each test uses its own IMEI to keep fence histories
		// apart.
		final GpsPlatform.Device d = GpsHome.device("865001000013045", "小强", "GT300");
		GpsHistory.Fence home = HISTORY.addFence(d, "家", d.lat + 0.01, d.lng, 200, "");
		GeoFecneMapSet fences = openFences(d.imei);
		// With one fence, its name is in the info window as soon as the list has loaded.
		assertEquals("家", info(fences, R.id.geogecneName));

		// add: a tap on the map places the new fence, the bar sets 300 m, the form names it
		map(fences).performMapClick(new LatLng(d.lat - 0.01, d.lng + 0.01));
		((SeekBar) fences.findViewById(R.id.geoFenceSeekBar)).setProgress(3);
		fences.findViewById(R.id.geoFenceAddBtn).performClick();
		saveForm(fences, "学校", R.id.OUT);
		List<GpsHistory.Fence> saved = HISTORY.fences(d);
		assertEquals(2, saved.size());
		GpsHistory.Fence school = saved.get(1);
		assertEquals("学校", school.name);
		assertEquals(300, school.radius);
		assertEquals("OUT", school.alarmType);
		// A new fence is numbered after the existing ones: with one fence present, it becomes
		// fence 2 at index 1.
		assertEquals(2, school.fenceNo);
		// This exact string form is what markerAt compares against.
		assertEquals(String.valueOf(d.lat - 0.01), school.lat);

		// listed: a marker and a circle per fence, the circle in the fence colour
		assertEquals(2, map(fences).getMarkers().size());
		int circles = 0;
		// Only Circle overlays are counted, so markers and other overlays do not affect the count
		// of two.
		for (Overlay o : map(fences).getOverlays())
			if (o instanceof Circle) {
				circles++;
				assertEquals(fences.getResources().getColor(R.color.geofencemap_circle), ((Circle) o).getFillColor());
			}
		assertEquals(2, circles);

		// edit the fence whose marker is tapped
		map(fences).performMarkerClick(markerAt(fences, school));
		assertEquals("学校", info(fences, R.id.geogecneName));
		assertEquals("围栏类型:出围栏报警", info(fences, R.id.AlarmType));
		((SeekBar) fences.findViewById(R.id.geoFenceSeekBar)).setProgress(5);
		fences.findViewById(R.id.geoFenceChangeBtn).performClick();
		// The change form opens prefilled with the tapped fence's current name.
		assertEquals("学校", ((EditText) latestPopup().getContentView().findViewById(R.id.GeofecneName)).getText().toString());
		saveForm(fences, "学校东门", R.id.IN);
		// The list is read again after the save rather than reusing the earlier fence object.
		school = HISTORY.fences(d).get(1);
		assertEquals("学校东门", school.name);
		assertEquals(500, school.radius);
		assertEquals("IN", school.alarmType);
		assertEquals("家", HISTORY.fences(d).get(0).name);

		// delete the other one
		map(fences).performMarkerClick(markerAt(fences, home));
		// The 200 m radius shows that the info window has switched to the home fence.
		assertEquals("半径:200米", info(fences, R.id.radius));
		// There is no form here, so before is whatever popup the last save left behind.
		final PopupWindow before = latestPopup();
		fences.findViewById(R.id.geoFenceDelectBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latestPopup() != before && "操作成功".equals(popupTitle());
			}
		});
		waitForLoad(fences);
		// Once the home fence is gone, the edited fence moves to index 0.
		assertEquals("学校东门", HISTORY.fences(d).get(0).name);
		assertEquals(1, map(fences).getMarkers().size());
	}

	@Test
	public void theInfoWindowShowsAgainOnceTheFirstFenceIsAdded() throws Exception {
		GpsPlatform.Device d = GpsHome.device("865001000013095", "小云", "GT300");
		GeoFecneMapSet fences = openFences(d.imei);
		map(fences).performMapClick(new LatLng(d.lat + 0.01, d.lng));
		fences.findViewById(R.id.geoFenceAddBtn).performClick();
		View form = latestPopup().getContentView();
		((EditText) form.findViewById(R.id.GeofecneName)).setText("公园");
		// The initial load task is already FINISHED, so the wait below must see a different task
		// before it checks the status.
		final AsyncTask<?, ?, ?> before = load(fences);
		form.findViewById(R.id.confirm).performClick();
		// the save reloads the list (waited for by its task, not by a popup that another screen may cover)
		final GeoFecneMapSet screen = fences;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return load(screen) != before && load(screen).getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		assertEquals(1, HISTORY.fences(d).size());
		// Tapping the marker must bring the info window back with the new fence's name, not leave
		// it hidden.
		map(fences).performMarkerClick(map(fences).getMarkers().get(0));
		View infoView = ((MapView) fences.findViewById(R.id.geofenceMapview_baidu)).getChildAt(0);
		assertEquals(View.VISIBLE, infoView.getVisibility());
		assertEquals("公园", info(fences, R.id.geogecneName));
	}

	@Test
	public void aGK306DAddsAFenceWithItsDeliveryType() throws Exception {
		// Taken from the platform's seed data, so its device type comes from there rather than
		// from GpsHome.device.
		GpsPlatform.Device d = GpsHome.PLATFORM.deviceByImei("868120000000011"); // 张小明's, a GK306D in the seed
		GeoFecneMapSet fences = openFences(d.imei);
		map(fences).performMapClick(new LatLng(d.lat + 0.01, d.lng));
		fences.findViewById(R.id.geoFenceAddBtn).performClick();
		((RadioButton) latestPopup().getContentView().findViewById(R.id.Fence_AlarmTypeTwo)).setChecked(true);
		saveForm(fences, "学校", R.id.ALL);
		assertEquals(1, HISTORY.fences(d).size());
		assertEquals("学校", HISTORY.fences(d).get(0).name);
		assertEquals("1", HISTORY.fences(d).get(0).alarmModel);
		assertEquals(1, map(fences).getMarkers().size());
	}

	@Test
	public void aDeviceTypesFenceLimitIsKept() throws Exception {
		// GT100 holds one fence: with it taken there is no add button and a tap places no new fence
		GpsPlatform.Device d = GpsHome.device("865001000013053", "小林", "GT100");
		// The one fence this type allows sits at the device's own position.
		HISTORY.addFence(d, "家", d.lat, d.lng, 500, "IN");
		GeoFecneMapSet fences = openFences(d.imei);
		assertEquals(View.GONE, fences.findViewById(R.id.geoFenceAddBtn).getVisibility());
		// A tap 0.02 degrees north must neither add a marker nor reach the history.
		map(fences).performMapClick(new LatLng(d.lat + 0.02, d.lng));
		assertEquals(1, map(fences).getMarkers().size());
		assertEquals(1, HISTORY.fences(d).size());
	}

	@Test
	public void theCarMarkerOfADeviceWithoutFencesCanBeTapped() throws Exception {
		GpsPlatform.Device d = GpsHome.device("865001000013104", "小东", "GT300");
		GeoFecneMapSet fences = openFences(d.imei);
		// The only marker is tapped; the test passes when nothing throws and no marker is added.
		map(fences).performMarkerClick(map(fences).getMarkers().get(0));
		assertEquals(1, map(fences).getMarkers().size());
	}

	@Test
	public void newFenceMapAndFenceFormOpenWithTheirExtras() throws Exception {
		GpsPlatform.Device d = GpsHome.device("865001000013061", "小静", "GT300");
		// The fence screen is opened and closed so the tracking flow has stored this device's
		// position; the new fence is expected at d.lat at the end.
		openFences(d.imei).finish();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewGeoFecneMapSetActivity.class);
		intent.putExtra("FromMark", "Add");
		intent.putExtra("GeoFenceModel", new com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel());
		NewGeoFecneMapSetActivity map = Robolectric.buildActivity(NewGeoFecneMapSetActivity.class, intent).setup().get();
		// A single tap of the add button moves the radius to 400 m.
		map.findViewById(R.id.seekbar_add_Btn).performClick();
		assertEquals("400米", ((TextView) map.findViewById(R.id.changeedText)).getText().toString());
		map.findViewById(R.id.main_title_text_right).performClick();
		NewGeoFenceChangeActivity form = follow(map, NewGeoFenceChangeActivity.class);
		((EditText) form.findViewById(R.id.GeofecneName)).setText("公园");
		form.findViewById(R.id.confirm).performClick();
		final GpsPlatform.Device dev = d;
		// There is no popup to wait on here, so the test polls the history until the fence exists.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HISTORY.fences(dev).size() == 1;
			}
		});
		// The 400 m set on the map screen is carried through the form into the saved fence.
		assertEquals(400, HISTORY.fences(d).get(0).radius);
		assertEquals(String.valueOf(d.lat), HISTORY.fences(d).get(0).lat);
	}
}
