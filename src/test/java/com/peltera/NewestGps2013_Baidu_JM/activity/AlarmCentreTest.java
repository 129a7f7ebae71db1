/*
 * Robolectric tests of the alarm centre opened from TrackingActivity. Each test opens it through a
 * tracking-screen button, reads the centre's tab intents and starts each tab activity by hand. It
 * then polls with waitFor while the screens' requests reach the GPS platform, and checks results
 * both on screen and in PLATFORM's stored alarms and commands.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.IMEI_ALARMS;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.IMEI_BD309;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.PLATFORM;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.device;
import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
public class AlarmCentreTest {

	@Before
	public void setUp() {
		// PLATFORM and its devices are static and shared across the JVM, so each test adds its own
		// alarms instead of relying on a clean state.
		TestServers.start();
	}

	/** The alarm centre as TrackingActivity opens it (the given button), started. */
	private static JiMiWarmTabhostActivity openAlarmCentre(String imei, int button) throws Exception {
		// The button's click does not launch anything under Robolectric; the started intent is
		// recorded and read back below.
		TrackingActivity tracking = TrackingActivityTest.startTracking(imei);
		tracking.findViewById(button).performClick();
		Intent intent = shadowOf(tracking).getNextStartedActivity();
		assertEquals(JiMiWarmTabhostActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(JiMiWarmTabhostActivity.class, intent).setup().get();
	}

	/** The intents of the centre's tabs (Robolectric's TabHost keeps the tabs without starting them). */
	private static List<Intent> tabIntents(JiMiWarmTabhostActivity centre) {
		// tabSpecs is a private field of Robolectric's TabHost shadow, read by reflection; the
		// tests pick tabs by their position in this list.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(centre.getTabHost()), "tabSpecs");
		List<Intent> intents = new ArrayList<Intent>();
		for (TabHost.TabSpec spec : specs)
			intents.add(shadowOf(spec).getContentAsIntent());
		return intents;
	}

	/** The activity of a tab, started as the TabHost starts it. */
	@SuppressWarnings("unchecked")
	private static Activity startTab(Intent tab) throws Exception {
		// The activity class comes from the intent's component name, so each tab is built as its
		// own intent names it.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(tab.getComponent().getClassName()), tab).setup().get();
	}

	private static ListView waitForRows(Activity tab, int rows) throws Exception {
		// Waits for exactly that many data rows.
		return waitForRows(tab, rows, rows);
	}

	/** Waits until the tab's list holds from min to max rows, the footer aside. */
	private static ListView waitForRows(final Activity tab, final int min, final int max) throws Exception {
		final ListView list = (ListView) tab.findViewById(R.id.warmList_ListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Footer views are subtracted so only alarm rows count.
				int rows = list.getCount() - list.getFooterViewsCount();
				return rows >= min && rows <= max;
			}
		});
		return list;
	}

	@Test
	public void alarmsArePagedAndAnUntreatedOneIsMarkedHandled() throws Exception {
		// Ten alarms of type 7 and a newest of type 5 push this device past the 10 rows the first
		// wait accepts.
		GpsPlatform.Device d = device(IMEI_ALARMS);
		for (int i = 0; i < 10; i++)
			PLATFORM.addAlarm(d, 7, "学校门口");
		final GpsPlatform.Alarm newest = PLATFORM.addAlarm(d, 5, "家附近");
		// The untreated count is taken from the platform, so it includes the alarms from
		// GpsTestServer's setup; it is the number of rows the untreated tab must end with.
		int untreated = 0;
		for (GpsPlatform.Alarm a : d.alarms)
			if (!a.processed)
				untreated++;

		// the hidden button of the tracking screen leads to the alarm centre too
		JiMiWarmTabhostActivity centre = openAlarmCentre(IMEI_ALARMS, R.id.tracking_getMyLocation);
		List<Intent> tabs = tabIntents(centre);
		// This device is not BD309 and gets two tabs, untreated and processed; the BD309 test
		// expects a third.
		assertEquals(2, tabs.size());
		Activity untreatedTab = startTab(tabs.get(0));
		assertTrue(untreatedTab instanceof JiMiUntreatedWarmActivity);

		// once page 1 shows its footer, the screen's scroll listener may fetch page 2 by itself
		ListView list = waitForRows(untreatedTab, 10, untreated);
		// Scrolling to the last row is what lets the scroll listener fetch the remaining alarms.
		list.setSelection(list.getCount() - 1);
		waitForRows(untreatedTab, untreated);
		// Once every alarm has loaded, the footer text switches to the no-more-data string.
		assertEquals(untreatedTab.getString(R.string.list_nomoredata),
				((TextView) list.findViewById(R.id.loading_textView)).getText().toString());

		// getView builds a fresh row for position 0 instead of reading list children; row 0 must
		// be the newest alarm, type 5, which shows the fence-entry label.
		TextView type = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.warmList_notificationType);
		assertEquals("进围栏报警", type.getText().toString());
		// Clicking row 0 handles the newest alarm. The wait checks both the platform flag and the
		// success toast, because the request finishes off the main thread.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newest.processed && "报警信息处理成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Row 0, rebuilt after the update, must now read as handled.
		assertEquals("已处理", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.warmList_isClean)).getText().toString());

		Activity processedTab = startTab(tabs.get(1));
		assertTrue(processedTab instanceof JiMiProcessedWarmActivity);
		// The processed tab must list exactly the one alarm handled here, identified by the newest
		// alarm's address.
		ListView processed = waitForRows(processedTab, 1);
		assertEquals("家附近", ((TextView) processed.getAdapter().getView(0, null, processed).findViewById(R.id.warmList_address)).getText().toString());
	}

	@Test
	public void sendMessageTabIsThereForBd309AndSendsToTheDevice() throws Exception {
		GpsPlatform.Device d = device(IMEI_BD309);
		// For the BD309 device the centre is opened from the message button, and a third tab for
		// sending messages appears.
		JiMiWarmTabhostActivity centre = openAlarmCentre(IMEI_BD309, R.id.messageLinearLayout);
		List<Intent> tabs = tabIntents(centre);
		assertEquals(3, tabs.size());
		Activity send = startTab(tabs.get(2));
		assertTrue(send instanceof JiMiSendMessageActivity);

		((EditText) send.findViewById(R.id.sendMessage_EditText)).setText("放学后在门口等我");
		// The wait on the toast covers the send request; the last command stored for the device
		// must then carry the typed text as its first parameter.
		send.findViewById(R.id.confirmText).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "OK".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		List<GpsPlatform.Command> sent = PLATFORM.commands(d);
		assertEquals("放学后在门口等我", sent.get(sent.size() - 1).params[0]);
	}
}
