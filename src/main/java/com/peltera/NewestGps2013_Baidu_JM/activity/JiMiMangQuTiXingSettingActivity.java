/*
 * Lets the user view and change a device's blind-zone reminder: an on/off switch drawn with two
 * images, plus a two-choice type picked from radio buttons. On resume (except after a screen lock)
 * and when getAlarm is tapped, AsyncGetDeviceSettingALL loads the device settings and parses
 * BlindZone into ClassStatus and timingLocationInt, which the switch and radio handlers then edit.
 * Confirming runs AsyncSendOrder, which sends both values as command 6 and, unless the reply ends
 * the flow, hands it to AsyncGetResponse to poll for the device's answer. One progress dialog
 * spans each chain and is dismissed at its end; a back press while it shows cancels the latest
 * instance of all three tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the click listener for the two radio buttons, see onClick(View).
 */
public class JiMiMangQuTiXingSettingActivity extends Activity implements OnClickListener {

	private Context context;
	private SharedPreferences globalvariablesp;

	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private DeviceSettingALLModel deviceSettingALLModel;

	private TextView textview_title;
	private ImageView button_Back;
	private ImageView openBtn;
	private ImageView closeBtn;
	private TextView confirmText;
	private TextView getAlarm;

	/**
	 * Array index equals the type value that is sent, 0 or 1.
	 */
	private RadioButton[] radioButtons;

	/**
	 * Replaced on every NormalpopoFilterMenu call, so the field always points at the latest popup.
	 */
	private PopupWindow popupWindow; // 伪对话框

	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;

	/**
	 * Hold the latest instance of each task so dismissDialog can cancel whichever is running; each
	 * run creates a new instance because an AsyncTask can execute only once.
	 */
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;

	/**
	 * Shared by all three tasks, so every ending of a load, send or poll chain must dismiss it.
	 */
	private ProgressDialog mProgressDialogSend;
	/**
	 * Maps 0 and 1 to the same buttons as radioButtons, so a type value looks up its button
	 * directly; get(-1) returns null.
	 */
	private Map<Integer, RadioButton> radioButtonsMap;

	/**
	 * -1 means unknown or not yet chosen, 0 off, 1 on; sent as the command's first value.
	 */
	private int ClassStatus = -1; // 开关标志
	/**
	 * -1 means no type chosen; otherwise the index of the checked radio button.
	 */
	private int timingLocationInt = -1; // 盲区提醒类型标志
	private String mangQuBtn;
	private String mangQuType;

	private ScreenListener screenListener;
	private boolean solution = true;// 是否执行onresume方法

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimimangqutixingsetting);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener = new ScreenListener(context);

		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();

		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();

		deviceSettingALLModel = new DeviceSettingALLModel();

		getView();
	}

	public void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// Title is taken from the TitleText intent extra.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screenListener.unregisterListener();
				JiMiMangQuTiXingSettingActivity.this.finish();
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored when already on. Enabling the radios clears them, so the stored type is
				// checked again; with no type yet, get(-1) is null and the exception is swallowed,
				// leaving none checked.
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
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
				// Defaults the type to 0 so a confirm while off passes validation; the radios are
				// disabled and cleared, but the type is kept.
				if (timingLocationInt == -1) {
					timingLocationInt = 0;
				}
				setClick(false);
			}
		});

		getAlarm = (TextView) findViewById(R.id.getSosAlarm);
		try {
			// Hidden for one DeviceType value; a missing extra makes equals false, so the view
			// stays visible.
			String model = getIntent().getStringExtra("DeviceType");
			if ("GT350".equals(model)) {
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
			public void onClick(View arg0) {
				// Clears the current check before reloading; the reload sets the switch and radios
				// from the device's values.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);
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
				// Checks the switch before the type. After closeBtn the type is never -1, so only
				// the on state or an unknown state can fail here.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择盲区提醒开关！", Toast.LENGTH_SHORT)
							.show();
				} else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择盲区提醒类型!",
							Toast.LENGTH_SHORT).show();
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
					// For example, on with the second type sends ClassStatus 1 and type 1.
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});

		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the back key closes it only through onKeyListener.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	// radiobutton设置是否可点击
	private void setClick(boolean type) {
		// The bound is the map size, 2, matching the array length.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(type);
			radioButtons[i].setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Makes the buttons mutually exclusive by hand: the button whose id matches is checked and
		// its index recorded, and the other is unchecked.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	// 伪Dialog
	private void NormalpopoFilterMenu(String info, int type) {
		View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_nomal, null, true);
		TextView title = (TextView) popView.findViewById(R.id.dialog_title);
		Button confirm = (Button) popView.findViewById(R.id.confirm);
		Button cancle = (Button) popView.findViewById(R.id.cancle);
		// 100 hides the cancel button; every caller passes 100.
		if (type == 100) {
			cancle.setVisibility(View.GONE);
		}
		title.setText(info);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Focusable popup centred on the window of the title view; confirm dismisses the popup
		// held in the field.
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	public void dismissDialog() {
		// Does nothing once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();

			// cancel(true) interrupts a running task, ending AsyncGetResponse's sleep. A cancelled
			// task skips onPostExecute, so no popup or toast follows. A finished task is
			// unaffected.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSettingALL.cancel(true);
		}
	}

	private android.content.DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts only on key down; returning false leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		solution = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The back button also unregisters before finish, so this path can unregister twice.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Registers the screen callbacks on every resume; they clear solution on unlock or screen
		// off.
		screenListener
				.begin(new ScreenListener.ScreenStateListener() {
					@Override
					public void onUserPresent() {// 解屏
						solution = false;
						Log.v("-----", "解屏");
					}

					@Override
					public void onScreenOn() {// 开屏
						Log.v("-----", "开屏");
					}

					@Override
					public void onScreenOff() {// 锁屏
						solution = false;
						Log.v("-----", "锁屏");
					}
				});

		// A screen-off or unlock event clears solution, so a resume from the lock screen skips this
		// reload; onPause sets it back to true.
		if (solution) {
			solution = true;
			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();// 真正要在OnResume要执行的
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}

		super.onResume();
	}

	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Any exception, from the network or parsing, maps to 100, which is kept apart from
			// the success code 10000.
			try {
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context,
						globalvariablesp.getInt("DeviceID", -1));
				return getDeviceSettingALLDAL.returnState();
			} catch (Exception e) {
				return 100;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 10000) {
				// BlindZone is read as "state,type", e.g. "ON,1" gives mangQuBtn "ON" and type 1.
				// If it is null or has fewer than two parts, the swallowed exceptions leave the
				// missing fields null.
				String[] strings = {};
				String equipment;
				// A null model makes the next read throw, so equipment becomes "" and split gives
				// [""]; mangQuBtn is then "" and mangQuType stays null.
				try {
					deviceSettingALLModel = getDeviceSettingALLDAL
							.returnDeviceSettingALLModel();
				} catch (Exception e) {
					deviceSettingALLModel = null;
				}

				try {
					equipment = deviceSettingALLModel.BlindZone;
				} catch (Exception e) {
					equipment = "";
				}

				try {
					strings = equipment.split(",");
				} catch (Exception e) {
				}

				mangQuBtn = null;
				mangQuType = null;
				try {
					mangQuBtn = strings[0];
					mangQuType = strings[1];
				} catch (Exception e) {
				}

				// Only "0" or "1" select a radio; any other type clears the choice to -1.
				if ("0".equals(mangQuType)) {
					timingLocationInt = 0;
				} else if ("1".equals(mangQuType)) {
					timingLocationInt = 1;
				} else {
					timingLocationInt = -1;
				}

				// OFF shows the off image and disables the radios; ON enables them and checks the
				// stored type.
				if ("OFF".equals(mangQuBtn)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					setClick(false);
				} else if ("ON".equals(mangQuBtn)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
					}
				} else {
					// Unknown state: both images show the closed look and ClassStatus becomes -1,
					// so confirm asks for a choice first.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				mProgressDialogSend.dismiss();
			} else if (result == 100) {
				Toast.makeText(JiMiMangQuTiXingSettingActivity.this,
						"网络连接错误", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else {
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends the DeviceID (-1 when not stored), command 6, ClassStatus and the type as
			// strings, and an empty last value.
			sendDeviceCommandDAL
					.sendDeviceCommand(
							context,
							globalvariablesp.getInt("DeviceID", -1),
							6,
							ClassStatus + "",
							params[0] + "", "");

			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These replies end the flow with a popup: Error shows a timeout text, 1999 a
				// queued-command message, and the rest show the reply itself.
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
					// Any other reply is used as the key that AsyncGetResponse polls with.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				// Also reached when result is null, since trim throws.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String returnStr = "";
			// Up to 12 tries with a 5 s sleep after each empty reply, so about a minute at most.
			// Polling stops on Error (replaced by a timeout text), on any non-empty reply, or when
			// cancel(true) interrupts the sleep.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				returnStr = getResponseDAL.returnStateStr(context);
				if (returnStr.trim().equals("Error")) {
					returnStr = "网络连接超时....";
					break;
				} else if (returnStr.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return returnStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result after every try shows the nodevicereturn string instead.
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
	}
}
