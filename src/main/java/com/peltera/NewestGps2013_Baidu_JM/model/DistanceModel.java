/*
 * Public-field holder: two text totals plus per-point distance strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

//月里程
public class DistanceModel {
	public String monthTotalDistanceStr, dayAvgDistanceStr;
	public ArrayList<String> distanceDataList;
}
