/*
 * Reads and writes a device's power-on reminder setting, made of an on/off switch kept in
 * ClassStatus and a reminder type picked with two radio buttons and kept in timingLocationInt. On
 * resume, unless returning from the lock screen, and on the fetch button, AsyncGetDeviceSettingALL
 * loads the device settings and fills the controls from the PowerOn field. The confirm button
 * sends command 7 with the switch and type through AsyncSendOrder. Its reply is either an error,
 * shown in a popup, or a value handed to AsyncGetResponse, which polls for the device's answer.
 * One progress dialog covers this work, and dismissDialog closes it and cancels all three tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.annotation.SuppressLint;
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
 * 即时任务-开机提醒设置
 */
@SuppressWarnings("deprecation")
public class JiMiKaiJiTiXingSettingActivity extends Activity implements OnClickListener {
	private Context context;
	/**
	 * Preferences file "globalvariable"; each task reads "DeviceID" from it, with -1 when the key
	 * is absent.
	 */
	private SharedPreferences globalvariablesp;
	private ImageView button_Back;
	private TextView textview_title;
	/**
	 * Shared by every task; whether it is showing decides what the back key does in onBackPressed.
	 */
	private ProgressDialog mProgressDialogSend; // 进度条
	/**
	 * Replaced on each NormalpopoFilterMenu call, so the confirm handler dismisses only the latest
	 * popup.
	 */
	private PopupWindow popupWindow;

	/**
	 * 其它信息选择1~2
	 */
	private RadioButton[] radioButtons;
	/**
	 * The key is the button index, which is also the type code stored in timingLocationInt (0 or
	 * 1).
	 */
	private Map<Integer, RadioButton> radioButtonsMap;

	/**
	 * Sent as a string in the command, so -1 must be ruled out before sending, which the confirm
	 * handler does.
	 */
	private int ClassStatus = -1; // 开关状态 -1未选择，0关闭，1打开

	private TextView getAlarm; // 获取参数
	private TextView confirmText; // 确认
	private ImageView openBtn; // 开启
	private ImageView closeBtn; // 关闭
	
	/**
	 * -1 means no type chosen; it is also set when the fetched type is neither "0" nor "1".
	 */
	private int timingLocationInt = -1;// 开机提醒类型 0是车辆开机提醒, 1是遥控器开机提醒
	private String kaiJiBtn;  // 开机提醒开关状态  ON是开启， OFF是关闭
	private String kaiJiType;  // 开机提醒类型 0是车辆开机提醒, 1是遥控器开机提醒
	
	// 发送命令
	private AsyncSendOrder asyncSendOrder;
	/**
	 * Set up in onCreate so that dismissDialog can call cancel on all three tasks before any of
	 * them has run.
	 */
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;

	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private DeviceSettingALLModel deviceSettingALLModel;
	
	private ScreenListener screenListener;
	/**
	 * Cleared by the screen-off and unlock callbacks and set back to true in onPause; onResume
	 * fetches settings only while it is true.
	 */
	private boolean solution = true;
	/**
	 * Keeps the screen receiver registered at most once and unregistered at most once across back,
	 * resume and destroy.
	 */
	private boolean screenListenerRegistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimikaijitixingsetting);
		this.context = this;
		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener = new ScreenListener(this.context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		// Must run before onResume, which shows mProgressDialogSend, and that dialog is created
		// inside getView.
		getView();
	}

	@SuppressLint("ShowToast")
	public void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);// 标题
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);// 返回键

		button_Back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// The same flag is checked in onDestroy, so finishing here does not unregister
				// twice.
				if (screenListenerRegistered) {
					screenListener.unregisterListener();
					screenListenerRegistered = false;
				}
				JiMiKaiJiTiXingSettingActivity.this.finish();// 返回
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn); // 打开
		openBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two images swap, so the "on" picture on openBtn marks the chosen state and
				// the other button shows the "off" picture.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}
			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn); // 关闭
		closeBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
			}
		});

		getAlarm = (TextView) findViewById(R.id.getSosAlarm); // 获取参数
		getAlarm.setVisibility(View.VISIBLE);
		getAlarm.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Clears the current choice so it reflects only the fetched result; with -1 the
				// lookup gives null and nothing is unchecked.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);
				}
				// A new instance is needed because an AsyncTask can be executed only once.
				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText); // 确定
		confirmText.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch is checked before the type, so with both unset only the switch
				// warning appears.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择开机提醒开关！", Toast.LENGTH_SHORT).show();
				} else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择开机提醒类型!", Toast.LENGTH_SHORT).show();
				} else {
					switch (timingLocationInt) {
					case 0:
						timingLocationInt = 0; // 车辆开机提醒
						break;
					case 1:
						timingLocationInt = 1; // 遥控器开机提醒
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					// The type travels as the task argument, while ClassStatus is read from the
					// field on the background thread.
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});

		/**
		 * 其它信息选择1~2
		 */
		radioButtons = new RadioButton[2];

		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		
		radioButtonsMap = new HashMap<Integer, RadioButton>();

		// Listeners go to this activity's onClick, which does the mutual exclusion itself.
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		
		mProgressDialogSend = new ProgressDialog(this.context);
		mProgressDialogSend.setMessage(this.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the back key reaches onKeyListener, which dismisses through
		// dismissDialog and cancels the tasks.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener(){
			public void onCancel(DialogInterface arg0) {

			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	/**
	 * 其它信息选择1~2
	 */
	@Override
	public void onClick(View v) {
		// Checks the clicked button, unchecks the other, and stores the clicked index as the type;
		// for example, clicking radioButton2 sets timingLocationInt to 1.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Shows a centred message popup; i equal to 100 hides the cancel button, and every caller here
	 * passes 100.
	 */
	private void NormalpopoFilterMenu(String message,int i) {
		// 一个自定义的布局，作为显示的内容
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.dialog_nomal, null,true);
		
		TextView textview_title=(TextView) contentView.findViewById(R.id.dialog_title);		
		Button confirm = (Button) contentView.findViewById(R.id.confirm);//确认
		Button cancle = (Button) contentView.findViewById(R.id.cancle);//取消
		if(i==100){
			cancle.setVisibility(View.GONE);
		}
		textview_title.setText(message);
		
		confirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 声明一个弹出框
		popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		// 设置弹出框出现的位置，在主布局中央
		popupWindow.showAtLocation(this.textview_title, Gravity.CENTER,0,0);
		popupWindow.update();
	}
	
	public void dismissDialog() {
		// Does nothing once the activity is finishing.
		if (isFinishing())
			return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) may interrupt the background thread; AsyncGetResponse catches that
			// during its sleep and stops polling.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSettingALL.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back while work is in progress stops the work instead of leaving the screen; a second
		// press then leaves.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing())
			dismissDialog();
		else
			super.onBackPressed();
	}
	
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			// Acts only on ACTION_DOWN, so one press triggers dismissDialog once; returning false
			// leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	
	@Override
	protected void onPause() {
		// Lets the next ordinary resume fetch again after a pause not caused by the screen turning
		// off.
		solution = true;
		super.onPause();
	}

	/**
	 * 页面启动事件,获取开机提醒开关状态,开机提醒类型
	 */
	@Override
	protected void onResume() {
		// The listener is registered once and stays active until back or onDestroy unregisters it.
		if (!screenListenerRegistered) {
		screenListener.begin(new ScreenListener.ScreenStateListener() {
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
		screenListenerRegistered = true;
		}
		// solution is set false by screen off or unlock and back to true by onPause, so a resume
		// from the lock screen skips the automatic fetch, and getAlarm fetches on demand.
		if (solution) {
			solution = true;
			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (screenListenerRegistered) {
			screenListener.unregisterListener();
			screenListenerRegistered = false;
		}
		super.onDestroy();
	}
	
	/**
	 * 获取所有设备参数
	 */
	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... arg0) {
			// 10000 means success and 100 marks an exception here; any other state just closes the
			// dialog.
			int mStateInt;
			try {
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				// Sends -1 when no DeviceID is stored.
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context, globalvariablesp.getInt("DeviceID",-1));
				mStateInt = getDeviceSettingALLDAL.returnState();
			} catch (Exception e) {
				mStateInt = 100;
			}
			return mStateInt;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 10000) {
				// PowerOn is split as "switch,type". For example, "ON,1" gives ClassStatus 1 and
				// timingLocationInt 1. Each step has its own try, so a missing model, a null
				// PowerOn or a single part leaves kaiJiBtn or kaiJiType null.
				String [] kaiJiStr = {};
				kaiJiBtn = null;
				kaiJiType = null;
				try {
					deviceSettingALLModel = getDeviceSettingALLDAL.returnDeviceSettingALLModel();
				} catch (Exception e) {
					deviceSettingALLModel = null;
				}
				String test = "";
				try {
					 test = deviceSettingALLModel.PowerOn;
				} catch (Exception e) {
				}
				try {
					kaiJiStr = test.split(",");
				} catch (Exception e) {
				}
				try {
					kaiJiBtn = kaiJiStr[0];
					kaiJiType = kaiJiStr[1];
				} catch (Exception e) {
				}
				
				if ("OFF".equals(kaiJiBtn)) { // 判断开机提醒开关
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
				} else if("ON".equals(kaiJiBtn)){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}else {
					// An unknown or missing switch value shows both buttons off and resets
					// ClassStatus to -1, so confirm asks for a choice.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				
				// A type other than "0" or "1" sets timingLocationInt to -1.
				if ("0".equals(kaiJiType)) { // 判断开机提醒类型类型
					timingLocationInt = 0;  // 车辆开机提醒
				} else if ("1".equals(kaiJiType)){
					timingLocationInt = 1;  // 遥控器开机提醒
				} else {
					timingLocationInt = -1;
				}
				// Closed before the radio update so a failure there cannot leave the dialog open.
				mProgressDialogSend.dismiss();
				try {
					// With -1 the lookup gives null and the exception is swallowed, leaving no
					// button checked.
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				} catch (Exception e) {
				}
			} else if (result == 100) {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else {
				mProgressDialogSend.dismiss();
			} 
		}
	}
	
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String stateStr = "";
			// Up to 12 tries with a 5-second sleep after each empty reply, about 60 seconds at
			// most; "Error" or any non-empty reply ends the loop.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				// params[0] is the string AsyncSendOrder received from the command call.
				getResponseDAL.getResponse(context, params[0]);
				stateStr = getResponseDAL.returnStateStr(context);

				if (stateStr.trim().equals("Error")) {
					stateStr = "网络连接超时....";
					break;
				} else if (stateStr.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag and stops polling, returning the empty
						// string.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			return stateStr;
		}

		protected void onPostExecute(String result) {
			try {
				// An empty result after all tries shows the "no device return" string resource.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				// Covers a null result or a failure while showing the popup, and still closes the
				// dialog.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Command 7 carries ClassStatus and the type as strings, for example "1" and "0", with
			// an empty last argument.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID",-1), 7, ClassStatus+"", arg[0]+"", "");
			String stateStr = sendDeviceCommandDAL.returnStateStr(context);
			return stateStr;
		}

		protected void onPostExecute(String result) {
			try {
				// These four replies end the flow with a popup; "Error" is shown as a timeout
				// message instead.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回") || result.trim().equals("Error")) {
					if (result.trim().equals("Error"))
						NormalpopoFilterMenu("网络连接超时...",100);
					else
						NormalpopoFilterMenu(result,100);

					mProgressDialogSend.dismiss();
				} else {
					// Any other reply is passed on as the value to poll with, and the progress
					// dialog stays open meanwhile.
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
