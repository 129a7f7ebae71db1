/*
 * Sends a device ID and a type string to the remote "MoneyQuery" function and converts the reply
 * for display. moneyQuery runs the request and stores the raw reply. returnStateStr reads that
 * reply, so moneyQuery must be called first on the same instance.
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

public class MoneyQueryDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private String resultStr;
	private Resources res;
	private String result;
	private String SIMtype;

	public void moneyQuery(Context contextCon, int deviceIDInt,String SIMtype) {
		this.deviceIDInt = deviceIDInt;
		this.contextCon = contextCon;
		this.SIMtype=SIMtype;
		result = MoneyQuery(this.contextCon, this.deviceIDInt,SIMtype);

	}

	private String MoneyQuery(Context mContext, int deviceIDInt,String SIMtype) {
		String Function_Name = "MoneyQuery";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("deviceID", deviceIDInt));
		// The caller's SIMtype is sent under the property name "type".
		attribute.add(new WebServiceProperty("type", SIMtype));
		wbs.SetProperty(attribute);
		Log.i("MoneyQuery", "请求参数：,deviceIDInt="
				+ deviceIDInt+",type="+SIMtype);
		String result = wbs.Get("MoneyQueryResult");
		return result;

	}

	/**
	 * Replies 1001, 1002 and 2001 become the geoFence_status string resources of the same number.
	 * Any other reply is returned as received, so a reply "12.5" comes back as "12.5".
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
		// Raw reply and resolved text are joined without a separator, so a code and its text
		// appear run together in the log.
		Log.i("MoneyQuery", "请求返回=" + result + resultStr);
		return resultStr;

	}
}
