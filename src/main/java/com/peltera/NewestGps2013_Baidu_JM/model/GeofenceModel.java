/*
 * Public-field holder; it is Serializable with a fixed serialVersionUID, so instances can travel
 * in Intent extras.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.io.Serializable;

//电子围栏
public class GeofenceModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id, radius, fenceNo;
	public String name, latitude, longitude, AlarmType, FencealarmType, Address;
}
