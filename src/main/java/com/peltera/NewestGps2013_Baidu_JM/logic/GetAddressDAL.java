/*
 * Converts a latitude and longitude into an address string through the GetAddressByLatlng web
 * method, always asking for Baidu coordinates. getAddressData makes the call and stores the
 * converted text, which returnAddress later hands back. returnAddress yields null if no request
 * has run.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetAddressDAL {
	private String LatStr;
	private String LngStr;
	private String LanguageStr;
	private String resultStr;
	
	private Context contextCon;
	
	public void getAddressData(Context contextCon,String LatStr,String LngStr,String LanguageStr){
		this.LatStr=LatStr;
		this.LngStr=LngStr;
		this.LanguageStr=LanguageStr;
		this.contextCon=contextCon;
		resultStr=getAddress(contextCon,LatStr,LngStr,LanguageStr);
	}
	/**
	 * 将经纬度转换成地址
	 * @param LanguageStr
	 * @return
	 */
	private String getAddress(Context contextCon,String LatStr,String LngStr,String LanguageStr){
		final String methodName = "GetAddressByLatlng";// 调用的方法名称
		WebService webService = new WebService(contextCon, methodName);// 创建WebService对象
		
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Lat",LatStr));
		list.add(new WebServiceProperty("Lng",LngStr));
		list.add(new WebServiceProperty("MapType","Baidu"));
		list.add(new WebServiceProperty("Language",LanguageStr));
	
		webService.SetProperty(list);
		String mAddress = webService.Get("GetAddressByLatlngResult");
		// "Error" and "anyType{}" replies become an empty string, so callers get no address
		// instead of those markers.
		if(mAddress.equals("Error")||mAddress.equals("anyType{}")){
			mAddress="";
		}else{
			// 全角字符转换为半角字符
			char[] c=mAddress.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if(c[i]=='\u3000'){
					c[i]=' ';
				}else if(c[i]>'\uff00' && c[i]<'\uff5f'){
					c[i]=(char) (c[i]-65248);
				}
			}
			mAddress=new String(c);
		}
		return mAddress;
	}
	public String returnAddress(){
		return resultStr;
	}
}
