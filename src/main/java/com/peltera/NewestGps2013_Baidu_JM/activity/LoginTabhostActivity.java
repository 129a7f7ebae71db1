/*
 * Hosts two tabs that both run LoginActivity, tagged with a LoginType extra of 0 and 1, and opens
 * the tab matching the loginType saved in MY_GPS_UserInfo. The back key is intercepted to ask for
 * confirmation before closing.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class LoginTabhostActivity extends TabActivity {
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences sp;
	private TabHost tabHost;
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉应用程序的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logintabhost);
		tabHost = getTabHost();
		res = this.getResources();
		Intent intent;// Tab 1
		Intent intent2;// Tab 2
		// Both tabs use the same activity class; only the extra tells them apart.
		intent = new Intent(this, LoginActivity.class);
		intent2 = new Intent(this, LoginActivity.class);
		intent.putExtra("LoginType", 0);
		intent2.putExtra("LoginType", 1);
		// Each tab indicator is inflated separately, because a view can have only one parent.
		View tabView = View.inflate(this, R.layout.logintabhost_tab, null);
		((ImageView) tabView.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.login_user_tab);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("LoginByAccountId")
				.setIndicator(tabView).setContent(intent);
		tabHost.addTab(tabSpec);

		View tabView2 = View.inflate(this, R.layout.logintabhost_tab, null);
		((ImageView) tabView2.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.login_phone_tab);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("LoginByNumberIMEI")
				.setIndicator(tabView2).setContent(intent2);
		tabHost.addTab(tabSpec2);

		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); // 获取SharedPreferences对象
		// A missing key gives 0, the account tab; any other stored value selects the second tab.
		int loginType = sp.getInt("loginType", 0);
		// 跳转到loginType对应的TabHost标签上
		if (loginType == 0) {
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(1);
		}
	}

	/**
	 * Confirm finishes this activity; cancel only closes the dialog.
	 */
	protected void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String) res.getText(R.string.app_suretoexit));
		builder.setTitle((String) res.getText(R.string.app_prompt));
		builder.setPositiveButton((String) res.getText(R.string.app_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton((String) res.getText(R.string.app_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key is intercepted. It opens the dialog and is not
		// passed to super, so the default back handling is skipped for it, while every other event
		// goes through normally.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				dialog();
				return false;
			}

		}
		return super.dispatchKeyEvent(event);
	}

}
