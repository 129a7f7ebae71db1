/*
 * Fetches one page of warning records through the GetWarnList web method and parses them into
 * WarmListModel objects. getWarmListData stores the arguments, creates the ResolveData parser and
 * keeps the raw reply. returnState and returnWarmList both work from that reply, so they must be
 * called after it. Each value sent is logged as it is added.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarmListDAL {
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private int typeIDInt;
	private String timeZoneStr;
	private String resultStr;
	private int state;
	private ResolveData resolveData;
	private ArrayList<WarmListModel> warmList;
	
	private Context contextCon;
	/**
	 * 获取警告信息列表Web请求
	 * @param contextCon
	 * @param IDInt
	 * @param pageNoInt
	 * @param pageCountInt
	 * @param typeIDInt
	 * @param timeZoneStr
	 */
	public void getWarmListData(Context contextCon,int IDInt,int pageNoInt,int pageCountInt,
			int typeIDInt,String timeZoneStr){
		this.IDInt=IDInt;
		this.pageNoInt=pageNoInt;
		this.pageCountInt=pageCountInt;
		this.typeIDInt=typeIDInt;
		this.timeZoneStr=timeZoneStr;
		this.contextCon=contextCon;
		resolveData=new ResolveData();
		resultStr=getWarmList(this.contextCon, this.IDInt, this.pageNoInt, this.pageCountInt,
				this.typeIDInt,this.timeZoneStr);
	}
	/**
	 * 获取警告信息列表
	 */
	private String getWarmList(Context contextCon,int IDInt,int pageNoInt,int pageCountInt,
			int typeIDInt,String timeZoneStr){
		final String methodName = "GetWarnList";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// Five properties are sent in this order: ID, PageNo, PageCount, TypeID and TimeZones.
		list.add(new WebServiceProperty("ID",IDInt));
		// Each value is logged under the method name right after it is added, so the log shows the
		// request in property order.
		Log.i(methodName, IDInt+"");
		list.add(new WebServiceProperty("PageNo",pageNoInt));
		Log.i(methodName, pageNoInt+"");
		list.add(new WebServiceProperty("PageCount",pageCountInt));
		Log.i(methodName, pageCountInt+"");
		list.add(new WebServiceProperty("TypeID",typeIDInt));
		Log.i(methodName, typeIDInt+"");
		list.add(new WebServiceProperty("TimeZones",timeZoneStr));
		Log.i(methodName, timeZoneStr+"");
		webService.SetProperty(list);
		String result = webService.Get("GetWarnListResult");// 获取返回值
		return result;
	}
	/**
	 * 判断执行状态
	 * @return
	 */
	public int returnState(){
		// Returns 100 for an "Error" reply without parsing; otherwise the status comes from the
		// parser.
		return resultStr.equals("Error") ? 100:resolveData.returnState(resultStr);
	}
	/**
	 * 获取警告信息列表
	 * @return
	 */
	public ArrayList<WarmListModel> returnWarmList(){
		// The reply is parsed again on every call, and the field is overwritten.
		warmList=resolveData.returnWarmList(resultStr);
		return warmList;
	}
}
