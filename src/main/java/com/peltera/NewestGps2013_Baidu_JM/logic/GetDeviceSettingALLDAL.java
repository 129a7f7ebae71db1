/*
 * Loads all reminder switches of one device in a single call and builds a DeviceSettingALLModel
 * from the reply. getDeviceSettingALLDAL must run before either accessor, because it creates the
 * ResolveData and stores the reply they read. Unlike the command-code readers, a failed call
 * yields 100 here, not -1, so callers must compare against this class's own codes.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取设备提醒设置（换卡、低电、盲区、开机、关机）
 */
public class GetDeviceSettingALLDAL {

	private String result;
	private ResolveData resolveData;

	/**
	 * 数据Web请求
	 * @param deviceID：设备ID
	 */
	public void getDeviceSettingALLDAL(Context context, int deviceID) {
		resolveData = new ResolveData();
		WebService webService = new WebService(context, "GetDeviceSettingALL");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		Log.i("GetDeviceSettingALL", "请求参数：DeviceID=" + deviceID);
		webService.SetProperty(list);
		result = webService.Get("GetDeviceSettingALLResult");
	}

	/**
	 * 判断返回状态：10000成功，100网络错误
	 */
	public int returnState() {
		if (result.equals("Error")) {
			return 100;
		}
		return resolveData.returnState(result);
	}

	public DeviceSettingALLModel returnDeviceSettingALLModel() {
		// Has no "Error" check; call it only after returnState reports success.
		return resolveData.returnDeviceSettingALLModel(result);
	}
}
