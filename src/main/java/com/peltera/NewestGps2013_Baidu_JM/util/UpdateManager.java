/*
 * Asks the platform for its version through UpdateDAL and reports whether it differs from the
 * given one.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.logic.UpdateDAL;

/**
 * 检查平台上的最新版本
 */
public class UpdateManager {
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	//平台返回的版本号与当前版本不同时有新版本
	public boolean checkUpdate(String versionName) throws Exception {
		UpdateDAL updateDAL = new UpdateDAL();
		updateDAL.getVersionData(context, versionName);
		if (updateDAL.returnState() != 0)
			return false;
		String message = updateDAL.returnMessage();
		// Uses plain inequality, not ordering: current 1.2 with platform 1.1 still returns true,
		// and an empty message returns false.
		return message.length() > 0 && !message.equals(versionName);
	}
}
