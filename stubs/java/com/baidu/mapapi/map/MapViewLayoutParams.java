// Stands in for the Baidu Map SDK's MapViewLayoutParams: places a child view of the MapView at a map point.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {
	public enum ELayoutMode {
		mapMode, absoluteMode
	}

	public final ELayoutMode layoutMode;
	public final LatLng position;
	public final int yOffset;

	MapViewLayoutParams(int width, int height, ELayoutMode mode, LatLng position, int yOffset) {
		super(width, height);
		this.layoutMode = mode;
		this.position = position;
		this.yOffset = yOffset;
	}

	public static class Builder {
		private ELayoutMode mode = ELayoutMode.absoluteMode;
		private LatLng position;
		private int width = WRAP_CONTENT;
		private int height = WRAP_CONTENT;
		private int yOffset;

		public Builder layoutMode(ELayoutMode mode) {
			this.mode = mode;
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(width, height, mode, position, yOffset);
		}
	}
}
