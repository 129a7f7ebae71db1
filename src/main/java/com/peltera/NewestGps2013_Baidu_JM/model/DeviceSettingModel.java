/*
 * Public-field holder whose fields, including every switch and timer, are all ints.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//设备设置
public class DeviceSettingModel {
	public int deviceID, ChangeCard, LowPower, BlindZone, PowerOn, PowerOff, GPSTimer, LBSTimer, TimingSet, ShutdownSet, TinkleSet, SelectTinkle, SOSAlarm, SOSAlarmMode;
}
