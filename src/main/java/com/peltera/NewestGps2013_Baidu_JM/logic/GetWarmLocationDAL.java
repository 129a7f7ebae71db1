/*
 * Fetches the coordinates recorded for one warning through the GetWarnLatLng web method, always
 * asking for Baidu coordinates. getWarmLocationData makes the call and stores the reply.
 * returnWarmLocationStr returns that reply untouched, so no status check or parsing happens here.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {
	private int exceptionIDInt;
	private String resultStr;
	
	private Context contextCon;

	/**
	 * 获取警告位置信息Web请求
	 * @param contextCon
	 * @param exceptionIDInt
	 */
	public void getWarmLocationData(Context contextCon,int exceptionIDInt){
		this.exceptionIDInt=exceptionIDInt;
		this.contextCon=contextCon;
		resultStr=getWarmLocationList(contextCon,exceptionIDInt);
	}
	/**
	 * 获取警告位置信息列表
	 */
	private String getWarmLocationList(Context contextCon,int exceptionIDInt){
		final String methodName = "GetWarnLatLng";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ExceptionID",exceptionIDInt));
		// The map type is fixed here and is not taken from the caller.
		list.add(new WebServiceProperty("MapType","Baidu"));
		webService.SetProperty(list);
		String result = webService.Get("GetWarnLatLngResult");// 获取返回值
		// The raw reply is logged at info level before it is stored.
		Log.i("getWarmLocationList", result);
		return result;
	}
	/**
	 * 获取警告位置信息字符串
	 * @return
	 */
	public String returnWarmLocationStr(){
		return resultStr;
	}
}
