/*
 * Fetches a device's monthly average distance data from the GetMonthAvgDistanceList web service
 * and hands the raw reply to ResolveData for decoding. getDistanceData must run first: it stores
 * the inputs, creates resolveData and keeps the reply in resultStr. returnState and
 * returnDistanceModel both read that stored reply, so each instance holds only its latest request.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取里程数据业务逻辑操作方法提供类
 */

public class DistanceDAL {

	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	
	private Context contextCon;
	private ResolveData resolveData;
	/**
	 * This field holds the raw service reply. It stays null until getDistanceData runs, so
	 * returnState called earlier would dereference null.
	 */
	private String resultStr;
	private DistanceModel distanceModel;
	private int state;
	
	public void getDistanceData(Context context,int DeviceID,String Month,String TimeZone){
		IDInt = DeviceID;//产品ID
		MonthStr = Month;//月份
		TimeZoneStr=TimeZone; //时区
		contextCon = context;//上下文
		
		resolveData = new ResolveData();
		resultStr = getDistance(contextCon,IDInt,MonthStr,TimeZoneStr);		
	}
	
	private String getDistance(Context contextCon,int DeviceID,String Month,String TimeZone){
		WebService webService = new WebService(contextCon, "GetMonthAvgDistanceList");
		List<WebServiceProperty> getProperties = new LinkedList<WebServiceProperty>();
		// The property names are the service's parameter names, and the TimeZone argument is sent
		// as "TimeZones".
		getProperties.add(new WebServiceProperty("DeviceID",DeviceID));
		getProperties.add(new WebServiceProperty("Month",Month));
		getProperties.add(new WebServiceProperty("TimeZones",TimeZone));	
		webService.SetProperty(getProperties);		
		resultStr = webService.Get("GetMonthAvgDistanceListResult");
		return resultStr;
	}
	
	public int returnState() {
		String error="Error";
		// A reply equal to the literal Error maps to state 100. Any other reply is passed to
		// ResolveData to extract the state.
		if(resultStr.equals(error)){
			state=100;//获取WebService服务异常则为100.
		}else{
			state = resolveData.returnState(resultStr);
		}
		return state;
	}
	
	public DistanceModel returnDistanceModel(){
		// The reply is decoded anew on each call, without checking returnState first.
		distanceModel = resolveData.returnDistanceModel(resultStr);
		return distanceModel;
	}
	
}
