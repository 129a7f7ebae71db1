/*
 * Queries the remote "MovingQuery" function for one device ID and turns the reply into display
 * text. movingQuery stores the raw reply and returnStateStr reads it, so the two must be called in
 * that order on the same instance.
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

public class MovingQueryDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private String resultStr;
	private Resources res;
	private String result;

	public void movingQuery(Context contextCon, int deviceIDInt) {
		this.deviceIDInt = deviceIDInt;
		this.contextCon = contextCon;
		result = MovingQuery(this.contextCon, this.deviceIDInt);

	}

	private String MovingQuery(Context mContext, int deviceIDInt) {
		String Function_Name = "MovingQuery";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("deviceID", deviceIDInt));
		wbs.SetProperty(attribute);
		// Logs the device ID under the tag MovingQuery before the request goes out.
		Log.i("MovingQuery", "请求参数：deviceIDInt="+ deviceIDInt);
		String result = wbs.Get("MovingQueryResult");
		return result;

	}

	/**
	 * Codes 1001, 1002 and 2001 are replaced by the geoFence_status string resources of the same
	 * number. Any other reply text is returned unchanged. The resources come from the context
	 * passed here.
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
		Log.i("MovingQuery", "请求返回=" + result + resultStr);
		return resultStr;

	}
}
