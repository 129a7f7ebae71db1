/*
 * Fetches one device's fuel figures for a month from the GetMonthFuelLvList web service operation
 * and hands the reply to ResolveData for interpretation. getTotalFuelData stores its inputs,
 * creates the resolver and keeps the raw reply in resultStr. returnState and returnTotalFuelModel
 * both read resultStr and the resolver, so getTotalFuelData must be called first on the same
 * instance.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取每月油耗
 */
public class TotalFuelDAL {
	
	private TotalFuelModel totalFuelModel;
	private ResolveData resolveData;
	
	private Context contextCon;
	private int IDInt;
	private String MonthStr,TimeZoneStr;
	private int state;
	private String resultStr;
	
	public void getTotalFuelData(final Context context,int DeviceID,
			String month,String TimeZone){
		IDInt = DeviceID;
		MonthStr = month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		
		// Created before the call so that both read methods have a resolver once the fetch has
		// returned.
		resolveData = new ResolveData();
		
		// The stored fields are passed on, so the request matches the arguments just saved.
		resultStr=getTotalFuel(contextCon,IDInt,MonthStr,TimeZoneStr);
	}
	
	private String getTotalFuel(Context context,int deviceID,
			String month,String TimeZones){
		WebService ws = new WebService(context, "GetMonthFuelLvList");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceID));
		tempList.add(new WebServiceProperty("Month",month));
		tempList.add(new WebServiceProperty("TimeZones",TimeZones));
		ws.SetProperty(tempList);
		String returnStr = ws.Get("GetMonthFuelLvListResult");
		return returnStr;
	}
	
	/**
	 * Returns data state value
	 */
	public int returnState(){
		int state;
		if(resultStr.equals("Error")){
			state=100;
		}else{
			state = resolveData.returnState(resultStr);
		}
		
		return state;
	}
	
	/**
	 * Returns the total fuel model
	 */
	public TotalFuelModel returnTotalFuelModel(){
		// Parses the stored reply on each call, so calling it twice builds the model twice.
		totalFuelModel = resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
	}
}
