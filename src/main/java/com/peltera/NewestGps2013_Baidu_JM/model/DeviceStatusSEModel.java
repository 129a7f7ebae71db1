/*
 * Smaller public-field holder with only id, status, acc and coordinates.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//设备列表中设备的状态与位置
public class DeviceStatusSEModel {
	public int id, status, acc;
	public String lat, lng;
}
