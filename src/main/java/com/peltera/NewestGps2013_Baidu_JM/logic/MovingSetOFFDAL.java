/*
 * Sends only a device ID to the remote "MovingSetOFF" function and converts the reply for display.
 * movingSetOFF stores the raw reply and returnStateStr reads it, so they are called in that order
 * on one instance. A second movingSetOFF call replaces the stored reply.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class MovingSetOFFDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private String resultStr;
	private Resources res;
	private String result;

	public void movingSetOFF(Context contextCon, int deviceIDInt) {
		this.deviceIDInt = deviceIDInt;
		this.contextCon = contextCon;
		result = MovingSetOFF(this.contextCon, this.deviceIDInt);

	}

	private String MovingSetOFF(Context mContext, int deviceIDInt) {
		String Function_Name = "MovingSetOFF";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		// The device ID is the whole request, with none of the A, R or M values that MovingSetDAL
		// sends.
		attribute.add(new WebServiceProperty("deviceID", deviceIDInt));
		wbs.SetProperty(attribute);
		Log.i("MovingSetOFF", "请求参数：deviceIDInt="+ deviceIDInt);
		String result = wbs.Get("MovingSetOFFResult");
		return result;

	}

	/**
	 * Codes 1001, 1002 and 2001 become the geoFence_status string resources of the same number;
	 * other replies are returned as received.
	 */
	public String returnStateStr(Context mContext) {
		res = mContext.getResources();
		if (result.equals("1001")) { 
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("MovingSetOFF", "请求返回=" + result + resultStr);
		return resultStr;

	}
}
