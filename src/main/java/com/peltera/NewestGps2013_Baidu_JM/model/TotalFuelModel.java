/*
 * Public-field holder: three text figures plus a list of string data points.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

//月总油耗
public class TotalFuelModel {
	public String monthTotalDistanceStr, dayAvgDistanceStr, monthFuelCostsStr;
	public ArrayList<String> totalFuelLvDataList;
}
