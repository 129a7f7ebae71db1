/*
 * Edits an existing geofence through the SendGeofenceEdit web service operation and converts the
 * reply code into display text. The fence is identified by both device ID and geofence ID. Its
 * name, centre, radius, alarm type and map type are sent as the new values. sendGeofenceEdit
 * passes its arguments straight into the request and stores the raw reply in result.
 * returnStateStr then maps that reply, so the two calls must happen in that order on the same
 * instance.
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
 * 修改Geofence
 */
public class SendGeofenceEditDAL {
	
	private String result;
	
	private Context contextCon;
	private String resultStr;
	
	private int deviceIDInt;
	private String latStr,lngStr;
	private int radiusInt;
	private Resources res;
	
	public void sendGeofenceEdit(final Context context,int deviceID,int geofenceID,
			String fenceName,String lat,String lng,int radius,String alarmType,String maptype){
		
		contextCon = context;
		// Keeps the raw reply so that returnStateStr can translate it afterwards.
		result = SendGeofenceEdit(context,deviceID,geofenceID,fenceName,
				lat,lng,radius,alarmType,maptype);
	}
	
	/**
	 * Adds one named parameter per argument in a fixed order, sends them, and returns the value
	 * the service gives back under SendGeofenceEditResult.
	 */
	private String SendGeofenceEdit(Context context,int deviceID,int geofenceID,
			String fenceName,String lat,String lng,int radius,String alarmType,String maptype){
		
		WebService ws = new WebService(context, "SendGeofenceEdit");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceID));
		tempList.add(new WebServiceProperty("GeofenceID",geofenceID));
		tempList.add(new WebServiceProperty("FenceName",fenceName));
		tempList.add(new WebServiceProperty("Lat",lat));
		tempList.add(new WebServiceProperty("Lng",lng));
		tempList.add(new WebServiceProperty("Radius",radius));
		tempList.add(new WebServiceProperty("alarmType",alarmType));
		tempList.add(new WebServiceProperty("MapType",maptype));
		Log.v("SendGeofenceEdit",
				"传入的参数：deviceIDInt=" + deviceID + ",GeofenceID=" + geofenceID
						+ ",FenceName=" + fenceName + ",latStr=" + lat + ",lngStr="
						+ lng + ",radiusInt=" + radius + ",alarmType=" + alarmType+",maptype="+maptype);
		ws.SetProperty(tempList);
		String returnStr = ws.Get("SendGeofenceEditResult");
		Log.i("SendGeofenceEdit", "返回的结果：" + returnStr);
		return returnStr;
	}
	
	/**
	 * Exact codes are checked before the substring test, so "1001" takes its own branch and never
	 * reaches the contains check. Any other reply is returned unchanged. sendGeofenceEdit must
	 * have set result before this runs.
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
		}else if(result.contains("1000")){
			resultStr = "1000";
		}else{
			resultStr = result;
		}
		
		return resultStr;
	}
}
