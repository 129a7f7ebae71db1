/*
 * Reports whether an active network connection exists; a missing ConnectivityManager or no active
 * network both give false.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查
 */
public class Check {

	//是否有可用的网络连接
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		// Null when the device has no default network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
