/*
 * Fetches one device's monthly average fuel data through the WebService helper and passes the raw
 * reply to ResolveData for decoding. getMonthAvgFuelData must run first. It stores the reply in
 * resultStr, which both returnState and returnAvgFuelModel read, so calling either one earlier
 * dereferences a null string.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AvgFuelDAL {
	
	private Context contextCon;
    private int IDInt;
    private String MonthStr;
    private String TimeZoneStr;

    private ResolveData resolveData;
    private String  resultStr;
    private int state;
    private AvgFuelModel avgFuelModel;

    /**
     * Records the inputs and replaces both resolveData and resultStr, so a second call on the same
     * object discards the previous reply.
     */
    public void getMonthAvgFuelData(Context contextCon, int deviceID, String month, String timezones) {
        this.IDInt = deviceID;
        this.MonthStr = month;
        this.TimeZoneStr = timezones;
        this.contextCon = contextCon;
        resolveData = new ResolveData();

        resultStr = getMonthAvgFuel(this.contextCon,IDInt,MonthStr,TimeZoneStr );
    }

    /**
     * Builds the "GetMonthAvgFuelList" call with DeviceID, Month and TimeZones, in that order, and
     * returns what Get yields under "GetMonthAvgFuelListResult".
     */
    private String  getMonthAvgFuel(Context contextCon,int ID,String Month,String TimeZoneStr) {
        WebService ws = new WebService(contextCon, "GetMonthAvgFuelList");
        List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

        WebServiceProperty p1 = new WebServiceProperty("DeviceID", ID);
        properties.add(p1);
        WebServiceProperty p2 = new WebServiceProperty("Month", Month);
        properties.add(p2);
        WebServiceProperty p3 = new WebServiceProperty("TimeZones", TimeZoneStr);
        properties.add(p3);

        ws.SetProperty(properties);
        String methodgetMonthAvgFuel="GetMonthAvgFuelListResult";
        return ws.Get(methodgetMonthAvgFuel);
    }
 public int returnState() {
        int state = 0;
        // The exact reply "Error" goes straight to state 100 without touching ResolveData; any
        // other text is decoded by resolveData.returnState.
        if (resultStr.equals("Error"))
            state = 100;
        else {
            state = resolveData.returnState(resultStr);
        }
        return state;
    }

    public AvgFuelModel returnAvgFuelModel() {
        // Parses resultStr again on each call instead of reusing an earlier model.
        avgFuelModel = resolveData.returnAvgFuelModel(resultStr);
        return avgFuelModel;
    }

}
