/*
 * Public-field holder in which every reading, counts included, is a string.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//车况分析
public class VehicleConditionAnalysisModel {
	public String faultCountStr, deviceUtcTimeStr, vssStr, rpmStr, ectStr, vpwrStr, loadingStr, fuelLvStr, runTimeStr, fuelStr, distanceStr;
}
