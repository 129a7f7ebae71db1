/*
 * Deletes a device's geofence by fence number through the DeleteGeofenceNew call and translates
 * the reply. deleteGeofenceNew keeps the reply in result, so it has to run before returnStateStr.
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

public class DeleteGeofenceNewDAL {
	
	private Context contextCon;
	
	private int deviceIDInt;

	private Resources res;
	private String result;
	private String resultStr;


	public void deleteGeofenceNew(Context contextCon1,int deviceIDInt1,int FenceNo){
		this.contextCon = contextCon1;
		result = DeleteGeofenceNew(this.contextCon,deviceIDInt1,FenceNo);
	}

	/**
	 * Only DeviceID and FenceNo go out; the parameters are logged after Get returns, together with
	 * the fence number.
	 */
	private String DeleteGeofenceNew(Context contextCon,int deviceID, int FenceNo) {
		WebService ws = new WebService(contextCon, "DeleteGeofenceNew");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty p1 = new WebServiceProperty("DeviceID", deviceID);
		properties.add(p1);
		WebServiceProperty p2 = new WebServiceProperty("FenceNo", FenceNo);
		properties.add(p2);
		ws.SetProperty(properties);
		String methodDeleteGeofenceNew = "DeleteGeofenceNewResult";
		String data = ws.Get(methodDeleteGeofenceNew);
		Log.v("请求的数据", "DeviceID" + deviceID + "--FenceNo" + FenceNo);
		return data;
	}

	public String returnStateStr(Context contextCon){
		res = contextCon.getResources();
		// Translates 1001, 1002, 2001 and 3001. A reply such as "1000" is not matched here and is
		// returned untouched, unlike the substring check in the class that also sends GeofenceID.
		if (result.equals("1001"))
			resultStr = res.getString(R.string.geoFence_status_1001);
		else if (result.equals("1002"))
			resultStr = res.getString(R.string.geoFence_status_1002);
		else if (result.equals("2001"))
			resultStr = res.getString(R.string.geoFence_status_2001);
		else if (result.equals("3001"))
			resultStr = res.getString(R.string.geoFence_status_3001);
		else
			resultStr = result;
		// Logs the final text, whether it is a translated message or the raw reply.
		Log.v("返回的数据", "" + resultStr);
		return resultStr;
	}
}
