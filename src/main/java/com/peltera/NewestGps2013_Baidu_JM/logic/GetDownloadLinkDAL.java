/*
 * Asks the GetDownloadLink web method for upgrade information, then reads its status and message.
 * getDownloadLink must run first: it stores the reply in result and creates the ResolveData parser
 * that returnState uses. returnMessage parses result directly as JSON.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDownloadLinkDAL {
	private String result;
	private ResolveData resolveData;
	
	private Context contextCon;
	
	/**
	 * 升级Web请求
	 * @param contextCon
	 */
	public void getDownloadLink(Context contextCon){
		this.contextCon=contextCon;
		result=Updata(contextCon);
		resolveData=new ResolveData();
	}
	/**
	 * 升级
	 */
	private String Updata(Context contextCon){
		final String methodName="GetDownloadLink";
		WebService webService=new WebService(contextCon, methodName);
		List<WebServiceProperty> list=new LinkedList<WebServiceProperty>();
		// These request values are fixed, so every call sends the same type, mapType and client.
		list.add(new WebServiceProperty("type",1));
		list.add(new WebServiceProperty("mapType","baidu"));
		list.add(new WebServiceProperty("client", 2));
		webService.SetProperty(list);
		String result=webService.Get("GetDownloadLinkResult");
		return result;
	}
	/**
	 * 升级结果状态
	 * @return
	 */
	public int returnState(){
		int state;
		// An "Error" reply is reported as state 100 without parsing; any other reply goes to the
		// parser.
		if(result.equals("Error")){
			state=100;
		}else{
			state=resolveData.returnState(result);
		}
		Log.v("GetDownloadLinkResult", state+"");
		return state;
	}
	/**
	 * 升级数据
	 * @return
	 */
	public String returnMessage(){
		String message = "";
		// If result is not JSON or has no Message key, the exception is printed and an empty
		// string is returned.
		try {
			JSONObject jsonObject = new JSONObject(result);
			message = jsonObject.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "messagetype=" + message);
		return message;
	}
}
