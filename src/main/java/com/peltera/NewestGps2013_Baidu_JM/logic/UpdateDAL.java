/*
 * Asks the GetVersion web service operation about the app version, sending the current version
 * with fixed type, map type and client values. getVersionData stores the raw reply in result and
 * then creates the resolver. returnState and returnMessage read result afterwards, so they depend
 * on getVersionData having run on the same instance.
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

/**
 * Get the software version
 */
public class UpdateDAL {
	
	private Context contextCon;
	private ResolveData resolveData;
	private String result,versionNum;
	
	public void getVersionData(final Context context,String currVersion){
		contextCon = context;
		result = Updata(contextCon,currVersion);
		// Created after the network call, but still before returnState can be used, because
		// getVersionData only returns once both steps are done.
		resolveData = new ResolveData();
	}
	
	private String Updata(Context context,String currVersion){
		
		WebService ws = new WebService(context, "GetVersion");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("type",1));
		tempList.add(new WebServiceProperty("mapType","baidu"));
		tempList.add(new WebServiceProperty("currVersion",currVersion));
		tempList.add(new WebServiceProperty("client",2));
		ws.SetProperty(tempList);
		String returnStr = ws.Get("GetVersionResult");
		
		return returnStr;
	
	}
	
	/**
	 * Returns data state value
	 */
	public int returnState(){
		int state;
		// The literal reply "Error" becomes state 100. Any other reply is parsed by ResolveData.
		if(result.equals("Error")){
			state=100;
		}else{
			state = resolveData.returnState(result);
		}
		
		return state;
	}
	
	/**
	 * Returns the "Message" field of the result, or an empty string
	 * @return
	 */
	public String returnMessage(){
		String Message = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			Message = jsonObject.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.v("state", "messagetype=" + Message);
		
		return Message;
	}
}
