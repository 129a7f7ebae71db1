/*
 * Sends a DeleteGeofence call for one device and converts the reply into a message. delectGeoFence
 * stores the reply that returnStateStr later reads, so the two must be called in that order.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DelectGeoFenceDAL {
	
	private Context contextCon;
	
	private int deviceIDInt;

	private Resources res;
	private String result;
	private String resultStr;
	

	public void delectGeoFence(Context contextCon1,int deviceIDInt1){
		this.deviceIDInt = deviceIDInt1;
		this.contextCon = contextCon1;
		result = SendGeoFence(this.contextCon,deviceIDInt);
	}

	/**
	 * Passes only DeviceID and reads the reply under DeleteGeofenceResult; no fence number is
	 * sent.
	 */
	private String  SendGeoFence(Context contextCon,int deviceIDInt) {
		WebService ws = new WebService(contextCon, "DeleteGeofence");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

		WebServiceProperty p = new WebServiceProperty("DeviceID", deviceIDInt);
		properties.add(p);

		ws.SetProperty(properties);
		String methodgetDeviceHistoryDetail="DeleteGeofenceResult";
		return ws.Get(methodgetDeviceHistoryDetail);
	}

	public String returnStateStr(Context contextCon){
		res = contextCon.getResources();
		// Four codes are translated here, 3001 included. For example, the reply "3001" becomes the
		// geoFence_status_3001 string, while "1000" comes back unchanged.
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
		return resultStr;
	}
}
