/*
 * Queries the FamilyNumberQueryForJiMi web service for one device and maps the raw reply to
 * display text. familyNumberQueryForJiMi must run first, because it stores the reply in result.
 * returnStateStr replaces codes 1001, 1002 and 2001 with geoFence_status resource strings and
 * passes any other reply through unchanged.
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
 * 查询亲情号码业务逻辑操作方法提供类
 */

public class FamilyNumberQueryForJiMiDAL {
	
	private int deviceIDInt;
	private Context contextCon;
	private String result;
	private String resultStr;
	private Resources res;
	
	public void familyNumberQueryForJiMi(Context context,int deviceID) {
		deviceIDInt=deviceID;
		contextCon = context;//上下文
		result=FamilyNumberQueryForJiMi(contextCon,deviceIDInt);
	}
	
	/**
	 * 查询亲情号码
	 * @param deviceIDInt：设备ID
	 * @return 提交结果
	 */
	private String FamilyNumberQueryForJiMi(Context contextCon, int deviceIDInt) {
		WebService webService = new WebService(contextCon, "FamilyNumberQueryForJiMi");
		List<WebServiceProperty> getProperties = new LinkedList<WebServiceProperty>();
		getProperties.add(new WebServiceProperty("deviceID",deviceIDInt));
		Log.i("FamilyNumberQueryForJiMi", "请求参数：deviceIDInt="+deviceIDInt);
		webService.SetProperty(getProperties);		
		// The reply is read from the FamilyNumberQueryForJiMiResult element and kept in result.
		result = webService.Get("FamilyNumberQueryForJiMiResult");
		return result;
	}
	
	/**
	 * 返回请求状态
	 */
	public String returnStateStr(Context contextt){
		// Must follow familyNumberQueryForJiMi, because result is null until that call.
		res=contextt.getResources();
		if(result.equals("1001")){
			resultStr=res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr=res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr=res.getString(R.string.geoFence_status_2001);
		}else{
			// Example: reply "2001" becomes the geoFence_status_2001 text, and any other text is
			// returned as is.
			resultStr=result;
		}
		Log.i("FamilyNumberQueryForJiMi", "请求返回="+result+","+resultStr);
		return resultStr;
	}
	
}
