/*
 * Public-field holder; each of the five reminders is kept as a single string.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//设备提醒设置（"ON|OFF,类型"）
public class DeviceSettingALLModel {
	public String ChangeCard, LowPower, PowerOn, PowerOff, BlindZone;
}
