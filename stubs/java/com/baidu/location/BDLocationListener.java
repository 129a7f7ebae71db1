// Stands in for the Baidu Location SDK's BDLocationListener: receives the phone's position fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
