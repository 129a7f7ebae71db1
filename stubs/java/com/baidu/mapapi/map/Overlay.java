// Stands in for the Baidu Map SDK's Overlay: one thing drawn on the map renderer stand-in.
package com.baidu.mapapi.map;

public class Overlay {
	int zIndex;
	BaiduMap map;

	public int getZIndex() {
		return zIndex;
	}

	public void remove() {
		if (map != null)
			map.removeOverlay(this);
	}
}
