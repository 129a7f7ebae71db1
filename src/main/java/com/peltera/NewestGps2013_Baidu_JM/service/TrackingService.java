/*
 * Polls the platform every ten seconds for the current device's location and broadcasts each
 * result inside this app. One worker thread loops while the volatile running flag is set.
 * onStartCommand creates the thread only when none is alive, and onDestroy clears the flag and
 * interrupts the sleep to stop it. Each pass rereads the device from shared preferences.
 */
package com.peltera.NewestGps2013_Baidu_JM.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.peltera.NewestGps2013_Baidu_JM.logic.GetLocationDAL;

/**
 * 实时跟踪服务：定时获取当前设备的位置并广播
 * 广播："com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking"，int state（0成功，100网络超时，其他失败），
 * state为0时附带Serializable TrackingMod（TrackingModel）
 */
public class TrackingService extends Service {
	public static final String ACTION = "com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking";
	//刷新间隔（毫秒）
	private static final int INTERVAL = 10000;

	private Thread trackingThread;
	private volatile boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start request reuses the live thread instead of adding a second poller.
		if (trackingThread == null || !trackingThread.isAlive()) {
			running = true;
			trackingThread = new Thread(new Runnable() {
				public void run() {
					while (running) {
						getTracking();
						try {
							Thread.sleep(INTERVAL);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});
			trackingThread.start();
		}
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	//每次都重新读取当前设备，切换设备或重新登录后即跟踪新设备
	private void getTracking() {
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		int deviceID = globalvariablesp.getInt("DeviceID", -1);
		String timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		GetLocationDAL getLocationDAL = new GetLocationDAL();
		getLocationDAL.getDeviceLocData(this, deviceID, timeZone, "Baidu");
		int state = getLocationDAL.returnState();
		// Skips the broadcast if the service was destroyed while the request was in flight.
		if (!running)
			return;
		Intent intent = new Intent(ACTION);
		// Limits delivery to receivers in this app's package.
		intent.setPackage(getPackageName());
		intent.putExtra("state", state);
		if (state == 0)
			intent.putExtra("TrackingMod", getLocationDAL.returnTrackingModel());
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		running = false;
		if (trackingThread != null)
			trackingThread.interrupt();
		super.onDestroy();
	}
}
