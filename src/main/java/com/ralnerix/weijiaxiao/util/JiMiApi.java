/*
 * Builds request addresses for a location platform's device settings; each method only returns a
 * string, and sending it and reading the reply is left to the caller. Every address starts from
 * API. The IMEI and integer values are appended as given, while every name or number goes through
 * UrlUtil.encodeParam first.
 */
package com.ralnerix.weijiaxiao.util;

/**
 * 定位平台（几米）的设备设置接口：拼出以HTTP GET调用的网址，平台以XML包着JSON应答，
 * state为100成功，1001设备不在线。平台地址取自系统属性 wjx.server。
 */
public class JiMiApi {

	/**
	 * Globals.DOMAIN always ends with a slash, so the service path joins it without a doubled or
	 * missing slash.
	 */
	private static final String API = Globals.DOMAIN + "OpenAPI.asmx/";

	/** 读取设备的亲情号（四组名称和号码） */
	public static String getFamilyNumberNew(String imei) {
		// The IMEI is the only parameter of this read.
		return API + "GetFamilyNumberNew?IMEI=" + imei;
	}

	/** 设置亲情号，三个号码同时作为SOS号码 */
	public static String setFamilyandSOS(String imei, String name1, String number1, String name2, String number2,
			String name3, String number3) {
		// Takes the same six values in the same order as setJiMiFamilyNumber; only the endpoint
		// name differs.
		return API + "SetFamilyAndSOS?IMEI=" + imei + "&Name1=" + UrlUtil.encodeParam(name1) + "&Number1=" + UrlUtil.encodeParam(number1) + "&Name2=" + UrlUtil.encodeParam(name2)
				+ "&Number2=" + UrlUtil.encodeParam(number2) + "&Name3=" + UrlUtil.encodeParam(name3) + "&Number3=" + UrlUtil.encodeParam(number3);
	}

	/** 设置亲情号 */
	public static String setJiMiFamilyNumber(String imei, String name1, String number1, String name2, String number2,
			String name3, String number3) {
		// Pairs map by position: name1 and number1 become Name1 and Number1, and so on up to the
		// third pair.
		return API + "SetFamilyNumber?IMEI=" + imei + "&Name1=" + UrlUtil.encodeParam(name1) + "&Number1=" + UrlUtil.encodeParam(number1) + "&Name2=" + UrlUtil.encodeParam(name2)
				+ "&Number2=" + UrlUtil.encodeParam(number2) + "&Name3=" + UrlUtil.encodeParam(name3) + "&Number3=" + UrlUtil.encodeParam(number3);
	}

	/** 设置三个SOS号码 */
	public static String setJiMiSOS(String imei, String sos1, String sos2, String sos3) {
		// The three numbers map in order to SOS1, SOS2 and SOS3.
		return API + "SetSOSNumber?IMEI=" + imei + "&SOS1=" + UrlUtil.encodeParam(sos1) + "&SOS2=" + UrlUtil.encodeParam(sos2) + "&SOS3=" + UrlUtil.encodeParam(sos3);
	}

	/** 来电提醒方式：0铃声，1震动，2铃声+震动 */
	public static String setRingMode(String imei, int mode) {
		// The mode is written in decimal, e.g. imei "A1" with mode 2 gives
		// "...SetRingMode?IMEI=A1&Mode=2". Values outside 0 to 2 are sent unchanged.
		return API + "SetRingMode?IMEI=" + imei + "&Mode=" + mode;
	}

	/** 定时定位间隔（分钟），0为关闭 */
	public static String setTimeLocation(String imei, int minutes) {
		// Minutes go into the Interval parameter, e.g. 30 gives "&Interval=30"; 0 is appended like
		// any other value.
		return API + "SetTimeLocation?IMEI=" + imei + "&Interval=" + minutes;
	}

	/** 设置白名单（十五组名称和号码） */
	public static String setWhiteNumber(String imei, String Name1, String Number1, String Name2, String Number2,
			String Name3, String Number3, String Name4, String Number4, String Name5, String Number5,
			String Name6, String Number6, String Name7, String Number7, String Name8, String Number8,
			String Name9, String Number9, String Name10, String Number10, String Name11, String Number11,
			String Name12, String Number12, String Name13, String Number13, String Name14, String Number14,
			String Name15, String Number15) {
		// The fifteen pairs are written in order as Name1/Number1 through Name15/Number15, so the
		// caller must pass them in that interleaved order. Unused slots still appear in the
		// address with whatever value is passed for them.
		return API + "SetWhiteNumber?IMEI=" + imei
				+ "&Name1=" + UrlUtil.encodeParam(Name1) + "&Number1=" + UrlUtil.encodeParam(Number1) + "&Name2=" + UrlUtil.encodeParam(Name2) + "&Number2=" + UrlUtil.encodeParam(Number2)
				+ "&Name3=" + UrlUtil.encodeParam(Name3) + "&Number3=" + UrlUtil.encodeParam(Number3) + "&Name4=" + UrlUtil.encodeParam(Name4) + "&Number4=" + UrlUtil.encodeParam(Number4)
				+ "&Name5=" + UrlUtil.encodeParam(Name5) + "&Number5=" + UrlUtil.encodeParam(Number5) + "&Name6=" + UrlUtil.encodeParam(Name6) + "&Number6=" + UrlUtil.encodeParam(Number6)
				+ "&Name7=" + UrlUtil.encodeParam(Name7) + "&Number7=" + UrlUtil.encodeParam(Number7) + "&Name8=" + UrlUtil.encodeParam(Name8) + "&Number8=" + UrlUtil.encodeParam(Number8)
				+ "&Name9=" + UrlUtil.encodeParam(Name9) + "&Number9=" + UrlUtil.encodeParam(Number9) + "&Name10=" + UrlUtil.encodeParam(Name10) + "&Number10=" + UrlUtil.encodeParam(Number10)
				+ "&Name11=" + UrlUtil.encodeParam(Name11) + "&Number11=" + UrlUtil.encodeParam(Number11) + "&Name12=" + UrlUtil.encodeParam(Name12) + "&Number12=" + UrlUtil.encodeParam(Number12)
				+ "&Name13=" + UrlUtil.encodeParam(Name13) + "&Number13=" + UrlUtil.encodeParam(Number13) + "&Name14=" + UrlUtil.encodeParam(Name14) + "&Number14=" + UrlUtil.encodeParam(Number14)
				+ "&Name15=" + UrlUtil.encodeParam(Name15) + "&Number15=" + UrlUtil.encodeParam(Number15);
	}
}
