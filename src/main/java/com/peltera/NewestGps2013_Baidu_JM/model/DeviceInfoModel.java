/*
 * Public-field holder pairing a device ID with its name and time zone text.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//终端账号登录的设备信息
public class DeviceInfoModel {
	public int deviceID;
	public String deviceName, timeZone;
}
