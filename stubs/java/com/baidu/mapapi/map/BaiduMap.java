// Stands in for the Baidu Map SDK's BaiduMap (the map controller): keeps the overlays, map type, map
// status (centre, zoom), location layer and listeners as the app sets them, for a plain MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private int mapType = MAP_TYPE_NORMAL;
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.createOverlay();
		o.map = this;
		overlays.add(o);
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
	}

	public void clear() {
		overlays.clear();
	}

	/** The overlays on the map, in the order added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : overlays)
			if (o instanceof Marker)
				list.add((Marker) o);
		return list;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.applyTo(mapStatus);
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChangeStart(mapStatus);
		mapStatus = s;
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(s);
			statusChangeListener.onMapStatusChangeFinish(s);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusChangeListener = l;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/** A tap on a marker of this map (what the renderer does on a touch). */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && overlays.contains(marker) && markerClickListener.onMarkerClick(marker);
	}

	/** A tap on blank map at a point (what the renderer does on a touch). */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(point);
	}
}
