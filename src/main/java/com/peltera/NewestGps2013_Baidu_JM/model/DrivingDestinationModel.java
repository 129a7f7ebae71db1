/*
 * Public-field holder; the dates and distance are all kept as text.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//一段行程
public class DrivingDestinationModel {
	public String beginDateStr, endDateStr, distanceStr, formStr, toStr;
}
