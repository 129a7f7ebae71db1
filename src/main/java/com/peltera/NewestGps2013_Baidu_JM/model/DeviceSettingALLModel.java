package com.peltera.NewestGps2013_Baidu_JM.model;

/**
 * 提醒设置（GetDeviceSettingALL返回），每项为"ON|OFF,类型"
 */
public class DeviceSettingALLModel {
	public String ChangeCard;
	public String LowPower;
	public String PowerOn;
	public String PowerOff;
	public String BlindZone;
}
