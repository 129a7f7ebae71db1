// Stands in for the Baidu Map SDK's Circle: a filled circle on the map renderer stand-in.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	LatLng center;
	int fillColor;
	int radius;

	public LatLng getCenter() {
		return center;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getRadius() {
		return radius;
	}
}
