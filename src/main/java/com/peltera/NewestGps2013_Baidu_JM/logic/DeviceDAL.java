/*
 * Fetches the device list for an ID and type in one call and exposes it as a state value plus two
 * parsed list forms. getDeviceData must run first, because it sets up the SharedPreferences
 * handle, the parser and resultStr, which every other method reads. returnState has a side effect:
 * on any reply other than "Error" it saves the raw list text in the "globalvariable" preferences
 * under DeviceListString.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceDAL {
	
	private Context contextCon;
	private SharedPreferences globalvariablesp;
	private int IDInt, TypeIDInt;
	private boolean isAllB;

	private ResolveData resolveData;
	private String resultStr;
	private int state;

	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;

	public void getDeviceData(Context contextCon, int ID, int TypeID,boolean isAll) {
		this.IDInt = ID;
		this.TypeIDInt = TypeID;
		this.contextCon = contextCon;
		this.isAllB = isAll;
		
		resolveData = new ResolveData();
		// The preferences file is opened with MODE_PRIVATE, so it is private to the app.
		globalvariablesp =contextCon.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		resultStr = getDeviceList(this.contextCon,IDInt,TypeIDInt,isAllB );
		
		Log.i("WebServiceObject", resultStr);
	}

	//获取车辆列表---GetDeviceList
	private String getDeviceList(Context contextCon,int Id, int TypeID,boolean isAll) {
		WebService ws = new WebService(contextCon, "GetDeviceList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		WebServiceProperty p1 = new WebServiceProperty("ID", Id);
		properties.add(p1);
		// Requests only page 1, with a page size of 100000; no further pages are fetched.
		WebServiceProperty p2 = new WebServiceProperty("PageNo", 1);
		properties.add(p2);
		WebServiceProperty p3 = new WebServiceProperty("PageCount", 100000);
		properties.add(p3);
		WebServiceProperty p4 = new WebServiceProperty("TypeID", TypeID);
		properties.add(p4);
		WebServiceProperty p5 = new WebServiceProperty("IsAll", isAll);
		properties.add(p5);
		// MapType is fixed to "Baidu" for every list request.
		WebServiceProperty p6 = new WebServiceProperty("MapType", "Baidu");
		properties.add(p6);

		ws.SetProperty(properties);
		String methodgetDeviceList="GetDeviceListResult";
		return ws.Get(methodgetDeviceList);
	}

	//返回状态值
	public int returnState() {
		int state = 0;
		if (resultStr.equals("Error"))
			state = 100;
		else {
			state = resolveData.returnState(resultStr);
			// commit() writes synchronously on each non-error returnState call and overwrites the
			// earlier stored list. An "Error" reply leaves the previously stored value in place.
			globalvariablesp.edit().putString("DeviceListString", resultStr).commit();
		}  
		return state;
	}

	//返回车辆列表
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		// Both list methods parse the same resultStr afresh on each call; they differ only in the
		// ResolveData method and the model type used.
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}

	//返回车辆列表
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}

}
