// Stands in for the Baidu Map SDK's CircleOptions: builds a Circle (centre, radius in metres, fill colour).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int fillColor = 0xFF000000;
	private int radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (center == null)
			throw new IllegalArgumentException("circle center can not be null");
		Circle c = new Circle();
		c.center = center;
		c.fillColor = fillColor;
		c.radius = radius;
		return c;
	}
}
