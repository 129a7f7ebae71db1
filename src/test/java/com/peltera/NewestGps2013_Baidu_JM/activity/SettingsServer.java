package com.peltera.NewestGps2013_Baidu_JM.activity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;

import wjx.server.GpsPlatform;
import wjx.server.GpsSettings;

/** The GPS platform stand-in with its setting functions, on a free loopback port, started once per JVM. */
final class SettingsServer {

	static final GpsPlatform PLATFORM;

	static {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			PLATFORM = GpsPlatform.mount(server, new LinkedHashMap<String, String>());
			GpsSettings.install(PLATFORM);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.setProperty("wjx.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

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
