/*
 * Edits an existing geofence through the SendGeofenceEdit2 web service operation and converts the
 * reply code into display text. It sends the same fields as the plain edit request plus an
 * alarmModel value: device and geofence IDs, name, centre, radius, alarm type and map type.
 * sendGeofenceEdit2 stores the raw reply in result. returnStateStr reads that reply, so it must be
 * called afterwards on the same instance.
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
public class SendGeofenceEditDAL2 {
	
	private String result;
	
	private Context contextCon;
	private String resultStr;
	
	private int deviceIDInt;
	private String latStr,lngStr;
	private int radiusInt;
	private Resources res;
	
	public void sendGeofenceEdit2(final Context context,int deviceID,int geofenceID,
			String fenceName,String lat,String lng,int radius,String alarmType,String maptype,String alarmModel){
		
		contextCon = context;
		// Keeps the raw reply for returnStateStr.
		result = SendGeofenceEdit(context,deviceID,geofenceID,fenceName,
				lat,lng,radius,alarmType,maptype,alarmModel);
	}
	
	/**
	 * Builds nine named parameters in order, with alarmModel last, and reads the reply under
	 * SendGeofenceEdit2Result.
	 */
	private String SendGeofenceEdit(Context context,int deviceID,int geofenceID,
			String fenceName,String lat,String lng,int radius,String alarmType,String maptype,String alarmModel){
		
		WebService ws = new WebService(context, "SendGeofenceEdit2");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("DeviceID",deviceID));
		tempList.add(new WebServiceProperty("GeofenceID",geofenceID));
		tempList.add(new WebServiceProperty("FenceName",fenceName));
		tempList.add(new WebServiceProperty("Lat",lat));
		tempList.add(new WebServiceProperty("Lng",lng));
		tempList.add(new WebServiceProperty("Radius",radius));
		tempList.add(new WebServiceProperty("alarmType",alarmType));
		tempList.add(new WebServiceProperty("MapType",maptype));
		tempList.add(new WebServiceProperty("alarmModel",alarmModel));
		Log.v("SendGeofenceEdit2",
				"传入的参数：deviceIDInt=" + deviceID + ",GeofenceID=" + geofenceID
						+ ",FenceName=" + fenceName + ",latStr=" + lat + ",lngStr="
						+ lng + ",radiusInt=" + radius + ",alarmType=" + alarmType+",maptype="+maptype
						+",alarmModel="+alarmModel);
		ws.SetProperty(tempList);
		String returnStr = ws.Get("SendGeofenceEdit2Result");
		Log.i("SendGeofenceEdit2", "返回的结果：" + returnStr);
		return returnStr;
	}
	
	/**
	 * Translates the stored reply. "1001", "1002", "2001" and "3001" become localized resource
	 * strings. Any other reply that contains "1000" becomes exactly "1000". Everything else is
	 * returned unchanged.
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
