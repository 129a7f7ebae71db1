// Stands in for the Baidu Map SDK's Projection: metres to screen pixels at the map's current zoom
// (Web Mercator, 256-pixel tiles).
package com.baidu.mapapi.map;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public float metersToEquatorPixels(float meters) {
		double metersPerPixel = 40075016.686 / (256 * Math.pow(2, map.getMapStatus().zoom));
		return (float) (meters / metersPerPixel);
	}
}
