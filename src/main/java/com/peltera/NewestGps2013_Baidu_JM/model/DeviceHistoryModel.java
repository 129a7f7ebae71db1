/*
 * Public-field holder; the coordinates and date are kept as strings, not numbers.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//历史轨迹点
public class DeviceHistoryModel {
	public int id;
	public String date, lat, lng, s, c, stop, stm, i, dataType;
}
