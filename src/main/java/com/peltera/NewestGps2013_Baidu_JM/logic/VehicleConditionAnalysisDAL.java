/*
 * Fetches the latest car status for one device from the GetLastCarStatus web service operation and
 * interprets the reply with ResolveData. getVehicleConditionAnalysisData stores the device ID and
 * time zone, creates the resolver, and keeps the raw reply in resultStr. returnState and
 * returnVehicleConditionAnalysisModel read that stored reply, so getVehicleConditionAnalysisData
 * must run first on the same instance.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 车辆状态分析
 */
public class VehicleConditionAnalysisDAL {
	
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private ResolveData resolveData;

	private Context contextCon;
	private int DeviceIDInt;
	private String TimeZoneStr;
	private int state;
	private String resultStr;
	
	public void getVehicleConditionAnalysisData(final Context context,int deviceID,
			String timeZone){
		DeviceIDInt = deviceID;
		TimeZoneStr = timeZone;
		contextCon = context;
		
		// Created before the call, so the resolver exists whenever the read methods run after the
		// fetch.
		resolveData = new ResolveData();
		
			resultStr = getVehicleConditionAnalysis(contextCon,DeviceIDInt,TimeZoneStr);
	}
	
	private String getVehicleConditionAnalysis(Context context,int deviceID,
			String timeZone){
		
		// Sends only the device ID and time zone, and reads the reply under
		// GetLastCarStatusResult.
		WebService ws = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceID));
		tempList.add(new WebServiceProperty("TimeZones",timeZone));
		ws.SetProperty(tempList);
		String returnStr = ws.Get("GetLastCarStatusResult");
		
		return returnStr;
	}
	
	/**
	 * Returns data state value
	 */
	public int returnState(){
		// The literal reply "Error" maps to state 100. Other replies are parsed by ResolveData.
		int state;
		if(resultStr.equals("Error")){
			state=100;
		}else{
			state = resolveData.returnState(resultStr);
		}
		
		return state;
	}
	
	/**
	 * Returns the vehicle condition analysis model
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel(){
		// Parses the stored reply again on each call.
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}
}
