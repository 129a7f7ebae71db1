/*
 * Shows device lists in three tabs that all launch HomeActivity, with the StatusType extra set to
 * 0 for all devices, 1 for online and 2 for offline. A receiver registered in onCreate and removed
 * in onDestroy listens for a title-refresh action and writes device counts from the broadcast
 * extras into the three tab labels. The title bar's search button opens SearchActivity, and its
 * refresh button sends a broadcast with a different action string.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class DeviceStatusTabhostActivity extends TabActivity {
	/**
	 * The receiver is kept in a field so onDestroy can unregister the same instance that onCreate
	 * registered.
	 */
	private RefreshReceiver refreshReceiver;
	private ImageView searchBtn,refreshBtn;
	private TabHost tabHost;
	private TextView allText,onlineText,outlineText,deviceListTittleTxt;
	private Resources res;
	/**
	 * These fields hold the most recent counts taken from a refresh broadcast.
	 */
	private int all,online,outline;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);
		
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only this action string reaches the receiver; the refresh button below sends a different
		// one.
		intentFilter.addAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
		registerReceiver(refreshReceiver, intentFilter);
		
		tabHost = this.getTabHost();
		res = getResources();
		
		Intent intent_all = new Intent(this,HomeActivity.class);
		Intent intent_online = new Intent(this,HomeActivity.class);
		Intent intent_outline = new Intent(this,HomeActivity.class);
		// The three intents differ only in StatusType, which is all that separates the tabs'
		// content.
		intent_all.putExtra("StatusType", 0);
		intent_online.putExtra("StatusType", 1);
		intent_outline.putExtra("StatusType", 2);
		
		//所有设备
		View newTaskTabView = View.inflate(this, R.layout.statustabhost_tab, null);
		allText = (TextView) newTaskTabView.findViewById(R.id.statustabText);
		allText.setText(R.string.app_all);
		TabSpec spec_all = tabHost.newTabSpec("all")
				                  .setIndicator(newTaskTabView)
		                          .setContent(intent_all);
		tabHost.addTab(spec_all);
		
		//在线（使用单独的在线界面布局文件）
		View myTaskTabView = View.inflate(this, R.layout.statustabhost_tab_online, null);
		onlineText = (TextView) myTaskTabView.findViewById(R.id.statustabText);
		onlineText.setText(R.string.app_online);
		TabSpec spec_online = tabHost.newTabSpec("online")
		                              .setIndicator(myTaskTabView)
				                      .setContent(intent_online);
		tabHost.addTab(spec_online);
		
		//离线
		View aliveTaskTabView = View.inflate(this, R.layout.statustabhost_tab, null);
		outlineText = (TextView) aliveTaskTabView.findViewById(R.id.statustabText);
		outlineText.setText(R.string.app_offline);
		TabSpec spec_outline = tabHost.newTabSpec("offline")
		                          .setIndicator(aliveTaskTabView)
				                  .setContent(intent_outline);
		tabHost.addTab(spec_outline);
		
		//默认窗口
		tabHost.setCurrentTab(0);
		
		//初始化组件
		searchBtn = (ImageView)findViewById(R.id.main_title_button_left);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setImageResource(R.drawable.title_search);
		
		refreshBtn = (ImageView)findViewById(R.id.main_title_button_right);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setImageResource(R.drawable.title_refresh);
		
		deviceListTittleTxt = (TextView)findViewById(R.id.main_title_textview_center);
		deviceListTittleTxt.setVisibility(View.VISIBLE);
		deviceListTittleTxt.setText(R.string.app_devicelistTittle);
		
		//搜索按钮
		searchBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(DeviceStatusTabhostActivity.this, SearchActivity.class);
	  		    startActivity(searchIntent);				
			}			
		});
		
		//刷新按钮
		refreshBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The broadcast carries no extras; it only signals receivers of this action to
				// refresh.
				Intent refreshFragmentTabIntent = new Intent();
				refreshFragmentTabIntent.setAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
				sendBroadcast(refreshFragmentTabIntent);
			}			
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registerReceiver call in onCreate and stops broadcasts
		// reaching an activity that is being destroyed.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	public class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle"))
			{
				// Bundle.getInt returns 0 for a missing key, so any count the sender leaves out
				// appears as 0.
				all = intent.getExtras().getInt("all");
				online = intent.getExtras().getInt("online");
				outline = intent.getExtras().getInt("outline");
				
				// Each label is rebuilt from its base string, so repeated broadcasts replace the
				// count rather than appending to it, for example "All 12".
				allText.setText((String)res.getText(R.string.app_all)+" "+all);
				onlineText.setText((String)res.getText(R.string.app_online)+" "+online);
				outlineText.setText((String)res.getText(R.string.app_offline)+" "+outline);
				Log.i("DeviceStatusTabhostActivityRefreshReceiver", "all="+all+"  online="+online+"  outline"+outline);
			}
				
		}
		
	}
}
