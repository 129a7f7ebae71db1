/*
 * Sends a device's three name-and-number pairs to the FamilyNumberSetForJiMi web method and turns
 * the reply into display text. familyNumberSetForJiMi makes the request through the private helper
 * and keeps the raw reply in result. returnStateStr then reads that field, so it must be called
 * afterwards on the same instance. Known reply codes are mapped to string resources, and any other
 * reply is returned unchanged.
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
 * 远距离家庭电话设置
 */
public class FamilyNumberSetForJiMiDAL {


	/**
	 * Raw reply from the last request; returnStateStr depends on it having been set.
	 */
	private String result;
	private String resultStr;
	private Resources res;
	private Context contextCon;
	private int deviceIDInt;
	private String numberStr1;
	private String numberStr2;
	private String numberStr3;
	private String numberStr4;

	/**
	 * 数据Web请求
	 * @param contextCon
	 * @param deviceIDInt
	 */
	public void familyNumberSetForJiMi(Context contextCon,int deviceIDInt,String numberStr1,String numberStr2,
			String numberStr3,String numberStr4,String numberStr5,String numberStr6){
		this.contextCon=contextCon;
		// Parameters arrive as alternating name and number: numberStr1 is sent as Name1,
		// numberStr2 as Number1, and so on, with numberStr6 sent as Number3.
		result=FamilyNumberSetForJiMi(contextCon,deviceIDInt,numberStr1,numberStr2,
				numberStr3,numberStr4,numberStr5,numberStr6);
	}
	/**
	 * 远距离家庭电话设置
	 */
	private String FamilyNumberSetForJiMi(Context contextCon,int deviceIDInt,String numberStr1,String numberStr2,
			String numberStr3,String numberStr4,String numberStr5,String numberStr6){
		final String methodName="FamilyNumberSetForJiMi";
		WebService webService=new WebService(contextCon, methodName);
		List<WebServiceProperty> list=new LinkedList<WebServiceProperty>();
		// Properties are added in a fixed order: deviceID first, then each name before its number.
		list.add(new WebServiceProperty("deviceID",deviceIDInt));
		list.add(new WebServiceProperty("Name1",numberStr1));
		list.add(new WebServiceProperty("Number1",numberStr2));
		list.add(new WebServiceProperty("Name2",numberStr3));
		list.add(new WebServiceProperty("Number2",numberStr4));
		list.add(new WebServiceProperty("Name3",numberStr5));
		list.add(new WebServiceProperty("Number3",numberStr6));
		Log.i(methodName, "请求参数：deviceId="+deviceIDInt+",name1="+numberStr1+
				",number1="+numberStr2+",name2="+numberStr3+",number2="+numberStr4+
				",name3="+numberStr5+",number3="+numberStr6);
		webService.SetProperty(list);
		String result=webService.Get("FamilyNumberSetForJiMiResult");
		return result;
	}
	
	/**
	 * 判断返回状态
	 */
	public String returnStateStr(Context contextCon){
		res= contextCon.getResources();
		// Only the exact codes 1001, 1002 and 2001 get a message from resources. For example, a
		// reply of "9" is returned as "9".
		if (result.equals("1001")) {
			resultStr=res.getString(R.string.geoFence_status_1001);
		}else if (result.equals("1002")) {
			resultStr=res.getString(R.string.geoFence_status_1002);
		}else if (result.equals("2001")) {
			resultStr=res.getString(R.string.geoFence_status_2001);
		}else {
			resultStr=result;
		}
		Log.i("FamilyNumberSetForJiMi", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}
}
