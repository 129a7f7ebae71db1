package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.GpsTestServer;
import com.peltera.NewestGps2013_Baidu_JM.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import wjx.server.GpsHistory;
import wjx.server.GpsPlatform;

/** Devices of the history, fence and "more" tests, and following the screens from TrackingActivity. */
final class GpsHome {
	static final GpsPlatform PLATFORM = GpsTestServer.PLATFORM;
	static final GpsHistory HISTORY = GpsHistory.of(PLATFORM);

	private GpsHome() {
	}

	/** The device with this IMEI, added to the platform the first time. */
	static GpsPlatform.Device device(String imei, String name, String type) {
		synchronized (PLATFORM) {
			GpsPlatform.Device d = PLATFORM.deviceByImei(imei);
			if (d == null) {
				d = PLATFORM.addDevice(imei, name);
				d.type = type;
			}
			return d;
		}
	}

	/** The screen the activity started last, built and shown as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String popupTitle() {
		PopupWindow p = latestPopup();
		return p == null ? null : ((TextView) p.getContentView().findViewById(R.id.dialog_title)).getText().toString();
	}
}
