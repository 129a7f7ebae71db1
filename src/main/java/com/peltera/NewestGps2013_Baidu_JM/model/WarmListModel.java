/*
 * Public-field holder: three int fields and six text fields.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//报警信息
public class WarmListModel {
	public int id, notificationType, fenceNo;
	public String name, model, geoName, deviceDate, createDate, adress;
}
