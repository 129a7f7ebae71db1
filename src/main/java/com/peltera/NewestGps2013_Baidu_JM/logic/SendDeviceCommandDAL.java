/*
 * Sends a typed command with three parameters to a device and converts the reply into display
 * text. sendDeviceCommand only stores the raw reply. returnStateStr takes a Context at call time
 * to resolve strings, so unlike SendDeviceCommandBy306DDAL this class keeps no Context between
 * calls. Replies 1001, 1002 and 2001 become the matching geoFence_status strings; all others, such
 * as "Error", "1999" or a command ID, are returned as received.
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
 * 向设备下发指令业务逻辑操作方法提供类
 */
public class SendDeviceCommandDAL {

	private String result;
	private String resultStr;
	private Resources res;

	/**
	 * 下发指令
	 * @param deviceID：设备ID
	 * @param commandType：指令类型
	 * @param paramer1..paramer3：指令参数
	 */
	public void sendDeviceCommand(Context context, int deviceID, int commandType,
			String paramer1, String paramer2, String paramer3) {
		WebService webService = new WebService(context, "SendDeviceCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("CommandType", commandType));
		list.add(new WebServiceProperty("Param1", paramer1));
		list.add(new WebServiceProperty("Param2", paramer2));
		list.add(new WebServiceProperty("Param3", paramer3));
		// Logged at verbose level, where the other request classes log at info.
		Log.v("SendDeviceCommand", "请求参数：DeviceID=" + deviceID + ",CommandType=" + commandType
				+ ",Param1=" + paramer1 + ",Param2=" + paramer2 + ",Param3=" + paramer3);
		webService.SetProperty(list);
		result = webService.Get("SendDeviceCommandResult");
	}

	/**
	 * 返回请求状态：失败文字，"Error"，"1999"（已存入下发队列）或指令ID
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Must follow sendDeviceCommand, because result is null before that call.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		return resultStr;
	}
}
