/*
 * Public-field holder; the types and isClear are ints, and the date and address are text.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//报警信息（isClear：0未处理，1已处理）
public class JiMiWarmListModel {
	public int id, notificationType, dataType, isClear;
	public String deviceName, deviceDate, address;
}
