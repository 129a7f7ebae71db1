// Stands in for the Baidu Map SDK's MapView (the map renderer): a plain view that draws no tiles and
// keeps its map (overlays, status, type) in a BaiduMap; child views are info windows.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;
	private boolean resumed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public boolean isZoomControlsShown() {
		return zoomControlsShown;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
	}

	public boolean isResumed() {
		return resumed;
	}
}
