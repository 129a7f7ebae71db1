/*
 * Sends one command code with its comma-separated parameters to a device and turns the platform's
 * reply into display text. sendDeviceCommandBy306DData keeps the caller's Context along with the
 * raw reply. returnState later uses that Context to look up strings, so it must be called after
 * the send on the same object. Three reply codes become resource strings; every other reply,
 * including "Error" and a command ID, passes through unchanged.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 下发GK306D指令（参数以逗号分隔）
 */
public class SendDeviceCommandBy306DDAL {

	private Context contextCon;
	private String result;
	private String resultStr;

	/**
	 * 发送指令
	 * @param deviceID：设备ID
	 * @param code：指令代码
	 * @param params：参数，如"1,2,1"
	 */
	public void sendDeviceCommandBy306DData(Context context, int deviceID, String code, String params) {
		contextCon = context;
		WebService webService = new WebService(context, "SendDeviceCommandBy306D");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("Code", code));
		list.add(new WebServiceProperty("Params", params));
		Log.i("SendDeviceCommandBy306D", "请求参数：DeviceID=" + deviceID + ",Code=" + code + ",Params=" + params);
		webService.SetProperty(list);
		result = webService.Get("SendDeviceCommandBy306DResult");
	}

	/**
	 * 返回请求状态：失败文字、"Error"，或指令ID
	 */
	public String returnState() {
		Resources res = contextCon.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			// Example: a reply of 2001 returns the geoFence_status_2001 string, while a reply of
			// 57 is returned as 57.
			resultStr = result;
		}
		return resultStr;
	}
}
