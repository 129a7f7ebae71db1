/*
 * Fetches one device's driving data for a day from the GetDriving web service, passing time zone
 * and map type, and hands the raw reply to ResolveData for decoding. getDrivingData must run
 * first: it stores the inputs, creates resolveData and keeps the reply in resultStr. returnState
 * and returnDrivingModel read that stored reply.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取行驶数据业务逻辑操作方法提供类
 */

public class DrivingDAL {

	private int IDInt;
	private String DayStr;
	private String TimeZoneStr;
	private String MapTypeStr;
	
	private Context contextCon;
	private ResolveData resolveData;
	/**
	 * This field holds the raw reply and is null until getDrivingData runs.
	 */
	private String resultStr;
	private DrivingModel drivingModel;
	private int state;
	
	public void getDrivingData(Context context,int DeviceID,String Day,String TimeZone,String MapType){
		IDInt = DeviceID;//产品ID
		DayStr = Day;//日期
		TimeZoneStr=TimeZone; //时区
		MapTypeStr=MapType; //地图类型
		contextCon = context;//上下文
		
		resolveData = new ResolveData();
		resultStr = getDriving(contextCon,IDInt,DayStr,TimeZoneStr,MapTypeStr);		
	}
	
	private String getDriving(Context contextCon,int DeviceID,String Day,String TimeZone,String MapType){
		WebService webService = new WebService(contextCon, "GetDriving");
		List<WebServiceProperty> getProperties = new LinkedList<WebServiceProperty>();
		// The parameters are sent under these names, and TimeZone is sent as "TimeZones". MapType
		// is passed as the caller gave it.
		getProperties.add(new WebServiceProperty("DeviceID",DeviceID));
		getProperties.add(new WebServiceProperty("Day",Day));
		getProperties.add(new WebServiceProperty("TimeZones",TimeZone));
		getProperties.add(new WebServiceProperty("MapType",MapType));
		webService.SetProperty(getProperties);		
		resultStr = webService.Get("GetDrivingResult");
		return resultStr;
	}
	
	public int returnState() {
		String error="Error";
		// A reply equal to the literal Error gives state 100. Any other reply is decoded by
		// ResolveData.
		if(resultStr.equals(error)){
			state=100;//获取WebService服务异常则为100.
		}else{
			state = resolveData.returnState(resultStr);
		}
		return state;
	}
	
	public DrivingModel returnDrivingModel(){
		// The model is decoded from the stored reply on each call, whatever the state was.
		drivingModel = resolveData.returnDrivingModel(resultStr);
		return drivingModel;
	}
	
}
