/*
 * Looks up the parent account for a given ID and login type through the GetParentUser web method.
 * getGetParentUserDAL stores the arguments, builds the parser and keeps the raw reply. returnState
 * and returnGetParentUserModel read that reply, so getGetParentUserDAL must be called first. ID
 * and LoginType are public and hold the last values sent.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.GetParentUserModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetParentUserDAL {
	public int ID;
	public int LoginType;
	
	private String result;
	private ResolveData resolveData;
	private GetParentUserModel getParentUserModel;
	
	private Context contextCon;
	/**
	 * 获取代理Web请求
	 * @param contextCon
	 * @param ID
	 * @param LoginType
	 */
	public void getGetParentUserDAL(Context contextCon,int ID,int LoginType){
		this.contextCon=contextCon;
		this.ID=ID;
		this.LoginType=LoginType;
		resolveData=new ResolveData();
		result=GetParentUserDAL(this.contextCon,this.ID,this.LoginType);
	}
	/**
	 * 获取代理信息
	 * @param ID
	 * @param LoginType
	 * @return
	 */
	private String GetParentUserDAL(Context contextCon,int ID,int LoginType){
		final String methodName = "GetParentUser";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The login type is sent under the lowercase key loginType, while ID keeps its uppercase
		// key.
		list.add(new WebServiceProperty("ID",ID));
		list.add(new WebServiceProperty("loginType",LoginType));
		webService.SetProperty(list);
		String result = webService.Get("GetParentUserResult");// 获取返回值
		return result;
	}
	/**
	 * 判断返回状态
	 * @return
	 */
	public int returnState(){
		int state;
		// An "Error" reply gives 100; any other reply is handed to the parser for its status.
		if(result.equals("Error")){
			state=100;
		}else{
			state=resolveData.returnState(result);
		}
		return state;
	}
	/**
	 * 获取到的商家信息的数据
	 * @return
	 */
	public GetParentUserModel returnGetParentUserModel(){
		getParentUserModel=new GetParentUserModel();
		// The object made on the line above is replaced at once, so the caller gets whatever the
		// parser returns.
		getParentUserModel=resolveData.returnGetParentUserModel(result);
		return getParentUserModel;
	}
}
