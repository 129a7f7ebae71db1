/*
 * Shows and edits one device's LowPower setting. The setting has an on/off switch, drawn by two
 * images, and a type chosen from two radio buttons. On resume, and when getAlarm is tapped,
 * AsyncGetDeviceSettingALL fetches the settings for the DeviceID stored in the "globalvariable"
 * preferences, splits LowPower, and updates ClassStatus, timingLocationInt and the views. Confirm
 * sends command 5 through AsyncSendOrder; any result other than a known status string is handed to
 * AsyncGetResponse, which polls for the device's reply and shows it in a popup. One spinner dialog
 * covers every request, and pressing back while it shows cancels the tasks.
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingALLDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiDiDianTiXingSettingActivity extends Activity implements
		OnClickListener {
	private TextView textview_title;
	private ImageView button_Back;
	private Context context;
	private ImageView openBtn;
	private ImageView closeBtn;
	private TextView confirmText;
	private TextView getAlarm;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private ProgressDialog mProgressDialogSend;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	/**
	 * Switch state: -1 means nothing chosen, 0 off, 1 on. Sent as the first command parameter.
	 */
	private int ClassStatus = -1;
	/**
	 * Index of the checked radio button (0 or 1), or -1 if none. Also used as the key into
	 * radioButtonsMap and sent as the second command parameter.
	 */
	private int timingLocationInt = -1;

	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private DeviceSettingALLModel deviceSettingALLModel;
	private String diDianBtn;
	private String diDianType;
	private ScreenListener screenListener;
	/**
	 * Gates the automatic fetch in onResume. onPause sets it true; the screen-off and user-present
	 * callbacks set it false.
	 */
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimididiantixingsetting);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// The listener is registered in onResume via begin and unregistered both on the back
		// button and in onDestroy.
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		// These placeholder tasks let dismissDialog call cancel on all three fields even before
		// any request has run. Each request later replaces its field with a fresh instance, since
		// an AsyncTask executes only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		// getView creates mProgressDialogSend, which onResume shows, so it has to run here before
		// the first resume.
		getView();
	}

	private void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title view also serves as the anchor for every popup in NormalpopoFilterMenu.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				screenListener.unregisterListener();
				finish();
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the switch is not already on. setClick enables the radios but
				// clears their checks, so the stored type is re-checked afterwards. With
				// timingLocationInt at -1 the map returns null, and the resulting exception is
				// swallowed, leaving nothing checked.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
					}
				}
			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning off disables and unchecks the radios but keeps the type index. An unset
				// type becomes 0, so confirm can then send "0","0" without asking for a type.
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
				if (timingLocationInt == -1)
					timingLocationInt = 0;
				setClick(false);
			}
		});

		getAlarm = (TextView) findViewById(R.id.getSosAlarm);
		try {
			String status = getIntent().getStringExtra("DeviceType");
			// Only the "GT350" device type hides the refetch button. A missing extra yields null,
			// the equals test is false, and the button stays visible.
			if ("GT350".equals(status)) {
				getAlarm.setVisibility(View.GONE);
			} else {
				getAlarm.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			getAlarm.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		getAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the current check before refetching; onPostExecute checks the button that
				// matches the server's value.
				RadioButton checked = radioButtonsMap.get(timingLocationInt);
				if (checked != null) {
					checked.setChecked(false);
				}
				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();
				mProgressDialogSend.show();
			}
		});
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation order is switch first, then type. A fetch that returns OFF with no
				// type leaves ClassStatus 0 and timingLocationInt -1, so the type prompt appears.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择低电提醒开关!", Toast.LENGTH_SHORT).show();
				} else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择低电提醒类型!", Toast.LENGTH_SHORT)
							.show();
				} else {
					switch (timingLocationInt) {
					case 0:
						timingLocationInt = 0;
						break;
					case 1:
						timingLocationInt = 1;
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});

		// Array index 0 and 1 match the type values "0" and "1" read from LowPower.
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);

		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			// Both radios route to this activity's onClick, which makes them behave as one
			// exclusive group.
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cannot cancel the dialog by itself; onKeyListener catches the key and calls
		// dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	private void setClick(boolean status) {
		// radioButtonsMap and radioButtons both hold 2 entries, so the map size safely bounds the
		// array index.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(status);
			radioButtons[i].setChecked(false);
		}
	}

	private Map<Integer, RadioButton> radioButtonsMap;
	private RadioButton[] radioButtons;

	@Override
	public void onClick(View v) {
		// Matches the clicked view by id, checks it, unchecks the other and records its index.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// DeviceID falls back to -1 when absent. ClassStatus is read at run time and the type
			// arrives as params[0], both sent as strings.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp
					.getInt("DeviceID", -1), 5, ClassStatus + "", params[0] + "",
					"");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Five known strings end the flow with a popup; "Error" and "1999" get their own
				// messages and the other three are shown as is. Any other result keeps the dialog
				// open and becomes the argument AsyncGetResponse polls with. A null result throws
				// on trim and lands in the "Wrong" toast.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")
						|| result.trim().equals("1999")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else if (result.trim().equals("1999")) {
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPostExecute(String result) {
			try {
				// A blank result means all polls came back empty, so the nodevicereturn string is
				// shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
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

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Poll for the device reply up to 12 times, 5 seconds apart
			for (int temp_I = 1; temp_I <= 12; temp_I++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				// "Error" stops early with a timeout message, and any non-blank reply stops
				// polling. Sleep follows each empty poll, including the twelfth, so the worst case
				// is 12 requests plus 60 seconds of waiting.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// cancel(true) from dismissDialog interrupts the sleep, which ends the loop
					// here.
					break;
				}
			}
			return result;
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Back on key-down stops the request. Returning false leaves the event unconsumed, but
			// the dialog is not cancelable, so nothing further closes it.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	private void NormalpopoFilterMenu(String Contont, int infoWhat) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view_1 = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView textView = (TextView) view_1.findViewById(R.id.dialog_title);
		Button confirm = (Button) view_1.findViewById(R.id.confirm);
		Button cancle = (Button) view_1.findViewById(R.id.cancle);
		// Every call in this activity passes 100, so the popups show only the confirm button.
		if (infoWhat == 100) {
			cancle.setVisibility(View.GONE);
		}
		textView.setText(Contont);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The popup is focusable and centred in the window. Confirm dismisses whichever popup the
		// popupWindow field currently holds.
		popupWindow = new PopupWindow(view_1,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		// Acts only while the dialog is showing. cancel(true) on a task that has already finished
		// has no effect, and a cancelled task skips onPostExecute, so no result popup appears.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSettingALL.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// While a request is running, back only stops it; otherwise the activity closes as usual.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer makeState;
			try {
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context,
						globalvariablesp.getInt("DeviceID", -1));
				// Any exception during the fetch maps to 100, which onPostExecute reports as a
				// network error.
				makeState = getDeviceSettingALLDAL.returnState();
			} catch (Exception e) {
				makeState = 100;
			}
			return makeState;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 10000 means success. Other codes besides 100 only close the dialog.
			if (result == 10000) {
				try {
					deviceSettingALLModel = getDeviceSettingALLDAL
							.returnDeviceSettingALLModel();
				} catch (Exception e) {
					deviceSettingALLModel = null;
				}
				String temp = "";
				try {
					temp = deviceSettingALLModel.LowPower;
				} catch (Exception e) {
				}
				// If the model or its field is missing, temp stays "", and splitting "" gives one
				// empty element, so diDianBtn is "" and diDianType stays null. For "ON,1",
				// diDianBtn is "ON" and diDianType is "1", so timingLocationInt becomes 1,
				// ClassStatus 1, and the second radio is checked.
				String[] diDian = {};
				try {
					diDian = temp.split(",");
				} catch (Exception e) {
				}
				// A short or missing LowPower value leaves diDianBtn or diDianType null.
				diDianBtn = null;
				diDianType = null;
				try {
					diDianBtn = diDian[0];
					diDianType = diDian[1];
				} catch (Exception e) {
				}

				if ("0".equals(diDianType)) {
					timingLocationInt = 0;
				} else if ("1".equals(diDianType)) {
					timingLocationInt = 1;
				} else {
					timingLocationInt = -1;
				}

				if ("OFF".equals(diDianBtn)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					setClick(false);
				} else if ("ON".equals(diDianBtn)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
					}
				} else {
					// An unknown switch value draws both images as closed and resets ClassStatus
					// to -1, so confirm asks for the switch again. The radios' clickability is
					// left as it was.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}

				mProgressDialogSend.dismiss();
			} else if (result == 100) {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else {
				mProgressDialogSend.dismiss();
			}
		}

	}

	@Override
	protected void onPause() {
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
		// The screen listener is registered on every resume. The first resume after onCreate
		// always fetches because solution starts true.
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
		if (solution) {
			solution = true;
			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}
}
