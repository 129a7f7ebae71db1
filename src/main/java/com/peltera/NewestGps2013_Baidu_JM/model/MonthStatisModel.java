/*
 * Public-field holder whose five monthly figures are all strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//月统计
public class MonthStatisModel {
	public String avgSpeedStr, totalDistanceStr, totalTimeStr, monthFuelLvStr, monthFuelCostsStr;
}
