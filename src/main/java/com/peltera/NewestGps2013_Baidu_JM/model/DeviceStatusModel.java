/*
 * Public-field holder; flags such as acc are ints, and coordinates are strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//设备列表中的一台设备
public class DeviceStatusModel {
	public int id, status, groupID, acc, isGT08, isShowAcc, isCarDevice;
	public String name, car, icon, lat, lng, type;
}
