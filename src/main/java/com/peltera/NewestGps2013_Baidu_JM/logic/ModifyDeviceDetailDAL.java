/*
 * Sends edited details (Name, Phone, UserName, CellPhone, CarNum) for one device ID and keeps the
 * raw reply for a status check. The parameters go out as separate SOAP elements in the order they
 * were added. returnState depends on the reply and the ResolveData stored by
 * getModifyDeviceDetailData, so call it only after that method.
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
 * 修改设备信息
 */
public class ModifyDeviceDetailDAL {
	private String resultStr;
	private ResolveData resolveData;

	public void getModifyDeviceDetailData(Context contextCon, int deviceID, String name, String phone,
			String userName, String cellPhone, String carNum) {
		resolveData = new ResolveData();
		WebService webService = new WebService(contextCon, "ModifyDeviceDetail");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("Name", name));
		list.add(new WebServiceProperty("Phone", phone));
		list.add(new WebServiceProperty("UserName", userName));
		list.add(new WebServiceProperty("CellPhone", cellPhone));
		list.add(new WebServiceProperty("CarNum", carNum));
		webService.SetProperty(list);
		resultStr = webService.Get("ModifyDeviceDetailResult");
		// Logs the whole reply, including the "Error" text when the call fails.
		Log.i("WebServiceObject", resultStr);
	}

	//返回状态值：3001成功，2001失败，2002设备不存在，100网络超时
	public int returnState() {
		return resultStr.equals("Error") ? 100 : resolveData.returnState(resultStr);
	}
}
