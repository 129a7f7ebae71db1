/*
 * Builds request URLs for an OpenAPIV2.asmx web service under Globals.DOMAIN. The requests cover
 * login, querying and sending device function commands, reading and writing a device's list of
 * names and numbers, current and historical tracking, and address lookup from coordinates. The
 * methods are static string builders that make no request. Login names, passwords, command
 * parameters and list entries pass through UrlUtil.encodeParam, while device IDs, times and
 * coordinates are appended as given.
 */
package com.ralnerix.weijiaxiao.util;

public class WanQinApi {

	public static String getWanQinLogin(String name, String pass, int loginType){
		// LoginType is an int appended as decimal text; a null name or pass appears as the text
		// "null" because encodeParam returns null for it.
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/Login?Name=" + UrlUtil.encodeParam(name) + "&Pass="+ UrlUtil.encodeParam(pass) + "&LoginType="+loginType;
	}
	
	public static String getWanQinSEEFNQuery(String deviceID){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/SEEFNQuery?deviceID=" + deviceID;
	}
	
	public static String getWanQinWhite(String deviceID){
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/WhiteNameQty?deviceID=" + deviceID;
	}
	
	public static String setWanQinSEEFNQuery(String deviceID, String param1, String param2, String param3, String param4,
			String param5,String param6, String param7, String param8){
		// The SN key is always sent empty and DeviceID is left unencoded; each of Param1 to Param8
		// is encoded, so a space in param1 becomes '+'.
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/SendFNCommand?SN=&DeviceID="+
				deviceID+"&Param1="+UrlUtil.encodeParam(param1)+"&Param2="+UrlUtil.encodeParam(param2)+
				"&Param3="+UrlUtil.encodeParam(param3)+"&Param4="+UrlUtil.encodeParam(param4)+"&Param5="+UrlUtil.encodeParam(param5)+
				"&Param6="+UrlUtil.encodeParam(param6)+"&Param7="+UrlUtil.encodeParam(param7)+"&Param8="+UrlUtil.encodeParam(param8);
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
		// Sends fifteen fixed Name/Number pairs in ascending order; a slot passed as null appears
		// as "null" rather than being left out.
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/WhiteNameSet?deviceID="+deviceID+
				"&Name1="+UrlUtil.encodeParam(Name1)+"&Number1="+UrlUtil.encodeParam(Number1)+"&Name2="+UrlUtil.encodeParam(Name2)+"&Number2="+UrlUtil.encodeParam(Number2)+
				"&Name3="+UrlUtil.encodeParam(Name3)+"&Number3="+UrlUtil.encodeParam(Number3)+"&Name4="+UrlUtil.encodeParam(Name4)+"&Number4="+UrlUtil.encodeParam(Number4)+
				"&Name5="+UrlUtil.encodeParam(Name5)+"&Number5="+UrlUtil.encodeParam(Number5)+"&Name6="+UrlUtil.encodeParam(Name6)+"&Number6="+UrlUtil.encodeParam(Number6)+
				"&Name7="+UrlUtil.encodeParam(Name7)+"&Number7="+UrlUtil.encodeParam(Number7)+"&Name8="+UrlUtil.encodeParam(Name8)+"&Number8="+UrlUtil.encodeParam(Number8)+
				"&Name9="+UrlUtil.encodeParam(Name9)+"&Number9="+UrlUtil.encodeParam(Number9)+"&Name10="+UrlUtil.encodeParam(Name10)+"&Number10="+UrlUtil.encodeParam(Number10)+
				"&Name11="+UrlUtil.encodeParam(Name11)+"&Number11="+UrlUtil.encodeParam(Number11)+"&Name12="+UrlUtil.encodeParam(Name12)+"&Number12="+UrlUtil.encodeParam(Number12)+
				"&Name13="+UrlUtil.encodeParam(Name13)+"&Number13="+UrlUtil.encodeParam(Number13)+"&Name14="+UrlUtil.encodeParam(Name14)+"&Number14="+UrlUtil.encodeParam(Number14)+
				"&Name15="+UrlUtil.encodeParam(Name15)+"&Number15="+UrlUtil.encodeParam(Number15);
	}
	
	public static String getWanQinChildPosition(String deviceID){
		// TimeZone and MapType are fixed literals appended exactly as written, spaces included.
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/GetTracking?DeviceID=" + deviceID + "&TimeZone=China Standard Time&MapType=Baidu";
	}
	
	public static String getWanQinHistoryPosition(String deviceID, String startTime, String endTime,int lbs){
		// lbs is sent as ShowLBS and SelectCount is fixed at 100; startTime and endTime are
		// appended unencoded, in whatever format the caller supplies.
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/GetDevicesHistory?DeviceID=" + deviceID + "&StartTime=" + startTime + "&EndTime=" + endTime + "&TimeZone=China Standard Time&ShowLBS="+lbs+"&MapType=Baidu&SelectCount=100";
	}
	
	public static String getWanQinAddress(String Lat, String Lng){
		// Lat and Lng are strings appended as given, so their decimal format is up to the caller.
		return Globals.DOMAIN + "API/OpenAPIV2.asmx/GetAddress?Lat=" + Lat + "&Lng=" + Lng;
	}
}
