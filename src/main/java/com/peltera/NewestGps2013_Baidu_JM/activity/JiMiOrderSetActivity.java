/*
 * Shows a fixed list of terminal setting names and opens the matching setting screen when a row is
 * tapped. listText and listActivity are parallel arrays: the row at position i shows listText[i]
 * and starts listActivity[i]. The started screen gets the name as its title and the saved
 * DeviceType under two keys. The adapter inflates each row once and keeps it in a map by position.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端指令设置：列出设备的各项设置，点击进入对应的设置界面
 */
public class JiMiOrderSetActivity extends Activity {

	// 标题栏按钮
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	private SharedPreferences globalvariablesp;
	private Context context;

	/**
	 * Row labels in display order. Each entry must keep the same index as its screen in
	 * listActivity; both arrays hold 20 entries.
	 */
	private static String[] listText = { "定时定位", "定位间隔", "GPS/LBS上传间隔", "LBS/GPS上传设置",
			"关机限制", "铃声模式", "铃声选择", "换卡提醒", "低电提醒", "盲区提醒", "开机提醒", "关机提醒",
			"SOS报警设置", "SOS报警设置(GK306D)", "超速报警", "震动报警", "追踪模式", "工作模式", "基准时间",
			"亲情号码设置" };
	/**
	 * Screen started for the label at the same index in listText; reordering one array without the
	 * other opens the wrong screen.
	 */
	private static Class<?>[] listActivity = { JiMiGPSTimingLocationSettingActivity.class,
			JiMiGPSTimingLocationSettingNewActivity.class, JiMiGPSLBSUpLoadTimeActivity.class,
			GpsLbsTimeActivity.class, JiMiShutDownLimitSettingActivity.class,
			JiMiRingModeSettingActivity.class, JiMiRingSettingActivity.class,
			JiMiHuanKaTiXingSettingActivity.class, JiMiDiDianTiXingSettingActivity.class,
			JiMiMangQuTiXingSettingActivity.class, JiMiKaiJiTiXingSettingActivity.class,
			JiMiGuanJiTiXingSettingActivity.class, JiMiSOSAlarmSettingActivity.class,
			SOSAlarm306DActivity.class, JiMiSpeedAlarmActivity.class,
			JiMiVibrationAlarmActivity.class, JiMiTrackingModeActivity.class,
			JiMiOperatingModeActivity.class, JiMiReferenceTimeActivity.class,
			SetFamilyNumberActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("终端设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		checkingListView = (ListView) findViewById(R.id.checkingListView);
		checkingListAdapter = new CheckingListAdapter();
		checkingListView.setAdapter(checkingListAdapter);
		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions inside the label array start a screen, so listActivity is never
				// indexed beyond its labels.
				if (position <= listText.length - 1) {
					// 设备型号由设备列表保存，设置界面据此隐藏获取按钮（GT350）或显示GK306D的选项
					String deviceType = globalvariablesp.getString("DeviceType", "");
					Intent intent = new Intent();
					intent.setClass(context, listActivity[position]);
					intent.putExtra("TitleText", listText[position]);
					intent.putExtra("DeviceType", deviceType);
					// The same value goes out under both "DeviceType" and "which", so a screen
					// reading either key gets the model.
					intent.putExtra("which", deviceType);
					startActivity(intent);
				}
			}
		});
	}

	private class CheckingListAdapter extends BaseAdapter {

		/**
		 * Rows are keyed by position, and each is inflated once and returned for that position
		 * only. The recycled convertView the list offers is replaced and never rebound, so all 20
		 * rows stay in memory once shown.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return listText.length;
		}

		@Override
		public Object getItem(int position) {
			return listText[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = checkingViews.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(JiMiOrderSetActivity.this).inflate(R.layout.orderlistitemview, null);
				((ImageView) convertView.findViewById(R.id.itemImage)).setImageResource(R.drawable.messagesetting_btn);
				((TextView) convertView.findViewById(R.id.nameTxt)).setText(listText[position]);
				checkingViews.put(position, convertView);
			}
			return convertView;
		}
	}
}
