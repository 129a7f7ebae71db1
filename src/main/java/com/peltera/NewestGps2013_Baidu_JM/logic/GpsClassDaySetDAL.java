/*
 * Sends a device ID and twenty-four string parameters to the remote "GpsClassDaySet" function and
 * turns the reply code into display text. gpsClassDaySet runs the request and keeps the raw reply
 * in the result field. returnStateStr reads that field, so it must be called after gpsClassDaySet
 * on the same instance. Each new gpsClassDaySet call replaces the previous reply.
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

public class GpsClassDaySetDAL {
	private Context contextCon;
	private String resultStr;
	private Resources res;
	/**
	 * Raw reply from the last request; gpsClassDaySet writes it and returnStateStr reads it.
	 */
	private String result;

	/**
	 * Stores the context, runs the request and keeps the reply for returnStateStr; it returns
	 * nothing itself.
	 */
	public void gpsClassDaySet(Context contextCon, int deviceIDInt, String Param1, String Param2,
			String Param3, String Param4, String Param5, String Param6,
			String Param7, String Param8, String Param9, String Param10,
			String Param11, String Param12, String Param13, String Param14,
			String Param15, String Param16, String Param17, String Param18,
			String Param19, String Param20, String Param21, String Param22,
			String Param23, String Param24) {

		this.contextCon = contextCon;
		result = GpsClassDaySet(this.contextCon, deviceIDInt, Param1, Param2,
				Param3, Param4, Param5,Param6, Param7, Param8, Param9, Param10,
				Param11, Param12, Param13, Param14, Param15, Param16, Param17, Param18,
				Param19, Param20, Param21, Param22, Param23, Param24);
	}

	/**
	 * Builds the request as a list of named properties and asks WebService for the
	 * "GpsClassDaySetResult" field of the reply, which is returned unchanged.
	 */
	private String GpsClassDaySet(Context mContext, int deviceIDInt,String Param1, String Param2,
			String Param3, String Param4, String Param5, String Param6,
			String Param7, String Param8, String Param9, String Param10,
			String Param11, String Param12, String Param13, String Param14,
			String Param15, String Param16, String Param17, String Param18,
			String Param19, String Param20, String Param21, String Param22,
			String Param23, String Param24) {
		String Function_Name = "GpsClassDaySet";
		WebService wbs = new WebService(mContext, Function_Name);
		// The list keeps insertion order, deviceID first and then Param1 through Param24. The
		// device ID goes in as an int and the rest as strings, with no check or conversion here.
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("deviceID", deviceIDInt));
		attribute.add(new WebServiceProperty("Param1", Param1));
		attribute.add(new WebServiceProperty("Param2", Param2));
		attribute.add(new WebServiceProperty("Param3", Param3));
		attribute.add(new WebServiceProperty("Param4", Param4));
		attribute.add(new WebServiceProperty("Param5", Param5));
		attribute.add(new WebServiceProperty("Param6", Param6));
		attribute.add(new WebServiceProperty("Param7", Param7));
		attribute.add(new WebServiceProperty("Param8", Param8));
		attribute.add(new WebServiceProperty("Param9", Param9));
		attribute.add(new WebServiceProperty("Param10", Param10));
		attribute.add(new WebServiceProperty("Param11", Param11));
		attribute.add(new WebServiceProperty("Param12", Param12));
		attribute.add(new WebServiceProperty("Param13", Param13));
		attribute.add(new WebServiceProperty("Param14", Param14));
		attribute.add(new WebServiceProperty("Param15", Param15));
		attribute.add(new WebServiceProperty("Param16", Param16));
		attribute.add(new WebServiceProperty("Param17", Param17));
		attribute.add(new WebServiceProperty("Param18", Param18));
		attribute.add(new WebServiceProperty("Param19", Param19));
		attribute.add(new WebServiceProperty("Param20", Param20));
		attribute.add(new WebServiceProperty("Param21", Param21));
		attribute.add(new WebServiceProperty("Param22", Param22));
		attribute.add(new WebServiceProperty("Param23", Param23));
		attribute.add(new WebServiceProperty("Param24", Param24));
		// Logs every request value under the tag GpsClassDaySet before the call, so a reply can be
		// matched to its inputs in the log.
		Log.i("GpsClassDaySet", "请求参数：deviceIDInt=" + deviceIDInt + ",Param1="
				+ Param1 + ",Param2=" + Param2 + ",Param3=" + Param3 + ",Param4="
				+ Param4 + ",Param5=" + Param5 + ",Param6=" + Param6 +",Param7=" + Param7 +",Param8=" + Param8 +
				",Param9=" + Param9 +",Param10=" + Param10 +",Param11=" + Param11 +",Param12=" + Param12 +
				",Param13=" + Param13 +",Param14=" + Param14 +",Param15=" + Param15 + ",Param16=" + Param16 +
				",Param17=" + Param17 +",Param18=" + Param18 +",Param19=" + Param19 +",Param20=" + Param20 +
				",Param21=" + Param21 +",Param22=" + Param22 +",Param23=" + Param23 + ",Param24=" + Param24);
		wbs.SetProperty(attribute);
		String result = wbs.Get("GpsClassDaySetResult");
		return result;
	}

	/**
	 * Maps the reply codes 1001, 1002 and 2001 to the geoFence_status string resource of the same
	 * number, using the given context. Any other reply is returned as received. For example,
	 * "1002" yields the text of R.string.geoFence_status_1002, while "abc" yields "abc".
	 */
	public String returnStateStr(Context mContext) {
		res = mContext.getResources();
		// The test is exact string equality, so " 1001" falls through to the raw-text branch.
		if (result.equals("1001")) { 
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("GpsClassDaySet", "请求返回=" + result + "," + resultStr);
		return resultStr;

	}
}
