/*
 * Sends a device ID with switch, radius and mode strings to the remote "MovingSet" function and
 * converts the reply for display. movingSet keeps its arguments and the raw reply in fields.
 * returnStateStr reads that reply, so it must follow movingSet on the same instance.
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

public class MovingSetDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private String resultStr;
	private Resources res;
	private String result;

	public void movingSet(Context contextCon, int deviceIDInt, String switchStr,
			String radiusStr, String modeStr) {
		this.deviceIDInt = deviceIDInt;
		this.switchStr = switchStr;
		this.radiusStr = radiusStr;
		this.modeStr = modeStr;
		this.contextCon = contextCon;
		result = MovingSet(this.contextCon, this.deviceIDInt, this.switchStr,
				this.radiusStr, this.modeStr);

	}

	private String MovingSet(Context mContext, int deviceIDInt,
			String switchStr, String radiusStr, String modeStr) {
		String Function_Name = "MovingSet";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		// The three settings go out under one-letter names: switchStr as A, radiusStr as R and
		// modeStr as M. All three are strings, so arguments swapped at a call site would still
		// compile but be sent under the wrong names.
		attribute.add(new WebServiceProperty("deviceID", deviceIDInt));
		attribute.add(new WebServiceProperty("A", switchStr));
		attribute.add(new WebServiceProperty("R", radiusStr));
		attribute.add(new WebServiceProperty("M", modeStr));
		wbs.SetProperty(attribute);
		// Logs the values using the same A, R and M names as the request.
		Log.i("MovingSet", "请求参数：deviceIDInt=" + deviceIDInt + ",A="
				+ switchStr + ",R=" + radiusStr + ",M=" + modeStr);
		String result = wbs.Get("MovingSetResult");
		return result;

	}

	/**
	 * Replies 1001, 1002 and 2001 map to the geoFence_status resources of the same number. For
	 * example, "2001" yields the text of R.string.geoFence_status_2001, while any other reply is
	 * passed back unchanged.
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
		Log.i("MovingSet", "请求返回=" + result + resultStr);
		return resultStr;

	}
}
