/*
 * Sends the account name, password and login type to the remote "Login" function and keeps the raw
 * reply for later parsing. getLoginData performs the request and creates the ResolveData used by
 * returnState, returnLoginType, returnUserModel and returnDeviceModel, so it must run first. Each
 * of those methods parses the stored reply again on every call.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: get login data from webService
 */
public class LoginDAL {
	private Context contextCon;
	private String accountStr;
	private String passwordStr;
	private int loginTypeInt;
	private String result;
	private int state;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	/**
	 * Created anew in every getLoginData call and null before the first one.
	 */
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
	}

	private String Login(Context mContext, String strName, String strPass,
			int intLoginType) {
		String Function_Name = "Login";
		WebService wbs = new WebService(mContext, Function_Name);
		List<WebServiceProperty> attribute = new LinkedList<WebServiceProperty>();
		// Only Name, Pass and LoginType are sent, with no ParamList as in Login2DAL, and the reply
		// is read from "LoginResult".
		attribute.add(new WebServiceProperty("Name", strName));
		attribute.add(new WebServiceProperty("Pass", strPass));
		attribute.add(new WebServiceProperty("LoginType", intLoginType));
		wbs.SetProperty(attribute);
		String result = wbs.Get("LoginResult");
		return result;

	}

	/**
	 * A reply equal to "Error" gives 100 without parsing; anything else is passed to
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
	 * Stores the login type in the same state field that returnState uses.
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
