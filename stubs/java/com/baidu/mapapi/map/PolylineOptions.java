// Stands in for the Baidu Map SDK's PolylineOptions: builds a Polyline (at least two points).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int width = 5;
	private int color = 0xFF000000;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		if (points == null || points.size() < 2)
			throw new IllegalArgumentException("points count can not less than 2");
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polyline p = new Polyline();
		p.points = points;
		p.width = width;
		p.color = color;
		return p;
	}
}
