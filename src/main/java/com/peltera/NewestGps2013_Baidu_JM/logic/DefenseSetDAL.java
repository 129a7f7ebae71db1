/*
 * Sends a DefenseSet call with a device ID and a type value, keeps the raw reply, and later turns
 * reply codes 1001, 1002 and 2001 into string resources. defenseSet has to run before
 * returnStateStr, which reads the stored result.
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

public class DefenseSetDAL {
	
	private Context contextCon;
	
	private int deviceIDInt;
	private int Type;

	private String modeStr;
	private String switchStr;
	private String radiusStr;
	
	private Resources res;
	private String result;
	private String resultStr;
	

	public void defenseSet(Context contextCon, int IDInt, int TypeInt){
		// The device ID must be stored before DefenseSet runs, because the request log inside it
		// reads this field rather than its own parameter.
		this.deviceIDInt = IDInt;
		this.contextCon = contextCon;
		this.Type = TypeInt;
		
		result = DefenseSet(this.contextCon,IDInt, TypeInt );
	}

	private String DefenseSet(Context contextCon,int deviceID,int type) {
		WebService ws = new WebService(contextCon, "DefenseSet");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty p1 = new WebServiceProperty("deviceID", deviceID);
		properties.add(p1);
		WebServiceProperty p2 = new WebServiceProperty("type", type);
		properties.add(p2);
		ws.SetProperty(properties);
		Log.i("DefenseSet", "请求参数：,deviceIDInt=" + deviceIDInt + ",type=" + type);
		String methodDefenseSet = "DefenseSetResult";
		return ws.Get(methodDefenseSet);
	}

	public String returnStateStr(Context contextCon1){
		res = contextCon1.getResources();
		// Replies other than 1001, 1002 and 2001 are returned as the raw reply text.
		if (result.equals("1001"))
			resultStr = res.getString(R.string.geoFence_status_1001);
		else if (result.equals("1002"))
			resultStr = res.getString(R.string.geoFence_status_1002);
		else if (result.equals("2001"))
			resultStr = res.getString(R.string.geoFence_status_2001);
		else
			resultStr = result;
		// Raw code and message are joined with no separator; for example, "1001" is followed
		// directly by its message text.
		Log.i("DefenseSet", "请求返回=" + result+resultStr);
		return resultStr;
	}
}
