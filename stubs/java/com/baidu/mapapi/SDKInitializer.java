// Stands in for the Baidu Map SDK's initializer (com.baidu.mapapi.SDKInitializer): records that the
// map renderer stand-in was initialised with the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
