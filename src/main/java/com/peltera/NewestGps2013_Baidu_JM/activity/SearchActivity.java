/*
 * Filters a device list by name as the user types; the list is parsed once from the
 * "DeviceListString" preference. The list adapter is rebuilt on every change. Each row shows the
 * name and the status text from CaseData.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;

import java.util.ArrayList;

/**
 * 在已获取的设备列表中按名称搜索
 */
public class SearchActivity extends Activity {
	private ArrayList<DeviceStatusModel> deviceList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicesearch);

		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText(R.string.app_devicelistTittle);
		title.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// An empty string is parsed when no list was saved, and search tolerates a null result.
		deviceList = new ResolveData().returnDeviceList(getSharedPreferences("globalvariable", MODE_PRIVATE).getString("DeviceListString", ""));
		listView = (ListView) findViewById(R.id.deviceStatusList);
		EditText searchText = (EditText) findViewById(R.id.searchText);
		searchText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Runs on every edit with the trimmed text, so leading and trailing spaces do not
				// affect matching.
				search(s.toString().trim());
			}
		});
		// An empty key matches every named device, so the full list shows before any typing.
		search("");
	}

	private void search(String key) {
		ArrayList<String> rows = new ArrayList<String>();
		CaseData caseData = new CaseData();
		if (deviceList != null) {
			for (DeviceStatusModel device : deviceList) {
				// Case-sensitive substring match; devices with no name never appear, even for an
				// empty key.
				if (device.name != null && device.name.contains(key))
					rows.add(device.name + "  " + caseData.returnStr(this, "status", device.status));
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
