/*
 * Lets the user pick one of two shutdown-limit options for the device whose ID is stored in the
 * "globalvariable" preferences, sends that choice as a device command and shows the device's reply
 * in a popup. AsyncSendOrder sends the command, and unless the send fails it starts
 * AsyncGetResponse with the returned state string, which polls for the reply.
 * AsyncGetDeviceSetting loads the current device value and checks the matching radio button;
 * onResume starts it. All three tasks share one progress dialog, which stays up from launch until
 * a task's onPostExecute dismisses it, and they share the selected index in timingLocationInt.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiShutDownLimitSettingActivity extends Activity implements
		OnClickListener {
	private RadioButton[] radioButtons;
	private Context context = null;
	/**
	 * Index of the checked radio button, or -1 while the user has not chosen and no setting has
	 * loaded; the confirm handler refuses to send while it is -1.
	 */
	private int timingLocationInt = -1;
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private ImageView button_Back;
	private TextView textview_title, confirmText, getLimit;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetResponseDAL getResponseDAL;
	/**
	 * Each AsyncTask instance can run only once, so these fields are replaced with fresh instances
	 * before every execute; dismissDialog cancels whatever instances they hold at that moment.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	/**
	 * One spinner dialog covers sending, polling and loading, so the user cannot start a second
	 * request while one is running.
	 */
	private ProgressDialog mProgressDialogSend;
	private Map<Integer, RadioButton> radioButtonsMap;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel deviceSetting;
	/**
	 * Raw device value as last loaded; 0 selects button 1 and 1 selects button 0.
	 */
	private int ShutdownSet;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimishutdownlimitsetting);
		context = this;
		// Created before initView because the back button's click handler and onResume both use
		// it.
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		initView();
	}

	private void initView() {
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(context.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// With cancelling off, the back key does not close the dialog by itself; onKeyListener and
		// onBackPressed close it through dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getLimit = (TextView) findViewById(R.id.getLimit);
		getLimit.setVisibility(View.GONE);
		getLimit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the current check so no stale choice stays shown while the device setting
				// is fetched again.
				radioButtonsMap.get(timingLocationInt).setChecked(false);

				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择是否限制关机!", Toast.LENGTH_SHORT).show();
				} else {
					// The buttons and the device value are inverted: button 0 sends 1 and button 1
					// sends 0. The selected index itself stays unchanged.
					int shutdownValue = timingLocationInt;
					switch (timingLocationInt) {
					case 0:
						shutdownValue = 1;
						break;
					case 1:
						shutdownValue = 0;
						break;
					default:
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					// The mapped device value, not the button index, goes to the task as
					// params[0].
					asyncSendOrder.execute(shutdownValue);
					mProgressDialogSend.show();
				}
			}
		});
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	private void NormalpopoFilterMenu(String data, int requestCode) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancel = (Button) layout.findViewById(R.id.cancle);

		// Every caller in this class passes 100, so these popups always show only the confirm
		// button.
		if (requestCode == 100) {
			cancel.setVisibility(View.GONE);
		}

		dialog_title.setText(data);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The last argument makes the popup focusable, so it takes key and touch input until
		// confirm dismisses it.
		popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		// Keeps the two buttons exclusive by hand: the clicked one is checked and its map key
		// becomes timingLocationInt, and the other is unchecked.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {// 当前的被点击
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		// When the dialog is not showing, no task is running, so nothing is cancelled.
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the key event unconsumed, so the dialog's default key
			// handling still runs.
			return false;
		}

	};

	@Override
	public void onBackPressed() {
		// A back press during a request only stops the request; a second press leaves the
		// activity.
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Command type 2 is sent with the value as a string, for example "1" when button 0 was
			// chosen; a missing DeviceID preference gives -1.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 2,
					params[0] + "", "", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Any of these four texts ends the flow with a popup, and "Error" is shown as a
				// timeout message. Any other text is treated as accepted and handed on for
				// polling. A null result throws on trim and lands in the catch.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// The state string from the send becomes the argument that getResponse polls
					// with.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/** 获取回应 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String string = "";
			int step = 1;
			// Polls at most 12 times: step is 1 on the first call, each empty reply adds one and
			// sleeps 5 s, and after the 12th empty reply step is 13, so the loop ends after about
			// 60 s of sleeping with an empty string.
			do {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				string = getResponseDAL.returnStateStr(context);
				// A network error ends polling at once instead of waiting out the remaining tries.
				if (string.trim().equals("Error")) {
					string = "网络连接超时....";
					break;
				}
				if (string.trim().length() > 0) {
					break;
				}
				step++;
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			} while (step <= 12);
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result means the device never replied within the polling window, so a
				// fixed no-reply message is shown.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				getDeviceSettingDAL.getGetDeviceSettingData(context,
						globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			} catch (Exception ex) {
				// The returned string is not read by onPostExecute; a failed load leaves
				// deviceSetting as it was.
				return "100";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// If deviceSetting is still null, this throws and the catch skips the mapping.
				// Values other than 0 and 1 leave the previous selection in place.
				ShutdownSet = deviceSetting.ShutdownSet;
				Log.v("ShutdownSet", ShutdownSet+"");
				switch (ShutdownSet) {
				case 0:
					timingLocationInt = 1;
					break;
				case 1:
					timingLocationInt = 0;
					break;
				default:
					break;
				}
			} catch (Exception ex) {

			}
			// Dismissed whether or not the load succeeded, so the spinner never stays up after
			// this task.
			mProgressDialogSend.dismiss();
			try {
				// When no selection is known the map lookup gives null and the throw is swallowed,
				// so no button is checked.
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 亮屏的方案,锁屏或解锁后置为 false
	 */
	private boolean solution = true;
	private ScreenListener screenListener;


	@Override
	protected void onPause() {
		// Resetting here means the next resume reloads settings unless a screen-off or unlock
		// event arrives in between and clears the flag.
		solution = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 页面出现
		screenListener.begin(new ScreenStateListener() {

			@Override
			public void onScreenOn() {
				// 开屏
				Log.v("-----", "开屏");

			}

			@Override
			public void onScreenOff() {
				// 锁屏
				solution = false;
				Log.v("-----", "锁屏");
			}

			@Override
			public void onUserPresent() {
				// 解锁
				solution = false;
				Log.v("-----", "解屏");
			}

		});

		// The solution flag is true until the screen is locked or unlocked, and onPause sets it
		// back. So settings reload on every resume but the one after a lock or unlock.
		if (solution) {
			solution = true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute();
			mProgressDialogSend.show();
		}

		super.onResume();
	}
}
