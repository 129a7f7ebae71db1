/*
 * Public-field holder: three text figures plus the ordered list of trip segments.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

//行车记录
public class DrivingModel {
	public String dayFuelLvStr, drivingDistanceStr, avgFuelStr;
	public ArrayList<DrivingDestinationModel> drivingDestinationList;
}
