/*
 * Retrieves a device's position history between a start and an end time. It exposes a state, a
 * list of points, and two markers taken from the same reply: the last location ID and the last
 * device UTC date. getDeviceData stores the raw reply once, and each return method parses that
 * same text through ResolveData. So all of them must follow getDeviceData, and all reflect its
 * most recent call.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceHistoryDAL {
	
	private Context contextCon;
    private int DeviceIDInt;
    private String StartTimeStr;
    private String EndTimeStr;
    private String TimeZoneStr;
    private int ShowLBSInt;
    private String MapTypeStr;

    private ResolveData resolveData;
    private String resultStr;
    private int state;

    private ArrayList<DeviceHistoryModel> deviceHistoryList;
    private int LastLocID;
    //最新更新的日期
    private  String LastDeviceUtcDate;

    /**
     * showLBS is an int and mapType a free string; both are passed through unchanged as ShowLBS
     * and MapType.
     */
    public void getDeviceData(Context contextCon, int deviceID, String starttime, String endtime,
                              String timezones, int showLBS, String mapType) {
        this.DeviceIDInt = deviceID;
        this.StartTimeStr = starttime;
        this.EndTimeStr = endtime;
        this.TimeZoneStr = timezones;
        this.ShowLBSInt = showLBS;
        this.MapTypeStr = mapType;
        this.contextCon = contextCon;
        resolveData = new ResolveData();

        resultStr = getDeviceHistoryList(this.contextCon,DeviceIDInt,StartTimeStr,EndTimeStr,TimeZoneStr,ShowLBSInt,MapTypeStr );
    }

    private String getDeviceHistoryList(Context contextCon,int DeviceID, String StartTime, String EndTime, String TimeZone, int ShowLBSInt, String MapTypeStr) {
        WebService ws = new WebService(contextCon, "GetDevicesHistory");
        List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

        WebServiceProperty p = new WebServiceProperty("DeviceID", DeviceID);
        properties.add(p);
        WebServiceProperty p1 = new WebServiceProperty("StartTime", StartTime);
        properties.add(p1);
        WebServiceProperty p2 = new WebServiceProperty("EndTime", EndTime);
        properties.add(p2);
        WebServiceProperty p3 = new WebServiceProperty("TimeZone", TimeZone);
        properties.add(p3);
        WebServiceProperty p4 = new WebServiceProperty("ShowLBS", ShowLBSInt);
        properties.add(p4);
        WebServiceProperty p5 = new WebServiceProperty("MapType", MapTypeStr);
        properties.add(p5);
        // SelectCount is fixed at 200 and is not a parameter, so callers cannot change it without
        // editing this line.
        WebServiceProperty p6 = new WebServiceProperty("SelectCount", 200);
        properties.add(p6);

        ws.SetProperty(properties);
        // Both time bounds are logged before the call, and the raw reply after it, under tag
        // GetDevicesHistory at verbose level.
        Log.v("GetDevicesHistory", "startTimeStr=" + StartTime + ",endTimeStr=" + EndTime);
        String methodGetDevice="GetDevicesHistoryResult";
        String data = ws.Get(methodGetDevice);
        Log.v("GetDevicesHistory", "result=" + data);
        return data;
    }

    public int returnState() {
        int state = 0;
        // "Error" maps to 100 before any parsing; other replies are decoded by ResolveData.
        if (resultStr.equals("Error"))
            state = 100;
        else {
            state = resolveData.returnState(resultStr);
        }
        return state;
    }

    public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
        // Builds a new list from resultStr on each call; the field keeps only the latest one.
        deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
        return deviceHistoryList;
    }
    public int returnLastLocID() {
        // Each of these marker calls re-reads resultStr, so after a new getDeviceData call they
        // return values from the new reply.
        LastLocID = resolveData.returnLastLocID(resultStr);
        return  LastLocID;
    }

    public  String returnLastDeviceUtcDateStr() {
        LastDeviceUtcDate = resolveData.returnLastDeviceUtcDate(resultStr);
        return LastDeviceUtcDate;
    }
    
}
