/*
 * Public-field holder: an int id and three text fields.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//故障码
public class FaultModel {
	public int id;
	public String deviceUtcTimeStr, faultCodeStr, faultDetailStr;
}
