/*
 * Sends a circular geofence to the SendGeofence web service operation and turns the reply code
 * into text for the user. The geofence is a device ID, a latitude, a longitude and a radius.
 * sendGeoFence first copies its arguments into fields and then makes the call. The request is
 * built from those fields, so the copies must be made before the call. The raw reply stays in
 * result until returnStateStr reads it, so returnStateStr must only be called after sendGeoFence
 * on the same instance.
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
 * 发送GeoFence数据
 */
public class SendGeoFenceDAL {
	
	private String result;
	
	private Context contextCon;
	private String resultStr;
	
	private int deviceIDInt;
	private String latStr,lngStr;
	private int radiusInt;
	private Resources res;
	
	public void sendGeoFence(final Context context,int deviceID,String lat,
			String lng,int radius){
		deviceIDInt = deviceID;
		latStr = lat;
		lngStr = lng;
		radiusInt = radius;
		
		contextCon = context;
			// Keeps the reply string from the service call so that returnStateStr can interpret it
			// later.
			result = SendGeoFence(context,deviceID,lat,lng,radius);
			
	}
	
	// The request is built from the fields stored by sendGeoFence, not from the arguments
	private String SendGeoFence(Context context,int deviceID,String lat,String lng,int radius){
		WebService ws = new WebService(context, "SendGeofence");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceIDInt));
		tempList.add(new WebServiceProperty("Lat",latStr));
		tempList.add(new WebServiceProperty("Lng",lngStr));
		tempList.add(new WebServiceProperty("Radius",radiusInt));
		Log.i("SendGeofence", "传入的参数：deviceIDInt=" + deviceIDInt + ",latStr="
				+ latStr + ",lngStr=" + lngStr + ",radiusInt=" + radiusInt);
		ws.SetProperty(tempList);
		// The reply is read from the value the service returns under the SendGeofenceResult name.
		String returnStr = ws.Get("SendGeofenceResult");
		Log.i("SendGeofence", "返回的结果：" + returnStr);
		return returnStr;
	}
	
	/**
	 * Maps four exact reply codes to localized strings from the app resources and returns any
	 * other reply unchanged. For example, "2001" yields the geoFence_status_2001 text, while
	 * "9999" is returned as is. result is read directly, so sendGeoFence must have run first.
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
		}else{
			resultStr = result;
		}
		
		return resultStr;
	}
}
