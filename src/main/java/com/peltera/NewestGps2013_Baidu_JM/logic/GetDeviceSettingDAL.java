/*
 * Fetches one device's settings and turns the reply into a DeviceSettingModel. The request method
 * stores the reply and a new ResolveData, and returnDeviceSettingModel reads both, so it is valid
 * only after a request. There is no separate state method: a failed call shows up as a null model,
 * so callers must null-check the result.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取设备设置
 */
public class GetDeviceSettingDAL {

	private String result;
	private ResolveData resolveData;

	/**
	 * 数据Web请求
	 * @param deviceID：设备ID
	 */
	public void getGetDeviceSettingData(Context context, int deviceID) {
		resolveData = new ResolveData();
		WebService webService = new WebService(context, "GetDeviceSetting");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		Log.i("GetDeviceSetting", "请求参数：DeviceID=" + deviceID);
		webService.SetProperty(list);
		// Blocks until WebService.Get returns.
		result = webService.Get("GetDeviceSettingResult");
	}

	/**
	 * 返回设备设置；网络错误时为null
	 */
	public DeviceSettingModel returnDeviceSettingModel() {
		if (result.equals("Error")) {
			return null;
		}
		return resolveData.returnDeviceSettingModel(result);
	}
}
