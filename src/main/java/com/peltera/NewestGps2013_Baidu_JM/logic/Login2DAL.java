/*
 * Logs a user in through the remote "Login2" function and exposes the parsed reply. getLoginData
 * sends the account name, password and login type, stores the raw reply and creates the
 * ResolveData. The four return methods depend on both, so getLoginData must be called before any
 * of them. Each return method parses the stored reply again through ResolveData.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class Login2DAL {
	private Context contextCon;
	private String accountStr;
	private String passwordStr;
	private int loginTypeInt;
	private String result;
	private int state;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private ResolveData resolveData;

	public void getLoginData(Context contextCon, String accountStr,
			String pswStr, int loginTypeInt) {
		this.accountStr = accountStr;
		passwordStr = pswStr;
		this.loginTypeInt = loginTypeInt;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		result = Login(this.contextCon, this.accountStr, this.passwordStr,
				this.loginTypeInt);
		// Writes the raw reply to the log under the tag WebServiceObject.
		Log.i("WebServiceObject", result);
	}

	private String Login(Context mContext, String strName, String strPass,
			int intLoginType) {
		String Function_Name = "Login2";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("Name", strName));
		attribute.add(new WebServiceProperty("Pass", strPass));
		attribute.add(new WebServiceProperty("LoginType", intLoginType));
		// ParamList is always the fixed text "1,2" rather than a caller value. This property, and
		// the "Login2" function name, separate this request from the one LoginDAL builds.
		attribute.add(new WebServiceProperty("ParamList", "1,2"));
		wbs.SetProperty(attribute);
		String result = wbs.Get("Login2Result");
		return result;

	}

	/**
	 * A reply of exactly "Error" maps to 100 without parsing; any other reply goes to
	 * ResolveData.returnState.
	 */
	public int returnState() {
		if (result.equals("Error")) {
			state = 100;
			return state;
		} else {
			state = resolveData.returnState(result);
			return state;
		}
	}

	/**
	 * Writes into the same state field as returnState, so after this call state holds the login
	 * type, not the status.
	 */
	public int returnLoginType() {
		state = resolveData.returnLoginType(result);
		return state;
	}

	public UserInfoModel returnUserModel() {
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}

	public DeviceInfoModel returnDeviceModel() {
		deviceInfo = resolveData.returnDeviceModel(result);
		return deviceInfo;
	}
}
