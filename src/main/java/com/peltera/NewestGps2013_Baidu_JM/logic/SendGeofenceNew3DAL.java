/*
 * Creates a new geofence through the SendGeofenceNew3 web service operation and converts the reply
 * code into display text. It sends the same values as the SendGeofenceNew2 request plus an alarm
 * model. The map type is fixed to "baidu". sendGeofenceNew3 forwards its alarmMode argument as the
 * alarmModel request parameter and stores the raw reply in result. returnStateStr reads that
 * reply, so it must only run after sendGeofenceNew3.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 新建GeoFence数据
 */
public class SendGeofenceNew3DAL {
	
	private String result;
	
	private Context contextCon;
	private String resultStr;
	
	private int deviceIDInt;
	private String latStr,lngStr;
	private int radiusInt;
	private Resources res;
	
	public void sendGeofenceNew3(final Context context,int deviceID,
			String fenceName,String lat,String lng,int radius,String alarmType,String alarmMode){
		
		contextCon = context;
			// Keeps the raw reply so that returnStateStr can translate it.
			result = SendGeofenceNew(context,deviceID,fenceName,
					lat,lng,radius,alarmType,alarmMode);
			
	}
	
	private String SendGeofenceNew(Context context,int deviceID,
			String fenceName,String lat,String lng,int radius,String alarmType,String alarmModel){
		
		// The reply is read from the value returned under SendGeofenceNew3Result.
		WebService ws = new WebService(context, "SendGeofenceNew3");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceID));
		tempList.add(new WebServiceProperty("FenceName",fenceName));
		tempList.add(new WebServiceProperty("Lat",lat));
		tempList.add(new WebServiceProperty("Lng",lng));
		tempList.add(new WebServiceProperty("Radius",radius));
		tempList.add(new WebServiceProperty("alarmType",alarmType));
		// The alarm model goes before MapType, which is fixed rather than supplied by the caller.
		tempList.add(new WebServiceProperty("alarmModel",alarmModel));
		tempList.add(new WebServiceProperty("MapType","baidu"));
		
		Log.i("SendGeofenceNew3",
				"传入的参数：deviceIDInt=" + deviceID + ",FenceName=" + fenceName
						+ "/n,latStr=" + lat + ",lngStr=" + lng + ",radiusInt="
						+ radius + ",alarmType=" + alarmType+",alarmModel="+alarmModel);
		ws.SetProperty(tempList);
		String returnStr = ws.Get("SendGeofenceNew3Result");
		Log.i("SendGeofenceNew3", "返回的结果：" + returnStr);
		return returnStr;
	}
	
	/**
	 * Exact matches come first: "1001", "1002", "2001", "3001" and "2005" map to localized
	 * strings. After that, any reply containing "1000" becomes exactly "1000". Other replies are
	 * returned as received. For example, "2005" yields geoFence_status_2005, while "7" stays "7".
	 */
	public String returnStateStr(Context context){
		res = context.getResources();
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else if(result.equals("3001")){
			resultStr = res.getString(R.string.geoFence_status_3001);
		}else if(result.equals("2005")){
			resultStr = res.getString(R.string.geoFence_status_2005);
		}else if(result.contains("1000")){
			resultStr = "1000";
		}
		else{
			resultStr = result;
		}
		
		return resultStr;
	}
}
