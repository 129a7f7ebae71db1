/*
 * Public-field holder; only id and speedLimit are ints, and the times are kept as strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//设备详情
public class DeviceDetailModel {
	public int id, speedLimit;
	public String name, sn, type, phone, carNum, userName, cellPhone, hireExpireTime, createTime;
}
