/*
 * Lets the user pick one of three ring modes for the device whose ID is stored under "DeviceID" in
 * the "globalvariable" preferences, then sends that choice as a device command. When the activity
 * resumes, AsyncGetDeviceSetting loads the device's current setting and checks the matching radio
 * button. The confirm text starts AsyncSendOrder; its result either ends in a popup or is handed
 * to AsyncGetResponse, which polls for the device's reply. The spinner dialog spans each chain and
 * is dismissed at the end of every onPostExecute. timingLocationInt is the shared index that links
 * the buttons, the loaded setting and the sent command.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 集米铃声模式设置
 */
public class JiMiRingModeSettingActivity extends Activity implements OnClickListener {

	private TextView textview_title;
	private ImageView button_Back;

	private RadioButton radioButtons[];
	/**
	 * Keyed by index 0 to 2, the same as the array, so a key is both the selected mode and the
	 * value sent to the device.
	 */
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView confirmText;

	/**
	 * -1 means nothing is selected yet, and confirm refuses to send while it holds that value.
	 */
	private int timingLocationInt = -1;// 选中的铃声模式

	private Context context;
	private ProgressDialog mProgressDialogSend;// 进度条
	private ScreenListener screenListener;
	/**
	 * Every onPause sets this to true, and the screen-off and user-present callbacks set it to
	 * false; onResume reloads the setting only while it is still true.
	 */
	private boolean solution = true;

	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private GetResponseDAL getResponseDAL;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private TextView getLimit;
	private SharedPreferences globalvariablesp;// 共享参数
	private PopupWindow popupWindow;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel deviceSetting;
	private int TinkleSet;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiringmodesetting);
		this.context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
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
		radioButtons = new RadioButton[3];
		radioButtons[0] = (RadioButton) this.findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) this.findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) this.findViewById(R.id.radioButton3);
		
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			// The map key equals the array index, so radioButton1 maps to mode 0, radioButton2 to
			// 1 and radioButton3 to 2.
			radioButtonsMap.put(i, radioButtons[i]);
		}
		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(this.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, the back key reaches onKeyListener, which closes
		// it through dismissDialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		textview_title = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getLimit = (TextView) findViewById(R.id.getTinkle);
		// This view is hidden, but its reload handler stays wired.
		getLimit.setVisibility(View.GONE);
		getLimit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the current check so that only the reloaded mode ends up checked.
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
					Toast.makeText(context, "请选择铃声模式!", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Each case keeps the index unchanged, so the index itself becomes the command
					// value; for example, the third button sends "2".
					switch (timingLocationInt) {
					case 0:
						timingLocationInt = 0;
						break;
					case 1:
						timingLocationInt = 1;
						break;

					case 2:
						timingLocationInt = 2;
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});

		button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);  //设置返回按钮的图片
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unregisters before finishing; onDestroy tolerates a second unregister.
				screenListener.unregisterListener();
				JiMiRingModeSettingActivity.this.finish();
			}
		});
	}

	/**
	 * 提示消息框
	 */
	@SuppressWarnings("deprecation")
	private void NormalpopoFilterMenu(String message, int typeOfPopupWindow) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);

		// Every caller in this activity passes 100, so each popup shows only the confirm button.
		if (typeOfPopupWindow == 100) {
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(message);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		// A new popup is built on each call and stored in the field, so the confirm handler
		// dismisses whichever popup was created last.
		popupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		// Checks the tapped button, unchecks the other two and records the tapped button's index;
		// tapping radioButton2, for example, sets timingLocationInt to 1.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}

	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
			if (arg1 == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the dialog's default key handling in place after the
			// dismissal.
			return false;
		}
	};

	public void dismissDialog() {
		// Does nothing once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// The tasks are cancelled, so closing the dialog also stops any send or reply polling
			// still running.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSetting.cancel(true);
		}

	}

	/**
	 * AsyncTask 异步类 发送指令
	 * 
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends the device ID (-1 if it was never stored), command code 0x11 and the mode
			// index as a string, with the two remaining fields empty.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 0x11, ""
							+ params[0], "", "");
			// The returned string is either one of the failure markers checked in onPostExecute or
			// a value that is passed on to the reply poll.
			return sendDeviceCommandDAL.returnStateStr(context);

		}

		@Override
		protected void onPostExecute(String str) {
			try {
				// Any trimmed result other than these five markers counts as a successful send and
				// is used as the key to poll for the device's reply.
				if (!str.trim().equals("设备不在线!")
						&& !str.trim().equals("DeviceID无效")
						&& !str.trim().equals("设备无返回")
						&& !str.trim().equals("Error")
						&& !str.trim().equals("1999")) { // 发送成功
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(str);
				} else {
					if (str.trim().equals("Error")) { // 服务器连接异常
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else if (str.trim().equals("1999")) { // 已经存入下发队列
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					} else {
						// 发送失败
						NormalpopoFilterMenu(str, 100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				// A null result also lands here, and the dialog is still dismissed.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * 获取返回的结果
	 * 
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Polls up to 12 times and sleeps 5 seconds after each empty reply, so it waits about
			// 60 seconds at most before returning an empty string; "Error" stops the loop at once
			// with a timeout message.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				str = getResponseDAL.returnStateStr(context);
				if (str.trim().equals("Error")) { // 网络错误状态，退出
					str = "网络连接超时....";
					break;
				}
				if (str.trim().length() > 0) { // 有返回数据
					break;
				} else { // 无返回数据
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// cancel(true) interrupts this thread; restoring the flag and breaking out
						// ends the poll without further requests.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			try {
				// An empty string means every attempt came back empty, so the generic no-reply
				// text is shown.
				if (str.trim().length() > 0) {
					NormalpopoFilterMenu(str, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(
							R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				// Fills the deviceSetting field on the worker thread, and onPostExecute reads it
				// back on the UI thread.
				getDeviceSettingDAL.getGetDeviceSettingData(context,
						globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
				return null;
			} catch (Exception e) {
				// onPostExecute never reads the returned string; it reads deviceSetting, which
				// keeps any earlier value when loading fails.
				return "100";
			}
		}

		@Override
		protected void onPostExecute(String str) {
			try {
				TinkleSet = deviceSetting.TinkleSet;
				Log.v("ShutdownSet", TinkleSet + "");
				
				// A TinkleSet outside 0 to 2 leaves timingLocationInt unchanged.
				switch (TinkleSet) {
				case 0:
					timingLocationInt = 0;
					break;
				case 1:
					timingLocationInt = 1;
					break;
					
				case 2:
					timingLocationInt = 2;
					break;
				}
				
			} catch (Exception e) {
			}
			// Runs after the swallowed exception as well (for example, when deviceSetting is
			// null), so the spinner always closes.
			mProgressDialogSend.dismiss();
			try {
				// If the index is still -1, the map has no entry for it and the exception is
				// swallowed, leaving every button unchecked.
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		solution = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The screen listener is registered again on every resume, and its callbacks clear the
		// reload flag.
		screenListener.begin(new ScreenStateListener() {
			@Override
			public void onUserPresent() {
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}
		});
		// Starts the reload with the spinner showing; the spinner stays up until
		// AsyncGetDeviceSetting's onPostExecute runs or dismissDialog closes it.
		if (solution) {
			solution = true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			screenListener.unregisterListener();
		} catch (IllegalArgumentException e) {
			// Already unregistered by the title back button.
		}
		super.onDestroy();
	}
}
