/*
 * Requests the geofence list of one device for a given map type and converts the reply into
 * GeofenceModel objects. getGetGeofenceList must be called first, because it creates the
 * ResolveData and stores the reply that both accessors use. returnState maps the "Error" reply to
 * 100 and otherwise defers to ResolveData. returnGeofenceModelList makes no such check, so read
 * the state first.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取设备的电子围栏列表
 */
public class GetGeofenceListDAL {
	private String resultStr;
	private ResolveData resolveData;

	public void getGetGeofenceList(Context contextCon, int deviceID, String mapType) {
		resolveData = new ResolveData();
		WebService webService = new WebService(contextCon, "GetGeofenceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("MapType", mapType));
		webService.SetProperty(list);
		resultStr = webService.Get("GetGeofenceListResult");
	}

	public int returnState() {
		return resultStr.equals("Error") ? 100 : resolveData.returnState(resultStr);
	}

	public ArrayList<GeofenceModel> returnGeofenceModelList() {
		return resolveData.returnGeofenceModelList(resultStr);
	}
}
