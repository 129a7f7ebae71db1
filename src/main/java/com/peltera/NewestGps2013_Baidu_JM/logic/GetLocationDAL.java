/*
 * Fetches a device's current tracking data through the GetTracking web method and parses it into a
 * TrackingModel. getDeviceLocData must run before the two readers: it creates the ResolveData
 * parser and stores the raw reply. returnState checks that reply and returnTrackingModel parses
 * it. The map type is taken from the caller.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL {
	private int DeviceId;
	private String MapType;
	private String TimeZone;
	private String resultStr;
	private int state;
	private ResolveData resolveData;
	private TrackingModel trackingMod;
	
	private Context contextCon;
	/**
	 * 获取设备位置信息Web请求
	 * @param contextCon
	 * @param DeviceId
	 * @param TimeZone
	 * @param MapType
	 */
	public void getDeviceLocData(Context contextCon,int DeviceId,String TimeZone,
			String MapType){
		this.DeviceId=DeviceId;
		this.TimeZone=TimeZone;
		this.MapType=MapType;
		this.contextCon=contextCon;
		resolveData=new ResolveData();
		resultStr=getDeviceLoc(this.contextCon, this.DeviceId, this.TimeZone, this.MapType);
	}
	/**
	 * 获取设备位置信息
	 */
	private String getDeviceLoc(Context contextCon,int DeviceId,String TimeZone,
			String MapType){
		final String methodName = "GetTracking";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID",DeviceId));
		list.add(new WebServiceProperty("TimeZone",TimeZone));
		list.add(new WebServiceProperty("MapType",MapType));
		webService.SetProperty(list);
		// The device id and the raw reply are logged at verbose level around the call.
		Log.v(methodName, "DeviceID="+DeviceId);
		String result = webService.Get("GetTrackingResult");// 获取返回值
		Log.v(methodName, "GetTrackingResult="+result);
		return result;
	}
	/**
	 * 判断执行结果
	 * @return
	 */
	public int returnState(){
		// A reply of exactly "Error" gives 100; any other reply is passed to the parser.
		return resultStr.equals("Error") ? 100:resolveData.returnState(resultStr);
	}
	/**
	 * 获取设备位置信息
	 * @return
	 */
	public TrackingModel returnTrackingModel(){
		// Parsing happens on each call, not during the request.
		trackingMod=resolveData.returnTracking(resultStr);
		return trackingMod;
	}

}
