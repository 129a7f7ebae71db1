// Stands in for the Baidu Map SDK's BitmapDescriptor: the image of a marker (a drawable resource).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
