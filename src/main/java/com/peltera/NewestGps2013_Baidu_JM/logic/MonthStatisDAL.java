/*
 * Requests month statistics for a device from "GetMonthStatis", passing month and time zone
 * strings, and parses the reply into a MonthStatisModel. getMonthStatisData must run before
 * returnState or returnMonthStatisModel. It creates the ResolveData and stores the reply that both
 * of them read.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class MonthStatisDAL {
	private Context contextCon;
	private int DeviceIDInt;
	private String TimeZoneStr;
	private String MonthStr;
	private String resultStr;
	private int state;
	private MonthStatisModel monthStatisModel;
	private ResolveData resolveData;

	public void getMonthStatisData(Context contextCon, int DeviceIDInt,
			String MonthStr, String TimeZoneStr) {
		this.DeviceIDInt = DeviceIDInt;
		this.TimeZoneStr = TimeZoneStr;
		this.MonthStr = MonthStr;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		resultStr = getMonthStatis(this.contextCon, this.DeviceIDInt,this.MonthStr, this.TimeZoneStr);

	}

	private String getMonthStatis(Context mContext, int DeviceIDInt,
			String MonthStr, String TimeZoneStr) {
		String Function_Name = "GetMonthStatis";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("DeviceID", DeviceIDInt));
		attribute.add(new WebServiceProperty("Month", MonthStr));
		// The time zone is sent under the plural name "TimeZones". Month and time zone pass
		// through as strings with no format check here.
		attribute.add(new WebServiceProperty("TimeZones", TimeZoneStr));
		wbs.SetProperty(attribute);
		String result = wbs.Get("GetMonthStatisResult");
		return result;
	}

	/**
	 * A reply of exactly "Error" maps to 100 directly; other replies are parsed by
	 * ResolveData.returnState.
	 */
	public int returnState() {
		if (resultStr.equals("Error")) {
			state = 100;
			return state;
		} else {
			state = resolveData.returnState(resultStr);
			return state;
		}
	}

	/**
	 * Parses the stored reply on its own, without consulting returnState.
	 */
	public MonthStatisModel returnMonthStatisModel() {
		monthStatisModel = resolveData.returnMonthStatisModel(resultStr);
		return monthStatisModel;
	}

}
