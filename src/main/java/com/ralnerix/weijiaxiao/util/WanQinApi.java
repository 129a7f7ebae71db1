package com.ralnerix.weijiaxiao.util;

public class WanQinApi {

	public static String getWanQinLogin(String name, String pass, int loginType){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/Login?Name=" + name + "&Pass="+ pass + "&LoginType="+loginType;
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
				deviceID+"&Param1="+param1+"&Param2="+param2+
				"&Param3="+param3+"&Param4="+param4+"&Param5="+param5+
				"&Param6="+param6+"&Param7="+param7+"&Param8="+param8;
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
				"&Name1="+Name1+"&Number1="+Number1+"&Name2="+Name2+"&Number2="+Number2+
				"&Name3="+Name3+"&Number3="+Number3+"&Name4="+Name4+"&Number4="+Number4+
				"&Name5="+Name5+"&Number5="+Number5+"&Name6="+Name6+"&Number6="+Number6+
				"&Name7="+Name7+"&Number7="+Number7+"&Name8="+Name8+"&Number8="+Number8+
				"&Name9="+Name9+"&Number9="+Number9+"&Name10="+Name10+"&Number10="+Number10+
				"&Name11="+Name11+"&Number11="+Number11+"&Name12="+Name12+"&Number12="+Number12+
				"&Name13="+Name13+"&Number13="+Number13+"&Name14="+Name14+"&Number14="+Number14+
				"&Name15="+Name15+"&Number15="+Number15;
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
