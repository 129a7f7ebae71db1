// Stands in for the Baidu Map SDK's BaiduMapNavigation: web navigation opens the driving directions
// page in the browser; the page's host comes from the wjx.server setting like every server address.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		if (para == null || para.startPoint == null || para.endPoint == null)
			throw new IllegalArgumentException("start point or end point can not be null");
		String server = System.getProperty("wjx.server", "http://127.0.0.1:8080/");
		if (!server.endsWith("/"))
			server += "/";
		String url = server + "direction?origin=latlng:" + para.startPoint.latitude + "," + para.startPoint.longitude
				+ "|name:" + Uri.encode(para.startName == null ? "" : para.startName)
				+ "&destination=latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude
				+ "|name:" + Uri.encode(para.endName == null ? "" : para.endName) + "&mode=driving&output=html";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
