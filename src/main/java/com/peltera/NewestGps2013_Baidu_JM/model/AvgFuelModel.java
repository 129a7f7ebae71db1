/*
 * Data holder: one monthly text value plus a list of string data points.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

//月平均油耗
public class AvgFuelModel {
	public String monthAvgFuelStr;
	public ArrayList<String> fuelLvDataList;
}
