/*
 * Sends a device ID and two family numbers to the FamilyNumberSet web service, then turns the raw
 * reply into display text. familyNumberSet must be called first, because it stores the reply in
 * result. returnStateStr maps codes 1001, 1002 and 2001 to geoFence_status resource strings and
 * returns any other reply unchanged, so callers get either readable status text or the raw service
 * reply.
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
 * 设置亲情号码业务逻辑操作方法提供类
 */

public class FamilyNumberSetDAL {
	
	private String numberStr1;
	private String numberStr2;
	private String numberStr3;
	private String numberStr4;
	private int deviceIDInt;
	private Context contextCon;
	/**
	 * result holds the raw reply, and resultStr holds the text derived from it.
	 */
	private String result;
	private String resultStr;
	private Resources res;
	
	public void familyNumberSet(Context context,int deviceID,String number1,String number2) {
		deviceIDInt=deviceID;
		numberStr1=number1;
		numberStr2=number2;
		contextCon = context;//上下文
		
		result=FamilyNumberSet(contextCon,deviceIDInt,numberStr1,numberStr2);
	}
	
	/**
	 * 设置亲情号码
	 * @param deviceIDInt：设备ID
	 * @param numberStr1：亲情号码1
	 * @param numberStr2：亲情号码2
	 * @return 提交结果
	 */
	private String FamilyNumberSet(Context contextCon, int deviceIDInt,
			String numberStr1, String numberStr2) {
		WebService webService = new WebService(contextCon, "FamilyNumberSet");
		List<WebServiceProperty> getProperties = new LinkedList<WebServiceProperty>();
		getProperties.add(new WebServiceProperty("deviceID",deviceIDInt));
		// Both numbers are sent as given, and the service parameters are named Number1 and
		// Number2.
		getProperties.add(new WebServiceProperty("Number1",numberStr1));
		getProperties.add(new WebServiceProperty("Number2",numberStr2));
		Log.i("FamilyNumberSet", "请求参数：deviceID="+deviceIDInt+",Number1="+numberStr1+",Number2="+numberStr2);
		webService.SetProperty(getProperties);		
		// The reply is read from the FamilyNumberSetResult element and stored for returnStateStr.
		result = webService.Get("FamilyNumberSetResult");
		return result;
	}
	
	/**
	 * 返回请求状态
	 */
	public String returnStateStr(Context contextt){
		// Must follow familyNumberSet, because result is null before that call.
		res=contextt.getResources();
		// Exact string comparison: reply "1001" yields the geoFence_status_1001 text, and any
		// other value, such as "0", is returned as it came.
		if(result.equals("1001")){
			resultStr=res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr=res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr=res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr=result;
		}
		Log.i("FamilyNumberSet", "请求返回="+result+""+resultStr);
		return resultStr;
	}
	
}
