/*
 * Public-field holder; the switches are ints, and the start and end times are strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//推送设置
public class UserPushDALModel {
	public int IsPush, Sound, Shock, AllDayPush;
	public String StarTime, EndTime;
}
