/*
 * Creates a new geofence through the SendGeofenceNew2 web service operation and converts the reply
 * code into display text. No geofence ID is sent, because the fence does not exist yet. The map
 * type is always sent as the fixed value "baidu" rather than taken from the caller.
 * sendGeofenceNew2 stores the raw reply in result, and returnStateStr must be called after it to
 * interpret that reply.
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
 * 发送新建的GeoFence数据
 */
public class SendGeofenceNew2DAL {
	
	private String result;
	
	private Context contextCon;
	private String resultStr;
	
	private int deviceIDInt;
	private String latStr,lngStr;
	private int radiusInt;
	private Resources res;
	
	public void sendGeofenceNew2(final Context context,int deviceID,
			String fenceName,String lat,String lng,int radius,String alarmType){
		
		contextCon = context;
			result = SendGeofenceNew(context,deviceID,fenceName,
					lat,lng,radius,alarmType);
			
	}
	
	private String SendGeofenceNew(Context context,int deviceID,
			String fenceName,String lat,String lng,int radius,String alarmType){
		
		// Sends the device ID, name, centre, radius and alarm type from the arguments.
		WebService ws = new WebService(context, "SendGeofenceNew2");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceID));
		tempList.add(new WebServiceProperty("FenceName",fenceName));
		tempList.add(new WebServiceProperty("Lat",lat));
		tempList.add(new WebServiceProperty("Lng",lng));
		tempList.add(new WebServiceProperty("Radius",radius));
		tempList.add(new WebServiceProperty("alarmType",alarmType));
		// Fixed map type, independent of any argument.
		tempList.add(new WebServiceProperty("MapType","baidu"));
		Log.i("SendGeofenceNew2",
				"传入的参数：deviceIDInt=" + deviceID + ",FenceName=" + fenceName
						+ "/n,latStr=" + lat + ",lngStr=" + lng + ",radiusInt="
						+ radius + ",alarmType=" + alarmType);
		ws.SetProperty(tempList);
		String returnStr = ws.Get("SendGeofenceNew2Result");
		Log.i("SendGeofenceNew2", "返回的结果：" + returnStr);
		return returnStr;
	}
	
	/**
	 * Handles one more exact code than the edit replies, "2005", which maps to its own resource
	 * string. Exact codes are tested first. Any remaining reply containing "1000" collapses to
	 * "1000", for example "1000" or "id=1000". Anything else passes through unchanged. result must
	 * already be set by sendGeofenceNew2.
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
