package com.peltera.NewestGps2013_Baidu_JM.activity;

import com.peltera.NewestGps2013_Baidu_JM.GpsTestServer;

import wjx.server.GpsPlatform;

/** The GPS platform stand-in of GpsTestServer (its setting functions are installed by the server). */
final class SettingsServer {

	static final GpsPlatform PLATFORM = GpsTestServer.PLATFORM;

	private static int next = 1;

	/** A new online device of the given model. */
	static synchronized GpsPlatform.Device newDevice(String type) {
		GpsPlatform.Device d = PLATFORM.addDevice("86000000000" + (1000 + next++), "宝贝");
		d.type = type;
		return d;
	}

	private SettingsServer() {
	}
}
