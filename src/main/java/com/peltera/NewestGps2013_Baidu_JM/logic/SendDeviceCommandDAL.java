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
 * 下发设备指令
 */
public class SendDeviceCommandDAL {

	private String result;
	private String resultStr;
	private Resources res;

	/**
	 * 发送指令
	 * @param deviceID：设备ID
	 * @param commandType：指令类型
	 * @param param1~param3：指令参数
	 */
	public void sendDeviceCommand(Context context, int deviceID, int commandType, String param1, String param2, String param3) {
		result = SendDeviceCommand(context, deviceID, commandType, param1, param2, param3);
	}

	private String SendDeviceCommand(Context contextCon, int deviceID, int commandType, String param1, String param2, String param3) {
		WebService webService = new WebService(contextCon, "SendDeviceCommand");
		List<WebServiceProperty> getProperties = new LinkedList<WebServiceProperty>();
		getProperties.add(new WebServiceProperty("DeviceID", deviceID));
		getProperties.add(new WebServiceProperty("CommandType", commandType));
		getProperties.add(new WebServiceProperty("Param1", param1));
		getProperties.add(new WebServiceProperty("Param2", param2));
		getProperties.add(new WebServiceProperty("Param3", param3));
		Log.i("SendDeviceCommand", "请求参数：DeviceID=" + deviceID + ",CommandType=" + commandType + ",Param1=" + param1 + ",Param2=" + param2 + ",Param3=" + param3);
		webService.SetProperty(getProperties);
		return webService.Get("SendDeviceCommandResult");
	}

	/**
	 * 返回请求状态：失败文字、"1999"（已存入下发队列）、"Error"，或指令ID
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SendDeviceCommand", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
}
