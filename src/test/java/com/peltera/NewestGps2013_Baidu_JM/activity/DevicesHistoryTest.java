/*
 * Robolectric tests of history playback. Each test makes its own device through GpsHome and fills
 * its track on HISTORY. It opens the time picker from the tracking screen's history button and
 * moves on to the next screen with GpsHome.follow. Playback moves forward over time, so checks
 * poll with waitFor until the end popup appears, then inspect the Baidu map's markers and polyline
 * and the speed and time labels.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.HISTORY;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.follow;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.latestPopup;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.popupTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
public class DevicesHistoryTest {

	@Before
	public void setUp() {
		TestServers.start();
	}
	/**
	 * Title of the end-of-playback popup, compared against popupTitle().
	 */
	private static final String END = "历史轨迹播放结束!";

	/** The history button of TrackingActivity (opened as the home screen opens it), then the time picker. */
	private static DeviceHistoryTimePickerActivity openPicker(String imei) throws Exception {
		TrackingActivity tracking = TrackingActivityTest.startTracking(imei);
		// The history button's click records the picker's intent, and follow takes it from there.
		tracking.findViewById(R.id.historyLinearLayout).performClick();
		return follow(tracking, DeviceHistoryTimePickerActivity.class);
	}

	/** Points from yesterday 10:00, one a minute, moving north-east; returns the time after the last one. */
	private static Calendar addTrack(GpsPlatform.Device d, int points) {
		// Starts one day back at 10:00. Each point adds 0.001 degrees to latitude and longitude,
		// and its speed text is 10 plus its index, so point 5 lies at 39.905, 116.405 with speed
		// 15.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		for (int i = 0; i < points; i++) {
			HISTORY.addPoint(d, c.getTime(), 39.90 + 0.001 * i, 116.40 + 0.001 * i, String.valueOf(10 + i));
			c.add(Calendar.MINUTE, 1);
		}
		// c ends one minute past the last point, for example at 10:06 after six points.
		return c;
	}

	/** The picker's "last three days", confirmed: the history screen that plays them. */
	private static DevicesHistoryActivity playLastThreeDays(String imei) throws Exception {
		DeviceHistoryTimePickerActivity picker = openPicker(imei);
		((RadioButton) picker.findViewById(R.id.deviceHistoryTimePicker_LastThreeDay)).setChecked(true);
		// With the last-three-days option checked, confirming passes that range to the history
		// screen.
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		return follow(picker, DevicesHistoryActivity.class);
	}

	/** The end notice of this screen; a screen left playing by an earlier test may show its own. */
	private static void waitForEnd(final DevicesHistoryActivity history) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matching the popup content's context to this activity picks out this screen's
				// popup.
				return END.equals(popupTitle()) && latestPopup().getContentView().getContext() == history;
			}
		});
	}

	@Test
	public void lastThreeDaysArePlayedPointByPointToTheEnd() throws Exception {
		// A device only this test uses, so its track holds just the points added here.
		GpsPlatform.Device d = GpsHome.device("865001000013011", "小华", "GT300");
		Calendar c = addTrack(d, 6);
		// A day forward from 10:06 yesterday puts the seventh point at 10:06 today.
		c.add(Calendar.DATE, 1);
		HISTORY.addPoint(d, c.getTime(), 40.0, 117.0, "1"); // today: outside the range

		final DevicesHistoryActivity history = playLastThreeDays(d.imei);
		final BaiduMap map = ((MapView) history.findViewById(R.id.deviceHistoryMapview_baidu)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two markers show that playback has started drawing.
				return map.getMarkers().size() >= 2;
			}
		});

		// pause holds the track where it is; play goes on, faster
		history.findViewById(R.id.main_title_button_right).performClick();
		// Running the main looper lets the pause take effect before the marker count is taken.
		shadowOf(Looper.getMainLooper()).idle();
		int shown = map.getMarkers().size();
		// After 900 ms of real time, a paused track must not have gained markers.
		Thread.sleep(900);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, map.getMarkers().size());
		// The second click resumes, and progress 4 on the seek bar shortens the wait for the end.
		history.findViewById(R.id.main_title_button_right).performClick();
		((SeekBar) history.findViewById(R.id.SeekBar)).setProgress(4);
		waitForEnd(history);

		List<Marker> markers = map.getMarkers();
		// Six markers, one per point in the range, with today's point left out; the last is point
		// 5 at latitude 39.905 and carries the history marker icon.
		assertEquals(6, markers.size());
		assertEquals(39.905, markers.get(5).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.historymark, markers.get(5).getIcon().getResourceId());
		Polyline line = null;
		for (Overlay o : map.getOverlays())
			if (o instanceof Polyline)
				line = (Polyline) o;
		// The polyline joins the same six points; line stays null if no Polyline overlay was
		// added.
		assertEquals(6, line.getPoints().size());
		// Both labels show the last point: speed text 15, and 10:05:00, five minutes after the
		// 10:00 start.
		assertEquals("速度：15公里/小时", ((TextView) history.findViewById(R.id.deviceHistorySpeed)).getText().toString());
		assertTrue(((TextView) history.findViewById(R.id.deviceHistoryLocationTime)).getText().toString().endsWith(" 10:05:00"));
	}

	@Test
	public void aReplayDrawsTheTrackOnce() throws Exception {
		GpsPlatform.Device d = GpsHome.device("865001000013112", "小北", "GT300");
		addTrack(d, 3);
		DevicesHistoryActivity history = playLastThreeDays(d.imei);
		waitForEnd(history);
		// The first end popup is kept, so the replay's popup can be told apart from it.
		final PopupWindow end = latestPopup();
		// Confirming closes the end popup before play is pressed again.
		end.getContentView().findViewById(R.id.confirm).performClick();

		// play after the end replays the track on a cleared map
		history.findViewById(R.id.main_title_button_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A new popup with the end title means the replay finished, and three markers
				// rather than six show the map was cleared before the track was redrawn.
				return latestPopup() != end && END.equals(popupTitle()) && latestPopup().getContentView().getContext() == history;
			}
		});
		assertEquals(3, ((MapView) history.findViewById(R.id.deviceHistoryMapview_baidu)).getMap().getMarkers().size());
	}

	@Test
	public void emptyHistoryShowsTheEndOfPlayback() throws Exception {
		// No track is added, so confirming the picker's default range plays nothing and must still
		// end with the popup and no markers.
		GpsPlatform.Device d = GpsHome.device("865001000013029", "小军", "GT300");
		DeviceHistoryTimePickerActivity picker = openPicker(d.imei);
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		DevicesHistoryActivity history = follow(picker, DevicesHistoryActivity.class);
		waitForEnd(history);
		assertEquals(0, ((MapView) history.findViewById(R.id.deviceHistoryMapview_baidu)).getMap().getMarkers().size());
		latestPopup().getContentView().findViewById(R.id.confirm).performClick();
		// Confirming the popup dismisses it.
		assertTrue(!latestPopup().isShowing());
	}

	@Test
	public void aChosenRangeIsTakenFromTheWheels() throws Exception {
		GpsPlatform.Device d = GpsHome.device("865001000013037", "小兰", "GT300");
		DeviceHistoryTimePickerActivity picker = openPicker(d.imei);
		TextView start = (TextView) picker.findViewById(R.id.deviceHistoryTimePicker_StartTime);
		TextView end = (TextView) picker.findViewById(R.id.deviceHistoryTimePicker_EndTime);
		// The start and end fields stay hidden until the custom range is chosen.
		assertEquals(View.GONE, start.getVisibility());
		((RadioButton) picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined)).setChecked(true);
		assertEquals(View.VISIBLE, start.getVisibility());

		// the wheels open on the present day
		start.performClick();
		// The test reuses this same popup content for the end field as well.
		View wheels = latestPopup().getContentView();
		((WheelView) wheels.findViewById(R.id.timepicker_hours)).setCurrentItem(6);
		((WheelView) wheels.findViewById(R.id.timepicker_minutes)).setCurrentItem(30);
		wheels.findViewById(R.id.timepicker_comfirmbtn).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Hour item 6 and minute item 30 give 06:30 on today's date.
		assertEquals(today + " 06:30", start.getText().toString());

		end.performClick();
		((WheelView) wheels.findViewById(R.id.timepicker_day)).setCurrentItem(0);
		((WheelView) wheels.findViewById(R.id.timepicker_hours)).setCurrentItem(23);
		((WheelView) wheels.findViewById(R.id.timepicker_minutes)).setCurrentItem(59);
		wheels.findViewById(R.id.timepicker_comfirmbtn).performClick();
		// Day item 0 is the first of the month: substring(0, 8) keeps the year-and-month part with
		// its trailing dash, then 01 and 23:59 are appended.
		assertEquals(today.substring(0, 8) + "01 23:59", end.getText().toString());

		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		// Confirming stores the chosen range as StartTimeStr and EndTimeStr in the globalvariable
		// preferences.
		assertEquals(today + " 06:30", picker.getSharedPreferences("globalvariable", 0).getString("StartTimeStr", ""));
		assertEquals(today.substring(0, 8) + "01 23:59", picker.getSharedPreferences("globalvariable", 0).getString("EndTimeStr", ""));
		// The final follow expects the history screen to be the activity that was started.
		follow(picker, DevicesHistoryActivity.class);
	}
}
