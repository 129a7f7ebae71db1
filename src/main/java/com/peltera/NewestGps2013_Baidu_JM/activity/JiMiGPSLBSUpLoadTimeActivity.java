/*
 * Lets the user choose a device's location upload interval on two tabs, seven GPS choices and nine
 * LBS choices, held as sixteen radio buttons indexed 0 to 15. Each time the screen resumes, two
 * background tasks fetch the device settings and check the buttons that match the stored GPS and
 * LBS timers. Confirming maps the active tab's checked index to an interval and sends it through
 * AsyncSendOrder. That task passes the returned string to AsyncGetResponse, which polls for the
 * device's reply. One progress dialog spans these steps, and each outcome ends in a popup message.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

//上传时间间隔
public class JiMiGPSLBSUpLoadTimeActivity extends Activity implements OnClickListener{
	
	private Context context;
	private SharedPreferences globalvariablesp;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private ImageView button_Back;//返回按钮
	private TextView textview_title;
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	/**
	 * The array and the map hold the same buttons, and the map keys 0 to 15 are the array indexes
	 * that all index arithmetic in this class uses.
	 */
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView confirmText;
	private TextView gps, lbs;
	private LinearLayout gpsLinearLayout, lbsLinearLayout;
	/**
	 * 1 means the GPS tab is active and 2 means the LBS tab. It starts at 1, so GPS is the default
	 * tab, and it decides both the command sent and which index range confirm accepts.
	 */
	private int TimeInt = 1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimigpslbsupload);
		context = this;
		// The device ID used by every request is read from this preferences file, with -1 when it
		// is absent.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getDeviceSettingDAL = new GetDeviceSettingDAL();
		getResponseDAL = new GetResponseDAL();
		// Creating the tasks here means onDestroy and the cancel listeners can always call cancel,
		// even before anything has run. An AsyncTask can execute only once, so a new instance is
		// built before each execute.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGPSGetDeviceSetting = new AsyncGPSGetDeviceSetting();
		asyncLBSGetDeviceSetting = new AsyncLBSGetDeviceSetting();
		initView();
		
	}
	private void initView() {
		gps = (TextView) findViewById(R.id.gps);
		gps.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the already active tab does nothing; otherwise it swaps the highlight
				// colours and shows only the GPS button layout.
				if (TimeInt != 1) {
					gps.setBackgroundColor(context.getResources().getColor(R.color.huang));
					gps.setTextColor(context.getResources().getColor(R.color.white));
					lbs.setBackgroundColor(context.getResources().getColor(R.color.white));
					lbs.setTextColor(context.getResources().getColor(R.color.black));
					TimeInt = 1;
					gpsLinearLayout.setVisibility(View.VISIBLE);
					lbsLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		lbs = (TextView) findViewById(R.id.lbs);
		lbs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the GPS tab handler: it highlights LBS, sets mode 2 and shows only the
				// LBS layout.
				if (TimeInt != 2) {
					lbs.setBackgroundColor(context.getResources().getColor(R.color.huang));
					lbs.setTextColor(context.getResources().getColor(R.color.white));
					gps.setBackgroundColor(context.getResources().getColor(R.color.white));
					gps.setTextColor(context.getResources().getColor(R.color.black));
					TimeInt = 2;
					gpsLinearLayout.setVisibility(View.GONE);
					lbsLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		gpsLinearLayout = (LinearLayout) findViewById(R.id.gpsLinearLayout);
		lbsLinearLayout = (LinearLayout) findViewById(R.id.lbsLinearLayout);
		// Slots 0 to 6 are the GPS buttons and slots 7 to 15 the LBS buttons; confirm relies on
		// this split through its index < 7 test.
		radioButtons = new RadioButton[16];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton) findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton) findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton) findViewById(R.id.radioButton7);
		radioButtons[7] = (RadioButton) findViewById(R.id.radioButton11);
		radioButtons[8] = (RadioButton) findViewById(R.id.radioButton22);
		radioButtons[9] = (RadioButton) findViewById(R.id.radioButton33);
		radioButtons[10] = (RadioButton) findViewById(R.id.radioButton44);
		radioButtons[11] = (RadioButton) findViewById(R.id.radioButton55);
		radioButtons[12] = (RadioButton) findViewById(R.id.radioButton66);
		radioButtons[13] = (RadioButton) findViewById(R.id.radioButton77);
		radioButtons[14] = (RadioButton) findViewById(R.id.radioButton88);
		radioButtons[15] = (RadioButton) findViewById(R.id.radioButton99);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int index = 0; index < radioButtons.length; index++) {
			Log.v("radio", index + "");
			// Every button shares this activity's onClick, which unchecks the other fifteen, so at
			// most one button across both tabs stays checked through taps.
			radioButtons[index].setOnClickListener(this);
			radioButtonsMap.put(index, radioButtons[index]);
		}
		
		//提示弹出框设定
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		//进度条不可取消
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		//标题
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		Intent intent = getIntent();
		String titleText = intent.getStringExtra("TitleText");
		textview_title.setText(titleText);
		textview_title.setVisibility(View.VISIBLE);
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab sends its own value: the checked button of the active tab (GPS 0 to 6,
				// LBS 7 to 15), whichever of the two reads set timingLocationInt last.
				timingLocationInt = -1;
				// Example: with TimeInt 2 and button 11 checked, (11 < 7) is false and (TimeInt ==
				// 1) is false, so they match and 11 is taken; a checked GPS button would be
				// skipped.
				for (int index = 0; index < radioButtonsMap.size(); index++)
					if (radioButtonsMap.get(index).isChecked() && (index < 7) == (TimeInt == 1))
						timingLocationInt = index;
				// Resetting to -1 first means a value left over from a tap or a settings fetch on
				// the other tab cannot be sent.
				if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择上传时间间隔!", Toast.LENGTH_SHORT).show();
				}else {
					Log.v("timingLocationInt", timingLocationInt+" "+TimeInt);
					// The button index maps to the interval value to send; the index itself stays
					// unchanged. For example, index 4 sends 60 and index 11 sends 5.
					int interval = timingLocationInt;
					switch (timingLocationInt) {
					case 0:
						interval = 10;
						break;
					case 1:
						interval = 20;
						break;
					case 2:
						interval = 30;
						break;
					case 3:
						interval = 40;
						break;
					case 4:
						interval = 60;
						break;
					case 5:
						interval = 80;
						break;
					case 6:
						interval = 100;
						break;
					case 7:
						interval = 0;
						break;
					case 8:
						interval = 1;
						break;
					case 9:
						interval = 2;
						break;
					case 10:
						interval = 3;
						break;
					case 11:
						interval = 5;
						break;
					case 12:
						interval = 10;
						break;
					case 13:
						interval = 20;
						break;
					case 14:
						interval = 30;
						break;
					case 15:
						interval = 60;
						break;
					default:
						break;
					}
					Log.v("timingLocationInt", "---"+interval);
					// A fresh task is required because a previously run AsyncTask cannot be
					// executed again.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(interval);
					// The dialog stays up until AsyncSendOrder reports a failure or
					// AsyncGetResponse finishes.
					mProgressDialogSend.show();
				}
			}
		});
		//返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	/**
	 * Shows a modal popup centred over the title with the given text. Passing 100, as every caller
	 * here does, hides the cancel button, leaving a single confirm button.
	 */
	private void NormalpopoFilterMenu(String title, int index) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView textView_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		if(index == 100){
			cancle.setVisibility(View.GONE);
		}
		textView_title.setText(title);
		
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((PopupWindow) v.getTag()).dismiss();
				return;
			}
		});
		
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		confirm.setTag(popupWindow);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * Holds -1 until a button is tapped or a settings task sets it.
	 */
	private int timingLocationInt = -1;
	@Override
	public void onClick(View v) {
		// Checks the tapped button, unchecks all the others on both tabs and records the tapped
		// index for confirm's later reset and scan.
		for (int index = 0; index < radioButtonsMap.size(); index++) {
			if (radioButtonsMap.get(index).getId() == v.getId()) {
				radioButtonsMap.get(index).setChecked(true);
				timingLocationInt = index;
			} else {
				radioButtonsMap.get(index).setChecked(false);
			}
		}
	}
	
	//提示弹出框关闭
	public void dismissDialog() {
		// Once the activity is finishing there is nothing left to dismiss, and onDestroy cancels
		// the tasks.
		if (isFinishing()) {
			return;
		}

		if (mProgressDialogSend != null) {
			if (mProgressDialogSend.isShowing()) {
				mProgressDialogSend.dismiss();//关闭ProgressDialog
				// cancel(true) interrupts a running poll, so the sleep in AsyncGetResponse throws
				// and its loop stops early.
				asyncSendOrder.cancel(true);//关闭Task
				asyncGetResponse.cancel(true);//关闭Task
			}
		}
	}
	
	@Override
    public void onBackPressed() {
		// While the dialog is showing, back closes it and cancels the work instead of leaving the
		// screen.
		if(mProgressDialogSend != null){
			if(mProgressDialogSend.isShowing()){
				dismissDialog();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
    }
	
	@Override
	protected void onResume() {
		// Both settings are reloaded on every resume, each with a new task, and each checks its
		// tab's button. Both write timingLocationInt; confirm takes the active tab's button.
		asyncGPSGetDeviceSetting = new AsyncGPSGetDeviceSetting();
		asyncGPSGetDeviceSetting.execute();
		asyncLBSGetDeviceSetting = new AsyncLBSGetDeviceSetting();
		asyncLBSGetDeviceSetting.execute();
		// The dialog is shown while both fetches run, and whichever fetch finishes first dismisses
		// it.
		mProgressDialogSend.show();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Every task field is set in onCreate, so these cancels never see null; cancelling a task
		// that has already finished has no effect.
		asyncSendOrder.cancel(true);
		asyncGetResponse.cancel(true);
		asyncGPSGetDeviceSetting.cancel(true);
		asyncLBSGetDeviceSetting.cancel(true);
		super.onDestroy();
	}
	
	//用户取消进度条
	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only key-down is handled, so a single press does not dismiss twice. Returning false
			// leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
    
    
    
    /**
	 * send upload interval command to device
	 */
	private AsyncSendOrder asyncSendOrder;
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String str = "";
			// If TimeInt were neither 1 nor 2, both branches would be skipped and an empty string
			// returned.
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			if (TimeInt == 1) {//GPS
				// Command code 15 sets the GPS interval and 16 sets the LBS interval. The interval
				// goes as a decimal string, for example "60", and the last two arguments are
				// empty.
				sendDeviceCommandDAL.sendDeviceCommand(context,
						globalvariablesp.getInt("DeviceID", -1),
						15,
						params[0] + "",
						"","");
				str = sendDeviceCommandDAL.returnStateStr(context);
			}
			if (TimeInt == 2) {//LBS
				sendDeviceCommandDAL.sendDeviceCommand(context,
						globalvariablesp.getInt("DeviceID", -1),
						16,
						params[0] + "",
						"","");
				str = sendDeviceCommandDAL.returnStateStr(context);
			}
			return str;
		}

		// post execute
		@Override
		protected void onPostExecute(String result) {
			try {
				//发送成功后，隐藏等待条，弹出提示框
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}

				} else {//根据获取到的命令去获取返回信息
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	private AsyncGetResponse asyncGetResponse;
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String StateStr = "";
			// 循环十二次请求
			for (int index = 1; index <= 12; index++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				StateStr = getResponseDAL.returnStateStr(context);
				// A network error stops polling at once and replaces the result with a timeout
				// message, while any non-empty reply is returned as it is.
				if (StateStr.trim().equals("Error")) {
					StateStr = "网络连接超时....";
					break;
				} else if (StateStr.trim().length() > 0) {
					break;
				}

				try {
					Thread.sleep(5000);// 隔5秒再次循环请求
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restoring the interrupt flag and leaving the loop is how cancel(true) ends
					// the wait.
					Thread.currentThread().interrupt();
					break;
				}
			}
			return StateStr;
		}

		// post execute
		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result after all the attempts is reported with the no-device-reply
				// text.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	
	/**
	 * get device setting
	 */
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private AsyncGPSGetDeviceSetting asyncGPSGetDeviceSetting;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	/**
	 * Both settings tasks write this field, so it holds whichever result arrived last.
	 */
	private DeviceSettingModel deviceSetting;
	private AsyncLBSGetDeviceSetting asyncLBSGetDeviceSetting;
	/**
	 * These hold the timer values from the latest fetch and are read only to pick a button.
	 */
	private int GPSTimer, LBSTimer;
	class AsyncGPSGetDeviceSetting extends AsyncTask<String, Integer, String> {
		/**
		 * Each task keeps its own settings object, so the two concurrent fetches cannot overwrite
		 * each other's results before onPostExecute reads them.
		 */
		private GetDeviceSettingDAL settingDAL;

		protected String doInBackground(String... params) {
			settingDAL = new GetDeviceSettingDAL();
			settingDAL.getGetDeviceSettingData(context,globalvariablesp.getInt("DeviceID", -1));
			return null;
		}

		protected void onPostExecute(String str_Result) {
			deviceSetting = settingDAL.returnDeviceSettingModel();
			if(deviceSetting != null){
				GPSTimer = deviceSetting.GPSTimer;
				Log.v("GPSTimer", GPSTimer+"");
				// Reverse of confirm's GPS mapping, for example a stored 60 selects button 4. A
				// value with no case leaves timingLocationInt unchanged.
				switch (GPSTimer) {
				case 10:
					timingLocationInt = 0;
					break;
				case 20:
					timingLocationInt = 1;
					break;
				case 30:
					timingLocationInt = 2;
					break;
				case 40:
					timingLocationInt = 3;
					break;
				case 60:
					timingLocationInt = 4;
					break;
				case 80:
					timingLocationInt = 5;
					break;
				case 100:
					timingLocationInt = 6;
					break;
				default:
					break;
				}
				// The containsKey check skips the -1 sentinel, for which no button exists.
				if (radioButtonsMap.containsKey(timingLocationInt))
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				mProgressDialogSend.dismiss();
			}else{
				// Without a settings model, a popup asks for data and the dialog is closed so the
				// screen stays usable.
				asyncGPSGetDeviceSetting.cancel(true);
				NormalpopoFilterMenu(context.getResources().getString(R.string.Pleasedata),100);
				mProgressDialogSend.dismiss();
			}
		}
	}
	class AsyncLBSGetDeviceSetting extends AsyncTask<String, Integer, String> {
		private GetDeviceSettingDAL settingDAL;

		protected String doInBackground(String... params) {
			settingDAL = new GetDeviceSettingDAL();
			settingDAL.getGetDeviceSettingData(context,globalvariablesp.getInt("DeviceID", -1));
			return null;
		}

		protected void onPostExecute(String str_Result) {
			deviceSetting = settingDAL.returnDeviceSettingModel();
			if(deviceSetting != null){
				LBSTimer = deviceSetting.LBSTimer;
				Log.v("LBSTimer", LBSTimer+"");
				// Reverse of confirm's LBS mapping, for example a stored 5 selects button 11 and
				// 60 selects button 15.
				switch (LBSTimer) {
				case 0:
					timingLocationInt = 7;
					break;
				case 1:
					timingLocationInt = 8;
					break;
				case 2:
					timingLocationInt = 9;
					break;
				case 3:
					timingLocationInt = 10;
					break;
				case 5:
					timingLocationInt = 11;
					break;
				case 10:
					timingLocationInt = 12;
					break;
				case 20:
					timingLocationInt = 13;
					break;
				case 30:
					timingLocationInt = 14;
					break;
				case 60:
					timingLocationInt = 15;
					break;
				default:
					break;
				}
				mProgressDialogSend.dismiss();
				// As in the GPS task, -1 selects nothing, so no button is checked when the index
				// was never set.
				if (radioButtonsMap.containsKey(timingLocationInt))
					radioButtonsMap.get(timingLocationInt).setChecked(true);
			}else{
				// On a missing model, this task shows the same popup as the GPS task and closes
				// the dialog.
				asyncLBSGetDeviceSetting.cancel(true);
				NormalpopoFilterMenu(context.getResources().getString(R.string.Pleasedata),100);
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	
}
