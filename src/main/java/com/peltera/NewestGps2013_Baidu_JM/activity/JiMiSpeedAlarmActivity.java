/*
 * Shows a device's speed alarm setting and lets the user change it. On each resume that follows no
 * lock-screen event, AsyncGetDeviceCommandByNewAll queries command 53 for the stored DeviceID and
 * splits the comma-separated reply into the on/off images, the two radio buttons and the time and
 * speed fields. Confirm validates the fields and runs AsyncSendOrder, which sends command 14.
 * Unless the reply is a known status string, it hands the reply to AsyncGetResponse, which polls
 * for the device's answer and shows it in a popup. The fields ClassStatus (-1 unknown, 0 off, 1
 * on) and timingLocationInt (checked radio index, -1 none) are shared by the click handlers and
 * both tasks.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 吉米超速报警
 */

public class JiMiSpeedAlarmActivity extends Activity implements
		OnClickListener {

	// 上下文
	private Context context;

	// accessPreferences
	private SharedPreferences globalvariablesp;

	// 接收后台返回结果
	private GetResponseDAL getResponseDAL;

	// GetDeviceCommandByNewAllDAL
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;

	// 自定义标题栏
	private TextView textview_title;

	// 标题栏按钮 返回键
	private ImageView button_Back;

	// 查询指令返回结果
	private AsyncGetResponse asyncGetResponse;

	// 发送指令
	private AsyncSendOrder asyncSendOrder;

	// 控制 获取设备信息
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;

	/**
	 * Holds the same two buttons as radioButtonsMap at indexes 0 and 1, so a single index in
	 * timingLocationInt addresses either structure.
	 */
	private RadioButton[] radioButtons;
	// 开关指令
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	// 时间限制栏位
	private EditText timeEditText;

	// 公里限制栏位
	private EditText kilometerEditText;

	// 保存
	private TextView confirmText;

	// 命令结果
	private String speedAlramType = "", speedAlramTime = "", speedAlramSpeed = "", speedAlramModel = "";

	// 弹出窗
	private PopupWindow popupWindow;

	// 进度条
	private ProgressDialog mProgressDialogSend;

	// 操作类型
	private int ClassStatus = -1;

	// 提醒类型
	private int timingLocationInt = -1;

	/**
	 * Maps index to button. Its size (2) bounds the loops in setClick and onClick, and get(-1)
	 * returns null.
	 */
	private Map<Integer, RadioButton> radioButtonsMap;

	// 监控屏幕锁屏
	private ScreenListener screenListener;

	// 使用变量保存处理逻辑是 锁屏解屏影响
	private boolean solution = true;

	// 开关按钮
	private ImageView openBtn, closeBtn;

	/**
	 * The task objects built here only keep dismissDialog's cancel calls from hitting null; an
	 * AsyncTask runs once, so a fresh one is created before each execute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimispeedalarm_view);

		context = this;
		// Both background tasks read DeviceID from this file and send -1 when it is absent.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		// 初始化锁屏
		screenListener = new ScreenListener(context);

		// 初始化类
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();

		// 初始化发送指令
		asyncSendOrder = new AsyncSendOrder();

		// 初始化查询返回结果
		asyncGetResponse = new AsyncGetResponse();

		// 查询数据
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();

		// getView builds mProgressDialogSend, which onResume shows right after onCreate.
		getView();
	}

	private void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		// 返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				screenListener.unregisterListener();
				JiMiSpeedAlarmActivity.this.finish();
			}
		});

		// 开关按钮
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on open returns early, because setClick(true) would clear the
				// checked radio. Otherwise the remembered index is re-checked; for -1 the map
				// returns null and the resulting exception is swallowed.
				if (ClassStatus == 1) {
					return;
				} else {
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
				// Turning off disables and unchecks the radios. The mode defaults to 0 so that
				// confirm's mode check passes when none was chosen.
				ClassStatus = 0;
				if (timingLocationInt == -1)
					timingLocationInt = 0;
				setClick(false);
			}
		});

		// 时间
		timeEditText = (EditText) findViewById(R.id.timeEditText);

		// 公里
		kilometerEditText = (EditText) findViewById(R.id.kilometerEditText);

		// 确认按钮
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: operation chosen, mode chosen, then, only when on, both
				// fields non-empty and in range.
				if (ClassStatus == -1) {
					Toast
							.makeText(context, "请选择操作类型！",
									Toast.LENGTH_SHORT).show();
					return;
				}
				if (timingLocationInt == -1) {
					Toast
							.makeText(context, "请选择报警提醒类型!",
									Toast.LENGTH_SHORT).show();
					return;
				}
				switch (timingLocationInt) {
				case 0:
				 timingLocationInt = 0;
					break;
				case 1:
					 timingLocationInt = 1;
					break;
				default:
					break;
				}
				//开
				if (ClassStatus == 1) {
					if ("".equals(timeEditText.getText().toString().trim())) {
						Toast
								.makeText(context, "请填写时间范围！",
										Toast.LENGTH_SHORT).show();
						return;
					}
					if ("".equals(kilometerEditText.getText().toString().trim())) {
						Toast
								.makeText(context, "请填写超速门限范围！",
										Toast.LENGTH_SHORT).show();
						return;
					}
					// Time must be from 5 to 600 inclusive. Text that is no int counts as out of range.
					if ((parseOrInvalid(timeEditText.getText().toString()
							.trim()) < 5 || parseOrInvalid(timeEditText
							.getText().toString().trim()) > 600)) {
						Toast.makeText(context, "请填写正确的数值",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Speed must be 1 to 255. For example, "abc" becomes -1 via parseOrInvalid and
					// fails the lower bound, while "300" fails the upper one.
					if ((parseOrInvalid(kilometerEditText.getText()
							.toString().trim()) < 1 || parseOrInvalid(kilometerEditText.getText().toString()
									.trim()) > 255)) {
						Toast.makeText(context, "请填写正确的数值",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The dialog shown here is dismissed by AsyncSendOrder or, if the command goes
					// on to polling, by AsyncGetResponse.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
					return;
				}

				// 处理数据
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(timingLocationInt);
				mProgressDialogSend.show();
			}
		});
		

		// 提醒类型单选按钮
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtonsMap = new HashMap<Integer, RadioButton>();

		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		// 进度条
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// With cancel disabled, only the back key handled by onKeyListener can close the dialog
		// while a task runs.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});

		mProgressDialogSend.setOnKeyListener(onKeyListener);

	}

	// 初始化radioButton 是否有点击事件性质
	private void setClick(boolean b) {
		// Each call also unchecks every radio, so callers that want a selection must re-check it
		// afterwards.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(b);
			radioButtons[i].setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Acts as a manual radio group: the clicked button is checked and its index stored, and
		// the other is unchecked.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}

	}

	// 普通提示弹出框
	private void NormalpopoFilterMenu(String string, int tag) {
		// When tag is 100 the cancel button is hidden; cancel has no listener of its own.
		LayoutInflater factory = (LayoutInflater) JiMiSpeedAlarmActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View DialogView = factory.inflate(R.layout.dialog_nomal, null,
				true);

		final TextView dialog_text = (TextView) DialogView
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) DialogView.findViewById(R.id.confirm);
		Button cancle = (Button) DialogView.findViewById(R.id.cancle);
		if (tag == 100)
			cancle.setVisibility(View.GONE);
		dialog_text.setText(string);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the popup held in the field, which is the one most recently created.
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// The title view only supplies the window to attach to; the popup is centred on screen.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	// 手动关闭对话框
	public void dismissDialog() {

		// Cancelling all three tasks with interruption stops AsyncGetResponse during its sleep,
		// which ends its polling loop.
		if (isFinishing())
			return;

		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);

			asyncGetResponse.cancel(true);
			asyncGetDeviceCommandByNewAll.cancel(true);
		}
	}

	// 按键中止线程
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Reacts only to the key-down half of the press, so one press runs dismissDialog once.
			// Returning false leaves default handling in place.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	// 阻止屏幕按钮返回
	@Override
	public void onBackPressed() {
		// While a request is running, back cancels it instead of leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// Re-arms the reload for the next resume, unless a lock or unlock event arrives before it.
		solution = true;
		super.onPause();
	}

	/**
	 * Returns -1 for text that is not an int. That value is below both lower bounds (5 and 1), so
	 * it always fails validation.
	 */
	private int parseOrInvalid(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void onResume() {
		// 开启锁屏监听
		screenListener.begin(new ScreenListener.ScreenStateListener() { // 实现锁屏接口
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

		// The device settings are reloaded only while no screen-off or unlock event has been seen.
		// Either event sets solution to false and onPause sets it back, so a resume from the lock
		// screen skips the query and keeps the values on screen.
		if (solution) {
			solution = true;
			// 请求服务器 耗时 加载进度条
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 注销锁屏监听（返回按钮可能已注销）
		try {
			screenListener.unregisterListener();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	// 初始化读取当前指令设定值
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			// 初始化类
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			// Asks for command 53 of the stored device; returnState gives 100 on success, and any
			// other value shows the timeout toast.
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID", -1), 53);
			return getDeviceCommandByNewAllDAL.returnState();

		}

		@Override
		protected void onPostExecute(Integer result) {

			// The reply is read as type, mode, time, speed; for example, "1,0,30,80" gives on,
			// radio 0, time 30 and speed 80. A missing position throws inside its own try, so that
			// field keeps its earlier value.
			if (result == 100) {

				String returnStr = "";
				try {
					returnStr = getDeviceCommandByNewAllDAL
							.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If returnStr is null, split throws and this empty array remains, so every index
				// lookup below fails and is caught.
				String[] splitStr = new String[] {};
				try {
					splitStr = returnStr.split(",");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					speedAlramType = splitStr[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramModel = splitStr[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramTime = splitStr[2];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramSpeed = splitStr[3];
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A mode other than "0" or "1" leaves timingLocationInt unchanged.
				if ("0".equals(speedAlramModel))
					timingLocationInt = 0;
				else if ("1".equals(speedAlramModel)) {
					timingLocationInt = 1;
				}

				// 0是关闭 1是开启
				if ("0".equals(speedAlramType)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					setClick(false);

				} else if ("1".equals(speedAlramType)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt)
								.setChecked(true);
					} catch (Exception e) {
					}

				} else {
					// For an unknown type both images show closed and ClassStatus returns to -1,
					// so confirm asks the user to pick an operation.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}

				// Fields are filled only in the on state; otherwise they are cleared, which is
				// what the off path sends.
				try {
					if (ClassStatus == 1) {
						timeEditText.setText(speedAlramTime);
					} else {
						timeEditText.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (ClassStatus == 1) {
						kilometerEditText.setText(speedAlramSpeed);
					} else {
						kilometerEditText.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Dismisses the dialog in both branches, so a failed load does not leave the spinner
			// up.
			mProgressDialogSend.dismiss();

		}
	}

	// 处理发送各种设定值返回结果
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String resultStr = "";

			// Polls up to 12 times, 5 s apart, for about a minute at most. "Error" becomes a
			// timeout message, a non-empty reply ends the loop, and an empty reply waits and
			// retries.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();

				getResponseDAL.getResponse(context, params[0]);

				resultStr = getResponseDAL.returnStateStr(context);

				if (resultStr.trim().equals("Error")) {
					resultStr = "网络连接超时....";
					break;
				} else if (resultStr.trim().length() > 0) {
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
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result after all attempts shows the no-return string. A null result
				// throws here and ends in the "Wrong" toast.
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

	// 处理按钮关闭启动
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 14 with ClassStatus, the mode index and "time,speed"; for example, on,
			// mode 0, 30 and 80 give "1", "0" and "30,80".
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp
					.getInt("DeviceID", -1), 14, ClassStatus + "", params[0]
					+ "", timeEditText.getText().toString().trim() + ","
					+ kilometerEditText.getText().toString().trim());
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These status strings end the flow with a popup, and "1999" is shown as queued.
				// Any other reply is passed to AsyncGetResponse as its argument for polling, and
				// the dialog stays up until polling finishes.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回") || result.trim().equals("Error")||result.trim().equals("1999")) {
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
}
