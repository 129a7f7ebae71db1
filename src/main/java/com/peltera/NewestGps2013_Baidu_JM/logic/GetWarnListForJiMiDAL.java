/*
 * Fetches one page of warning records through the GetWarnListForJiMi web method, which sends a
 * ProcessType value along with the paging, type and time zone values. getGetWarnListForJiMiData
 * stores the arguments, creates the ResolveData parser and keeps the raw reply. returnState and
 * returnJiMiWarmList read that reply, so they must be called after it. pType is passed straight
 * through and is not kept in a field.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取警告信息列表
 */
public class GetWarnListForJiMiDAL {

	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private int typeIDInt;
	private String timeZoneStr;
	private String resultStr;
	private int state;
	private ResolveData resolveData;
	private ArrayList<JiMiWarmListModel> jimiwarmList;
	
	private Context contextCon;
	/**
	 * 获取警告信息列表Web请求
	 * @param contextCon
	 * @param IDInt
	 * @param pageNoInt
	 * @param pageCountInt
	 * @param typeIDInt
	 * @param timeZoneStr
	 * @param pType
	 */
	public void getGetWarnListForJiMiData(Context contextCon,int IDInt,int pageNoInt,int pageCountInt,
			int typeIDInt,String timeZoneStr,int pType){
		this.IDInt=IDInt;
		this.pageNoInt=pageNoInt;
		this.pageCountInt=pageCountInt;
		this.typeIDInt=typeIDInt;
		this.timeZoneStr=timeZoneStr;
		this.contextCon=contextCon;
		resolveData=new ResolveData();
		resultStr=GetWarnListForJiMi(this.contextCon, this.IDInt, this.pageNoInt, this.pageCountInt,
				this.typeIDInt,this.timeZoneStr,pType);
	}
	/**
	 * 获取警告信息列表
	 */
	private String GetWarnListForJiMi(Context contextCon,int IDInt,int pageNoInt,int pageCountInt,
			int typeIDInt,String timeZoneStr,int pType){
		final String methodName = "GetWarnListForJiMi";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		// Six properties are sent in a fixed order: ID, PageNo, PageCount, TypeID, TimeZones and
		// ProcessType. Each is logged under the GetWarnList tag after it is added.
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID",IDInt));
		Log.i("GetWarnList", IDInt+"");
		list.add(new WebServiceProperty("PageNo",pageNoInt));
		Log.i("GetWarnList", pageNoInt+"");
		list.add(new WebServiceProperty("PageCount",pageCountInt));
		Log.i("GetWarnList", pageCountInt+"");
		list.add(new WebServiceProperty("TypeID",typeIDInt));
		Log.i("GetWarnList", typeIDInt+"");
		list.add(new WebServiceProperty("TimeZones",timeZoneStr));
		Log.i("GetWarnList", timeZoneStr+"");
		list.add(new WebServiceProperty("ProcessType",pType));
		Log.i("GetWarnList", pType+"");
		webService.SetProperty(list);
		String result = webService.Get("GetWarnListForJiMiResult");// 获取返回值
		return result;
	}
	/**
	 * 判断执行状态
	 * @return
	 */
	public int returnState(){
		// "Error" maps to 100; other replies are passed to the parser for their status.
		return resultStr.equals("Error") ? 100:resolveData.returnState(resultStr);
	}
	/**
	 * 获取警告信息列表
	 * @return
	 */
	public ArrayList<JiMiWarmListModel> returnJiMiWarmList(){
		// Parsing happens on each call and replaces jimiwarmList with the new result.
		jimiwarmList=resolveData.returnJiMiWarmList(resultStr);
		return jimiwarmList;
	}
}
