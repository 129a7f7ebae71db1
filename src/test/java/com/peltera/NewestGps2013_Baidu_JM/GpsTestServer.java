package com.peltera.NewestGps2013_Baidu_JM;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;


import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;

/** The GPS platform stand-in on a free loopback port, one per JVM; wjx.server points at it. */
public final class GpsTestServer {
	public static final String IMEI = "865001000000011";
	public static final String IMEI_BD309 = "865001000000029";
	/** devices of their own for the alarm centre and the device detail tests */
	public static final String IMEI_ALARMS = "865001000000037";
	public static final String IMEI_DETAIL = "865001000000045";
	public static final GpsPlatform PLATFORM;

	static {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			Map<String, String> devices = new LinkedHashMap<String, String>();
			devices.put(IMEI, "小明");
			devices.put(IMEI_BD309, "小红");
			devices.put(IMEI_ALARMS, "小刚");
			devices.put(IMEI_DETAIL, "小丽");
			PLATFORM = GpsPlatform.mount(server, devices);
			PLATFORM.deviceByImei(IMEI_BD309).type = "BD309";
			server.start();
			System.setProperty("wjx.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private GpsTestServer() {
	}

	public static GpsPlatform.Device device(String imei) {
		return PLATFORM.deviceByImei(imei);
	}

	/** Runs the main looper (the app's AsyncTasks run on real threads) until the condition holds (at most about 10 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}
