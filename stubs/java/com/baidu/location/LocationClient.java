// Stands in for the Baidu Location SDK's LocationClient (the phone's position device): while started
// it reports one fixed, configurable position to its listeners on the main thread, once or every
// scanSpan ms (scanSpan >= 1000).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static double latitude = 39.915;
	private static double longitude = 116.404;
	private static float radius = 30;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = new BDLocation(latitude, longitude, radius);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	/** Sets the phone's position that every LocationClient reports. */
	public static void setPosition(double lat, double lng, float accuracy) {
		latitude = lat;
		longitude = lng;
		radius = accuracy;
	}

	public void registerLocationListener(BDLocationListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
