/*
 * Calls the ClearWarnMessage web service for one alarm and turns its raw reply into a numeric
 * state. getClearWarnMessageData must run before returnState, because it sets both the reply and
 * the parser.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 处理报警信息
 */
public class ClearWarnMessageDAL {
	private String resultStr;
	private ResolveData resolveData;

	/**
	 * @param exceptionID：报警ID
	 * @param userID：用户ID（终端账号登录为0）
	 */
	public void getClearWarnMessageData(Context contextCon, int exceptionID, int userID) {
		resolveData = new ResolveData();
		WebService webService = new WebService(contextCon, "ClearWarnMessage");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ExceptionID", exceptionID));
		list.add(new WebServiceProperty("UserID", userID));
		webService.SetProperty(list);
		// The raw string is kept for returnState, where "Error" marks a failed call and anything
		// else is parsed by ResolveData.
		resultStr = webService.Get("ClearWarnMessageResult");
		Log.i("WebServiceObject", resultStr);
	}

	//返回状态值：3001成功，100网络超时
	public int returnState() {
		return resultStr.equals("Error") ? 100 : resolveData.returnState(resultStr);
	}
}
