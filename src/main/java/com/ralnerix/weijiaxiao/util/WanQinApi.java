package com.ralnerix.weijiaxiao.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WanQinApi {

	public static String getWanQinLogin(String name, String pass, int loginType){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/Login?Name=" + encodeParam(name) + "&Pass="+ encodeParam(pass) + "&LoginType="+loginType;
	}

	private static String encodeParam(String value){
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String getWanQinSEEFNQuery(String deviceID){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/SEEFNQuery?deviceID=" + deviceID;
	}
	
	public static String getWanQinWhite(String deviceID){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/WhiteNameQty?deviceID=" + deviceID;
	}
	
	public static String setWanQinSEEFNQuery(String deviceID, String param1, String param2, String param3, String param4,
			String param5,String param6, String param7, String param8){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/SendFNCommand?SN=&DeviceID="+
				deviceID+"&Param1="+encodeParam(param1)+"&Param2="+encodeParam(param2)+
				"&Param3="+encodeParam(param3)+"&Param4="+encodeParam(param4)+"&Param5="+encodeParam(param5)+
				"&Param6="+encodeParam(param6)+"&Param7="+encodeParam(param7)+"&Param8="+encodeParam(param8);
	}
	
	public static String setWanQinWhite(
			String deviceID,String Name1,String Number1,
			String Name2,String Number2,String Name3,String Number3,
			String Name4,String Number4,String Name5,String Number5,
			String Name6,String Number6,String Name7,String Number7,
			String Name8,String Number8,String Name9,String Number9,
			String Name10,String Number10,String Name11,String Number11,
			String Name12,String Number12,String Name13,String Number13,
			String Name14,String Number14,String Name15,String Number15){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/WhiteNameSet?deviceID="+deviceID+
				"&Name1="+encodeParam(Name1)+"&Number1="+encodeParam(Number1)+"&Name2="+encodeParam(Name2)+"&Number2="+encodeParam(Number2)+
				"&Name3="+encodeParam(Name3)+"&Number3="+encodeParam(Number3)+"&Name4="+encodeParam(Name4)+"&Number4="+encodeParam(Number4)+
				"&Name5="+encodeParam(Name5)+"&Number5="+encodeParam(Number5)+"&Name6="+encodeParam(Name6)+"&Number6="+encodeParam(Number6)+
				"&Name7="+encodeParam(Name7)+"&Number7="+encodeParam(Number7)+"&Name8="+encodeParam(Name8)+"&Number8="+encodeParam(Number8)+
				"&Name9="+encodeParam(Name9)+"&Number9="+encodeParam(Number9)+"&Name10="+encodeParam(Name10)+"&Number10="+encodeParam(Number10)+
				"&Name11="+encodeParam(Name11)+"&Number11="+encodeParam(Number11)+"&Name12="+encodeParam(Name12)+"&Number12="+encodeParam(Number12)+
				"&Name13="+encodeParam(Name13)+"&Number13="+encodeParam(Number13)+"&Name14="+encodeParam(Name14)+"&Number14="+encodeParam(Number14)+
				"&Name15="+encodeParam(Name15)+"&Number15="+encodeParam(Number15);
	}
	
	public static String getWanQinChildPosition(String deviceID){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/GetTracking?DeviceID=" + deviceID + "&TimeZone=China Standard Time&MapType=Baidu";
	}
	
	public static String getWanQinHistoryPosition(String deviceID, String startTime, String endTime,int lbs){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/GetDevicesHistory?DeviceID=" + deviceID + "&StartTime=" + startTime + "&EndTime=" + endTime + "&TimeZone=China Standard Time&ShowLBS="+lbs+"&MapType=Baidu&SelectCount=100";
	}
	
	public static String getWanQinAddress(String Lat, String Lng){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/GetAddress?Lat=" + Lat + "&Lng=" + Lng;
	}
}
