/*
 * Checks the screen opened by the tracking screen's right title button, and the four screens its
 * list opens. Each screen must show the data the stub server holds for a device. openMore starts
 * tracking through TrackingActivityTest.startTracking and clicks through to MoreActivity.
 * openEntry builds a row from the list's adapter and clicks it. waitForText and waitFor keep
 * asking until background loads have filled the views in. The server and HISTORY are shared by all
 * tests, so the two tests that add faults each make a device with its own IMEI and do not see each
 * other's faults.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.GpsTestServer.waitFor;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.HISTORY;
import static com.peltera.NewestGps2013_Baidu_JM.activity.GpsHome.follow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.Callable;

import wjx.server.GpsHistory;
import wjx.server.GpsPlatform;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Before
	public void setUp() {
		// Runs before each test. TestServers.start starts the servers only once per JVM, but each
		// call sets the AsyncTask executor back to the thread pool.
		TestServers.start();
	}

	/** The title's right button of TrackingActivity (opened as the home screen opens it). */
	private static MoreActivity openMore(String imei) throws Exception {
		// startTracking waits until the shared preferences hold a known device's id and type, so
		// MoreActivity opens with them in place.
		TrackingActivity tracking = TrackingActivityTest.startTracking(imei);
		tracking.findViewById(R.id.main_title_button_right).performClick();
		return follow(tracking, MoreActivity.class);
	}

	private static <T extends Activity> T openEntry(MoreActivity more, int position, Class<T> screen) {
		ListView list = (ListView) more.findViewById(R.id.checkingListView);
		// A fresh row is built with a null convertView because performItemClick needs a view. The
		// same position is also passed as the row id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return follow(more, screen);
	}

	private static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The text must match exactly, so a partly filled or padded value keeps the wait
				// going.
				return view.getText().toString().equals(text);
			}
		});
	}

	private static String faultRow(ListView faults, int position, int id) {
		// The row is built again from the adapter's data, not taken from the screen, so its text
		// is what the adapter holds at this moment.
		View row = faults.getAdapter().getView(position, null, faults);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachEntryShowsItsData() throws Exception {
		// A fresh IMEI keeps this test's faults apart from those of the other tests.
		GpsPlatform.Device d = GpsHome.device("865001000013079", "小雨", "GT300");
		GpsHistory.Provider provider = HISTORY.provider(d);
		provider.name = "朝阳区守护服务站";
		// This fault is one minute older than the next one. The checks below expect the newer
		// P0562 in row 0 and this one in row 1, so the list is ordered newest first.
		HISTORY.addFault(d, new Date(System.currentTimeMillis() - 60000), "P0100", "空气流量传感器故障");
		HISTORY.addFault(d, new Date(), "P0562", "系统电压过低");
		MoreActivity more = openMore(d.imei);
		// Positions 0 to 3 are opened below: device detail, service provider, fault list and help.
		assertEquals(4, ((ListView) more.findViewById(R.id.checkingListView)).getAdapter().getCount());

		DeviceDetailActivity detail = openEntry(more, 0, DeviceDetailActivity.class);
		waitForText((TextView) detail.findViewById(R.id.devicedetail_deviceimei_content), d.imei);

		MyServiceProviderActivity mine = openEntry(more, 1, MyServiceProviderActivity.class);
		waitForText((TextView) mine.findViewById(R.id.ServiceproviderText), "朝阳区守护服务站");
		// Only the provider's name was set above, so contact, phone and address are whatever
		// values the provider already had.
		assertEquals(provider.contact, ((TextView) mine.findViewById(R.id.ContactsText)).getText().toString());
		assertEquals(provider.phone, ((TextView) mine.findViewById(R.id.PhoneText)).getText().toString());
		assertEquals(provider.address, ((TextView) mine.findViewById(R.id.AddressText)).getText().toString());

		FaultListActivity faults = openEntry(more, 2, FaultListActivity.class);
		final ListView faultList = (ListView) faults.findViewById(R.id.faultList_ListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the rows and the loading footer
				return faultList.getAdapter().getCount() == 3;
			}
		});
		assertEquals("P0562", faultRow(faultList, 0, R.id.faultlist_faultCode_content));
		assertEquals("空气流量传感器故障", faultRow(faultList, 1, R.id.faultlist_faultDetail_content));

		HelpActivity help = openEntry(more, 3, HelpActivity.class);
		assertEquals(help.getString(R.string.helpcontent), ((TextView) help.findViewById(R.id.helpTxt)).getText().toString());
	}

	@Test
	public void aSeedDeviceShowsItsOwnModelPhoneAndProvider() throws Exception {
		// A device from the server's seed data; its model, phone and provider come from the seed,
		// not from this test.
		MoreActivity more = openMore("868120000000022"); // 张小红's, a GT350 in the seed
		// The model is read from the DeviceType preference that the tracking login wrote.
		assertEquals("GT350", more.getSharedPreferences("globalvariable", 0).getString("DeviceType", ""));
		DeviceDetailActivity detail = openEntry(more, 0, DeviceDetailActivity.class);
		waitForText((TextView) detail.findViewById(R.id.devicedetail_devicephone_content), "14700000022");
		MyServiceProviderActivity mine = openEntry(more, 1, MyServiceProviderActivity.class);
		waitForText((TextView) mine.findViewById(R.id.ServiceproviderText), "西城区平安定位服务站");
	}

	@Test
	public void faultsAreKeptUntilRefreshed() throws Exception {
		GpsPlatform.Device d = GpsHome.device("865001000013087", "小雪", "GT300");
		HISTORY.addFault(d, new Date(), "P0300", "检测到随机缺火");
		MoreActivity more = openMore(d.imei);
		// A count of 2 means the single fault plus the loading footer.
		final ListView first = (ListView) openEntry(more, 2, FaultListActivity.class).findViewById(R.id.faultList_ListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.getAdapter().getCount() == 2;
			}
		});

		// the next opening shows the kept faults without asking; refresh asks again
		HISTORY.addFault(d, new Date(), "P0420", "催化器效率低");
		// This gives any request started by the second opening time to finish, so the count of 2
		// below shows the kept list was used rather than a slow reload.
		Thread.sleep(300);
		FaultListActivity again = openEntry(more, 2, FaultListActivity.class);
		final ListView second = (ListView) again.findViewById(R.id.faultList_ListView);
		assertEquals(2, second.getAdapter().getCount());
		assertEquals("P0300", faultRow(second, 0, R.id.faultlist_faultCode_content));
		// The right title button refreshes the list. A count of 3 is two faults plus the footer,
		// with the newest, P0420, on top.
		again.findViewById(R.id.main_title_button_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.getAdapter().getCount() == 3;
			}
		});
		assertEquals("P0420", faultRow(second, 0, R.id.faultlist_faultCode_content));
	}
}
