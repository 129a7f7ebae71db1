/*
 * Registers a new user account together with a device's IMEI and SIM on the platform and reports
 * the outcome as a status code. getUserRegisteredData posts the seven fields in a fixed order and
 * stores the reply alongside a fresh ResolveData. returnState reads both, so that call must come
 * first. A transport failure ("Error") becomes 100 before any parsing.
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
 * 用户注册
 */
public class UserRegisteredDAL {
	private String resultStr;
	private ResolveData resolveData;

	public void getUserRegisteredData(Context contextCon, String userName, String loginName, String password,
			String imei, String sim, String contact, String phone) {
		resolveData = new ResolveData();
		WebService webService = new WebService(contextCon, "UserRegistered");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserName", userName));
		list.add(new WebServiceProperty("LoginName", loginName));
		list.add(new WebServiceProperty("Password", password));
		list.add(new WebServiceProperty("IMEI", imei));
		list.add(new WebServiceProperty("SIM", sim));
		list.add(new WebServiceProperty("Contact", contact));
		list.add(new WebServiceProperty("Phone", phone));
		webService.SetProperty(list);
		resultStr = webService.Get("UserRegisteredResult");
		// Logs the raw reply, which is the text "Error" when the call fails.
		Log.i("WebServiceObject", resultStr);
	}

	//返回状态值：2001注册成功，1001~1004失败，100网络超时
	public int returnState() {
		return resultStr.equals("Error") ? 100 : resolveData.returnState(resultStr);
	}
}
