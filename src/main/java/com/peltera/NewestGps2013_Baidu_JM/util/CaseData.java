/*
 * Turns numeric codes into display text for four kinds (state, acc, status, notificationType) and
 * maps a battery percentage to a drawable. Any other kind returns an empty string.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 状态码、ACC、设备状态、报警类型转为显示文字；电量转为电池图标
 */
public class CaseData {

	public String returnStr(Context context, String kind, int value) {
		if (kind.equals("state")) {
			switch (value) {
			case 0:
				return "成功";
			case 100:
				return context.getString(R.string.Networkconnectiontimedout);
			case 1001:
				return "密码错误";
			case 1002:
				return "账号不存在";
			case 2001:
				return "操作失败";
			case 2002:
				return "设备不存在";
			case 3001:
				return "操作成功";
			default:
				// Unknown state codes keep the number visible; for example, 1003 yields the
				// failure text followed by (1003).
				return "获取数据失败(" + value + ")";
			}
		} else if (kind.equals("acc")) {
			// Only 1 means on; every other value, 2 included, shows as off.
			return value == 1 ? "开" : "关";
		} else if (kind.equals("status")) {
			switch (value) {
			case 1:
				return "运动";
			case 2:
				return "静止";
			default:
				// Any status other than 1 or 2, 0 included, shows the offline resource string.
				return context.getString(R.string.app_offline);
			}
		} else if (kind.equals("notificationType")) {
			switch (value) {
			case 1:
				return "SOS报警";
			case 2:
				return "断电报警";
			case 3:
				return "低电报警";
			case 4:
				return "震动报警";
			case 5:
				return "进围栏报警";
			case 6:
				return "出围栏报警";
			case 7:
				return "超速报警";
			case 8:
				return "位移报警";
			case 9:
				return "开机提醒";
			case 10:
				return "关机提醒";
			case 11:
				return "换卡提醒";
			case 12:
				return "盲区提醒";
			default:
				return "其他报警";
			}
		}
		return "";
	}

	//电量百分比对应的电池图标
	public int returnBatteryIcon(int percent) {
		// The bounds are inclusive: 20 gives low, 21 to 60 gives half, and 61 and above gives
		// full.
		if (percent <= 20)
			return R.drawable.gps_battery_low;
		else if (percent <= 60)
			return R.drawable.gps_battery_half;
		return R.drawable.gps_battery_full;
	}
}
