// Stands in for the Baidu Map SDK's OverlayOptions: what an overlay of the map renderer stand-in is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
