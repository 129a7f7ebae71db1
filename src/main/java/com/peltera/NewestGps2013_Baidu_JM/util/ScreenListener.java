/*
 * Forwards screen-on, screen-off and unlock broadcasts to one ScreenStateListener. begin stores
 * the listener and registers the inner receiver at runtime on the given Context, and
 * unregisterListener removes it from that same Context. Events that arrive while no listener is
 * set are dropped.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态监听：亮屏、锁屏、解锁
 */
public class ScreenListener {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public ScreenListener(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();

		public void onUserPresent();
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mScreenStateListener == null)
				return;
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	}

	//开始监听
	public void begin(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// These screen actions reach only receivers registered in code, not ones declared in the
		// manifest.
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	//停止监听
	public void unregisterListener() {
		// The IllegalArgumentException raised when the receiver is not registered is ignored, so
		// calling this twice or before begin does nothing.
		try {
			mContext.unregisterReceiver(mScreenReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
}
