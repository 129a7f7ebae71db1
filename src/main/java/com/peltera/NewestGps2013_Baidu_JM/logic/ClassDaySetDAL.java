/*
 * Sends a ClassDaySet call for one device, carrying a status value and twenty-four string
 * parameters, then turns the reply code into a display message. classDaySet must be called before
 * returnStateStr, because returnStateStr compares the stored result and would throw a
 * NullPointerException while that field is still null. The parameters go out as Param1 to Param24
 * in argument order, so swapping two arguments swaps what the call carries.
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

public class ClassDaySetDAL {
	
	private Context contextCon;
	
	private int deviceIDInt;

	private Resources res;
	/**
	 * Raw reply text from the latest classDaySet call; null until that call has run.
	 */
	private String result;
	/**
	 * Text produced by the latest returnStateStr call; each call overwrites it.
	 */
	private String resultStr;
	

	/**
	 * Keeps the context and stores the raw reply in result; the device ID and status are passed
	 * straight through.
	 */
	public void classDaySet(Context contextCon1,int deviceIDInt1, int ClassStatus,
							String timeParam1, String timeParam2,String timeParam3, String timeParam4,String timeParam5, String timeParam6,
							 String timeParam7, String timeParam8,String timeParam9, String timeParam10,String timeParam11, String timeParam12,
							String timeParam13, String timeParam14,String timeParam15, String timeParam16,String timeParam17,
							String timeParam18, String timeParam19,String timeParam20, String timeParam21,String timeParam22, String timeParam23,String timeParam24){
		this.contextCon = contextCon1;
		result = ClassDaySet(contextCon,deviceIDInt1, ClassStatus, timeParam1, timeParam2,timeParam3, timeParam4,timeParam5, timeParam6,
                timeParam7, timeParam8,timeParam9, timeParam10,timeParam11, timeParam12,timeParam13, timeParam14,
				timeParam15, timeParam16,timeParam17, timeParam18,timeParam19, timeParam20,timeParam21, timeParam22,timeParam23, timeParam24);
	}

	/**
	 * Builds the property list in a fixed order: deviceID, ClassStatus, then Param1 through
	 * Param24, twenty-six entries in all.
	 */
	private String ClassDaySet(Context contextCon1,int deviceIDInt1, int ClassStatus,
							   String timeParam1, String timeParam2,String timeParam3, String timeParam4,String timeParam5, String timeParam6,
							   String timeParam7, String timeParam8,String timeParam9, String timeParam10,String timeParam11, String timeParam12,
							   String timeParam13, String timeParam14,String timeParam15, String timeParam16,String timeParam17,
							   String timeParam18, String timeParam19,String timeParam20, String timeParam21,String timeParam22, String timeParam23,String timeParam24) {
		WebService ws = new WebService(contextCon1, "ClassDaySet");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		// The key here is spelled deviceID with a lowercase d; the key strings are sent exactly as
		// written, so renaming one changes what goes out.
		WebServiceProperty p1 = new WebServiceProperty("deviceID", deviceIDInt1);
		properties.add(p1);
		WebServiceProperty p2 = new WebServiceProperty("ClassStatus", ClassStatus);
		properties.add(p2);
        // Each timeParamN is bound to key ParamN; for example, timeParam7 goes out as Param7. Keys
        // and arguments must stay aligned by number.
        WebServiceProperty p3 = new WebServiceProperty("Param1", timeParam1);
        properties.add(p3);
        WebServiceProperty p4 = new WebServiceProperty("Param2", timeParam2);
        properties.add(p4);
        WebServiceProperty p5 = new WebServiceProperty("Param3", timeParam3);
        properties.add(p5);
        WebServiceProperty p6 = new WebServiceProperty("Param4", timeParam4);
        properties.add(p6);
        WebServiceProperty p7 = new WebServiceProperty("Param5", timeParam5);
        properties.add(p7);
        WebServiceProperty p8 = new WebServiceProperty("Param6", timeParam6);
        properties.add(p8);
        WebServiceProperty p9 = new WebServiceProperty("Param7", timeParam7);
        properties.add(p9);
        WebServiceProperty p10 = new WebServiceProperty("Param8", timeParam8);
        properties.add(p10);
        WebServiceProperty p11 = new WebServiceProperty("Param9", timeParam9);
        properties.add(p11);
        WebServiceProperty p12 = new WebServiceProperty("Param10", timeParam10);
        properties.add(p12);
        WebServiceProperty p13 = new WebServiceProperty("Param11", timeParam11);
        properties.add(p13);
        WebServiceProperty p14 = new WebServiceProperty("Param12", timeParam12);
        properties.add(p14);
        WebServiceProperty p15 = new WebServiceProperty("Param13", timeParam13);
        properties.add(p15);
        WebServiceProperty p16 = new WebServiceProperty("Param14", timeParam14);
        properties.add(p16);
        WebServiceProperty p17 = new WebServiceProperty("Param15", timeParam15);
        properties.add(p17);
        WebServiceProperty p18 = new WebServiceProperty("Param16", timeParam16);
        properties.add(p18);
        WebServiceProperty p19 = new WebServiceProperty("Param17", timeParam17);
        properties.add(p19);
        WebServiceProperty p20 = new WebServiceProperty("Param18", timeParam18);
        properties.add(p20);
        WebServiceProperty p21 = new WebServiceProperty("Param19", timeParam19);
        properties.add(p21);
        WebServiceProperty p22 = new WebServiceProperty("Param20", timeParam20);
        properties.add(p22);
        WebServiceProperty p23 = new WebServiceProperty("Param21", timeParam21);
        properties.add(p23);
        WebServiceProperty p24 = new WebServiceProperty("Param22", timeParam22);
        properties.add(p24);
        WebServiceProperty p25 = new WebServiceProperty("Param23", timeParam23);
        properties.add(p25);
        WebServiceProperty p26 = new WebServiceProperty("Param24", timeParam24);
        properties.add(p26);
		// Logs all twenty-six outgoing values as one info-level string under tag ClassDaySet,
		// before the properties are attached.
		Log.i("ClassDaySet", "请求参数：deviceIDInt=" + deviceIDInt1+",ClassStatus="+ClassStatus + ",Param1=" + timeParam1+",Param2="+
                timeParam2+",Param3="+timeParam3+",Param4="+timeParam4+",Param5="+timeParam5+",Param6="+timeParam6+",Param7="+
                timeParam7+",Param8="+timeParam8+",Param9="+timeParam9+",Param10="+timeParam10+",Param11="+timeParam11+",Param12="+
                timeParam12+",Param13="+timeParam13+",Param14="+timeParam14+",Param15="+timeParam15+",Param16="+timeParam16+",Param17="+
                timeParam17+",Param18="+timeParam18+",Param19="+timeParam19+",Param20="+timeParam20+",Param21="+timeParam21+",Param22="+
                timeParam22+",Param23="+timeParam23+",Param24="+timeParam24);
		ws.SetProperty(properties);
		// The reply is read under the service name with Result appended, the same pattern each
		// call in these classes follows.
		String methodClassDaySet = "ClassDaySetResult";
		return ws.Get(methodClassDaySet);
	}

	/**
	 * Looks up messages through the resources of the context passed here, not the one kept from
	 * classDaySet.
	 */
	public String returnStateStr(Context contextCon1){
		res = contextCon1.getResources();
		// Only three reply codes are translated: 1001, 1002 and 2001 map to the geoFence_status_
		// string resource with the same number. Any other reply is returned unchanged; for
		// example, "3001" comes back as the raw text "3001".
		if (result.equals("1001"))
			resultStr = res.getString(R.string.geoFence_status_1001);
		else if (result.equals("1002"))
			resultStr = res.getString(R.string.geoFence_status_1002);
		else if (result.equals("2001"))
			resultStr = res.getString(R.string.geoFence_status_2001);
		else
			resultStr = result;
		// Logs the raw code and the returned text, comma-separated, under the same tag as the
		// request.
		Log.i("ClassDaySet", "请求返回=" + result+","+resultStr);
		return resultStr;
	}
}
