/*
 * Fetches one page of fault records for a device through the GetFaultList web method.
 * getFaultListData stores the arguments, creates the ResolveData parser and keeps the raw reply.
 * returnState and returnFaultList both read that reply, so they work only after the request has
 * run. returnState reports 100 for an "Error" reply and otherwise the parsed status.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private String resultStr;
	private int state;
	private ResolveData resolveData;
	private ArrayList<FaultModel> faultList;
	
	private Context contextCon;
	/**
	 * 获取故障信息列表Web请求
	 * @param contextCon
	 * @param IDInt
	 * @param pageNoInt
	 * @param pageCountInt
	 * @param timeZoneStr
	 */
	public void getFaultListData(Context contextCon,int IDInt,int pageNoInt,int pageCountInt,
			String timeZoneStr){
		this.IDInt=IDInt;
		this.pageNoInt=pageNoInt;
		this.pageCountInt=pageCountInt;
		this.timeZoneStr=timeZoneStr;
		this.contextCon=contextCon;
		resolveData=new ResolveData();
		// The request is built from the stored fields, so those fields always match the values
		// sent.
		resultStr=getFaultList(this.contextCon, this.IDInt, this.pageNoInt, this.pageCountInt, this.timeZoneStr);
	}
	/**
	 * 获取故障信息列表
	 */
	private String getFaultList(Context contextCon,int IDInt,int pageNoInt,int pageCountInt,
			String timeZoneStr){
		final String methodName = "GetFaultList";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// Paging goes out as PageIndex and PageSize, and the time zone string is sent as
		// TimeZones.
		list.add(new WebServiceProperty("DeviceID",IDInt));
		list.add(new WebServiceProperty("PageIndex",pageNoInt));
		list.add(new WebServiceProperty("PageSize",pageCountInt));
		list.add(new WebServiceProperty("TimeZones",timeZoneStr));
		webService.SetProperty(list);
		String result = webService.Get("GetFaultListResult");// 获取返回值
		return result;
	}
	/**
	 * 判断执行状态
	 * @return
	 */
	public int returnState(){
		// "Error" short-circuits to 100, so the parser never sees that marker.
		return resultStr.equals("Error") ? 100:resolveData.returnState(resultStr);
	}
	/**
	 * 获取故障信息列表
	 * @return
	 */
	public ArrayList<FaultModel> returnFaultList(){
		// Each call parses the stored reply again and replaces faultList with the new result.
		faultList=resolveData.returnFaultList(resultStr);
		return faultList;
	}
}
