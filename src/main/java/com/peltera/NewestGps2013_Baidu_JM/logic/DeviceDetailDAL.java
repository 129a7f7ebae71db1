/*
 * Fetches detail data for one device in a given time zone and decodes it through ResolveData.
 * getDeviceDetailData stores the raw reply that returnState and returnDeviceDetailModel read, so
 * it must be called before either of them.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DeviceDetailDAL {
	
	private Context contextCon;
    private int DeviceIDInt;
    private String TimeZoneStr;

    private ResolveData resolveData;
    private String resultStr;
    private int state;
    private DeviceDetailModel deviceDetailModel;

    public void getDeviceDetailData(Context contextCon, int deviceID, String timezones) {
        this.DeviceIDInt = deviceID;
        this.TimeZoneStr = timezones;
        this.contextCon = contextCon;
        resolveData = new ResolveData();

        resultStr = getDeviceDetail(this.contextCon,DeviceIDInt,TimeZoneStr );
    }

    /**
     * Sends DeviceID and TimeZones, in that order, and reads the reply under
     * GetDeviceDetailResult.
     */
    private String  getDeviceDetail(Context contextCon,int DeviceID, String TimeZone) {
        WebService ws = new WebService(contextCon, "GetDeviceDetail");
        List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

        WebServiceProperty p = new WebServiceProperty("DeviceID", DeviceID);
        properties.add(p);

        WebServiceProperty p1 = new WebServiceProperty("TimeZones", TimeZone);
        properties.add(p1);

        ws.SetProperty(properties);
        String methodGetDeviceDetail="GetDeviceDetailResult";
        return ws.Get(methodGetDeviceDetail);
    }

    public int returnState() {
        int state = 0;
        // Only the exact reply "Error" yields state 100 without parsing. The comparison is
        // case-sensitive, so "error" would be handed to resolveData.returnState instead.
        if (resultStr.equals("Error"))
            state = 100;
        else {
            state = resolveData.returnState(resultStr);
        }
        return state;
    }

    public DeviceDetailModel returnDeviceDetailModel() {
        // Parses on each call and keeps the latest model in deviceDetailModel.
        deviceDetailModel = resolveData.returnDeviceDetailModel(resultStr);
        return deviceDetailModel;
    }

}
