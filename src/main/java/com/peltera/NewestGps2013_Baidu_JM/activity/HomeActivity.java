/*
 * Loads the device list on a background task at start and again on each refresh broadcast. It then
 * shows one row per device that matches the tab's StatusType. After a successful load it
 * broadcasts the total, online and offline counts for the tab titles; these are counted over all
 * devices, whatever the filter. A failed load shows a single row with the state text.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.ArrayList;

/**
 * 设备列表：StatusType 0全部 1在线 2离线
 * 收到刷新广播时重新获取，获取后把各状态的数量广播给标签页
 */
public class HomeActivity extends Activity {
	private ListView listView;
	private SharedPreferences globalvariablesp;
	private int statusType;
	private RefreshReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatuslist);
		listView = (ListView) findViewById(R.id.deviceStatusList);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		statusType = getIntent().getIntExtra("StatusType", 0);

		refreshReceiver = new RefreshReceiver();
		// Registered here and unregistered in onDestroy, so refreshes only arrive while this
		// activity exists.
		registerReceiver(refreshReceiver, new IntentFilter("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome"));
		new AsyncGetDeviceList().execute(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	//在线：运动(1)或静止(2)
	static boolean isOnline(DeviceStatusModel device) {
		return device.status == 1 || device.status == 2;
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			new AsyncGetDeviceList().execute(0);
		}
	}

	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {
		private DeviceDAL deviceDAL;

		@Override
		protected Integer doInBackground(Integer... params) {
			deviceDAL = new DeviceDAL();
			// LoginType 0 queries by UserID in mode 0; any other login type queries the single
			// saved DeviceID in mode 1.
			if (globalvariablesp.getInt("LoginType", 0) == 0) {
				deviceDAL.getDeviceData(HomeActivity.this, globalvariablesp.getInt("UserID", 0), 0, true);
			} else {
				deviceDAL.getDeviceData(HomeActivity.this, globalvariablesp.getInt("DeviceID", 0), 1, true);
			}
			return deviceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			ArrayList<String> rows = new ArrayList<String>();
			// A state of 0 means the list was fetched. deviceDAL was set in doInBackground, which
			// AsyncTask always runs before this method.
			if (result == 0) {
				ArrayList<DeviceStatusModel> list = deviceDAL.returnDeviceList();
				int online = 0;
				CaseData caseData = new CaseData();
				for (DeviceStatusModel device : list) {
					if (isOnline(device))
						online++;
					// StatusType 0 keeps every device, 1 keeps online ones, and any other value
					// keeps offline ones. For example, type 2 with status 1 gives false == true,
					// so that device is skipped.
					if (statusType == 0 || (statusType == 1) == isOnline(device))
						rows.add(device.name + "  " + caseData.returnStr(HomeActivity.this, "status", device.status));
				}
				Intent titleIntent = new Intent("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
				titleIntent.putExtra("all", list.size());
				titleIntent.putExtra("online", online);
				// Offline is total minus online, so any status other than 1 or 2 counts as
				// offline.
				titleIntent.putExtra("outline", list.size() - online);
				sendBroadcast(titleIntent);
			} else {
				rows.add(new CaseData().returnStr(HomeActivity.this, "state", result));
			}
			listView.setAdapter(new ArrayAdapter<String>(HomeActivity.this, android.R.layout.simple_list_item_1, rows));
		}
	}
}
