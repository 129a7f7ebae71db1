/*
 * Polls the GetResponse web method for the reply to an earlier command. getResponse sends the
 * given ID and stores the raw reply. returnStateStr must follow on the same instance; it returns
 * that reply, with the "anyType{}" marker turned into an empty string.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取响应指令Web请求
 */
public class GetResponseDAL {

	private Context contextCon;
	/**
	 * Sent as the CommandID property, as a string.
	 */
	private String deviceIDInt;
	private String result;
	private String resultStr;
	private Resources res;
	
	/**
	 * 数据Web请求
	 * @param contextCon
	 * @param deviceIDInt
	 */
	public void getResponse(Context contextCon,String deviceIDInt){
		this.deviceIDInt=deviceIDInt;
		this.contextCon=contextCon;
		result=GetResponse(contextCon,deviceIDInt);
	}
	/**
	 * 获取响应指令
	 */
	private String GetResponse(Context contextCon,String deviceIDInt){
		final String methodName="GetResponse";
		WebService webService=new WebService(contextCon, methodName);
		List<WebServiceProperty> list=new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("CommandID",deviceIDInt));
		Log.v("WebServiceObject", "请求参数：CommandID="+deviceIDInt);
		webService.SetProperty(list);
		String result=webService.Get("GetResponseResult");
		Log.i("WebServiceObject", result);
		return result;
	}
	
	/**
	 * 判断返回状态
	 * @return
	 */
	public String returnStateStr(Context contextCon){
		Log.v("GetResponse", "请求返回="+result);
		// Surrounding whitespace is ignored for the marker check, but any other reply is returned
		// untrimmed.
		if(result.trim().equals("anyType{}")){
			resultStr="";
		}else{
			resultStr=result;
		}
		
		return resultStr;
	}

}
