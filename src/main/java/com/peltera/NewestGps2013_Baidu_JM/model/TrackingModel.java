/*
 * Public-field holder; Serializable with a fixed version ID, so it can be put into Intent extras.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.io.Serializable;

//调度定位信息
public class TrackingModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String deviceUtcDate, latitude, longitude, speed, icon, distance, lastCommunication, battery;
	public int course, isStop, acc, status, dataType;
}
