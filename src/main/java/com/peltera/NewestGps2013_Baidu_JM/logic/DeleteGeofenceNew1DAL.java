/*
 * Deletes one geofence of a device through the DeleteGeofenceNew1 call, identified by a fence
 * number and a geofence ID, and maps the reply code to a message. deleteGeofenceNew stores the
 * reply, and returnStateStr must come after it because it reads that stored value.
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

public class DeleteGeofenceNew1DAL {
	
	private Context contextCon;
	
	private int deviceIDInt;

	private Resources res;
	private String result;
	private String resultStr;


	public void deleteGeofenceNew(Context contextCon1,int deviceIDInt1,int FenceNo, int GeofenceID){
		this.contextCon = contextCon1;
		result = DeleteGeofenceNew(this.contextCon,deviceIDInt1,FenceNo,GeofenceID);
	}

	/**
	 * Sends DeviceID, FenceNo and GeofenceID in that order. The verbose log before the call
	 * records only DeviceID and FenceNo, and the second log records the raw reply.
	 */
	private String DeleteGeofenceNew(Context contextCon,int deviceID, int FenceNo, int GeofenceID) {
		WebService ws = new WebService(contextCon, "DeleteGeofenceNew1");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty p1 = new WebServiceProperty("DeviceID", deviceID);
		properties.add(p1);
		WebServiceProperty p2 = new WebServiceProperty("FenceNo", FenceNo);
		properties.add(p2);
		WebServiceProperty p3 = new WebServiceProperty("GeofenceID", GeofenceID);
		properties.add(p3);
		ws.SetProperty(properties);
		String methodDeleteGeofenceNew = "DeleteGeofenceNew1Result";
		Log.v("DeleteGeofenceNew1", "DeviceID=" + deviceID + ",FenceNo=" + FenceNo);
		String data = ws.Get(methodDeleteGeofenceNew);
		Log.v("DeleteGeofenceNew1", "result=" + data);
		return data;
	}

	public String returnStateStr(Context contextCon){
		res = contextCon.getResources();
		// The four exact codes 1001, 1002, 2001 and 3001 are tested first and become their
		// geoFence_status_ strings.
		if (result.equals("1001"))
			resultStr = res.getString(R.string.geoFence_status_1001);
		else if (result.equals("1002"))
			resultStr = res.getString(R.string.geoFence_status_1002);
		else if (result.equals("2001"))
			resultStr = res.getString(R.string.geoFence_status_2001);
		else if (result.equals("3001"))
			resultStr = res.getString(R.string.geoFence_status_3001);
		else if(result.contains("1000"))
			resultStr="1000";
		else
			resultStr = result;
		return resultStr;
	}
}
