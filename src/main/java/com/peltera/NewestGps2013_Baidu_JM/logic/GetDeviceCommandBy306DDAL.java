/*
 * Fetches a device's current setting for one command code from the platform. The request method
 * stores the raw reply and a fresh ResolveData. returnState and the value accessor then read that
 * stored reply, so they work only after a request has run. The literal "Error" from WebService
 * becomes -1 here before any parsing; every other reply is handed to ResolveData.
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
 * 读取GK306D指令设定值（按指令代码）
 * 返回{state:100, value:"以逗号分隔的设定值"}，state 100表示成功
 */
public class GetDeviceCommandBy306DDAL {

	/**
	 * Raw reply text from WebService.Get; it stays null until getDeviceCommandBy306DData runs.
	 */
	private String result;
	private ResolveData resolveData;

	/**
	 * 数据Web请求
	 * @param deviceID：设备ID
	 * @param code：指令代码
	 */
	public void getDeviceCommandBy306DData(Context context, int deviceID, String code) {
		resolveData = new ResolveData();
		WebService webService = new WebService(context, "GetDeviceCommandBy306D");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("Code", code));
		Log.i("GetDeviceCommandBy306D", "请求参数：DeviceID=" + deviceID + ",Code=" + code);
		webService.SetProperty(list);
		// Blocks until the HTTP call in WebService.Get finishes or times out.
		result = webService.Get("GetDeviceCommandBy306DResult");
	}

	/**
	 * 判断返回状态：100成功；网络错误为-1
	 */
	public int returnState() {
		if (result.equals("Error")) {
			return -1;
		}
		return resolveData.returnState(result);
	}

	/**
	 * 返回设定值（逗号分隔）
	 */
	public String returnDeviceCommandBy306DInfo() {
		return resolveData.returnValue(result);
	}
}
