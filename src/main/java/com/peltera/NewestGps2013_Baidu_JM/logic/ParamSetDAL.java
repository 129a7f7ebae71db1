/*
 * Sends a device ID to the remote "ParamSet" function and turns the reply into display text.
 * paramSet runs the request and keeps the raw reply. returnStateStr must come after it, since it
 * reads that stored reply.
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

public class ParamSetDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private String resultStr;
	private Resources res;
	private String result;

	public void paramSet(Context contextCon, int deviceIDInt) {
		this.deviceIDInt = deviceIDInt;
		this.contextCon = contextCon;
		result = ParamSet(this.contextCon, this.deviceIDInt);

	}

	private String ParamSet(Context mContext, int deviceIDInt) {
		String Function_Name = "ParamSet";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("deviceID", deviceIDInt));
		wbs.SetProperty(attribute);
		Log.i("ParamSet", "请求参数：deviceIDInt="+ deviceIDInt);
		// The reply is taken from the "ParamSetResult" field and returned without inspection.
		String result = wbs.Get("ParamSetResult");
		return result;

	}

	/**
	 * Exact matches of 1001, 1002 and 2001 map to the geoFence_status resources of the same
	 * number. Any other reply, including an empty string, is returned unchanged, using resources
	 * from the context passed here.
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
		Log.i("ParamSet", "请求返回=" + result + resultStr);
		return resultStr;

	}
}
