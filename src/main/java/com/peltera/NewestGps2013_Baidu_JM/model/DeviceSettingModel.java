package com.peltera.NewestGps2013_Baidu_JM.model;

/**
 * 设备设置（GetDeviceSetting返回）
 */
public class DeviceSettingModel {
	public int deviceID;
	public int ChangeCard;
	public int LowPower;
	public int BlindZone;
	public int PowerOn;
	public int PowerOff;
	public int GPSTimer;
	public int LBSTimer;
	public int TimingSet;
	public int ShutdownSet;
	public int TinkleSet;
	public int SelectTinkle;
	public int SOSAlarm;
	public int SOSAlarmMode;
}
