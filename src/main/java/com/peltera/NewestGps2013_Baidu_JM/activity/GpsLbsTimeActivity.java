/*
 * Loads a device's two interval settings, lets the user change one of them on one of two tabs, and
 * sends the choice back as command 13. initViews shows the shared progress dialog and starts
 * AsyncLBSGetDeviceSetting, which caches "LBSTimer,GPSTimer" in resultString and applies it
 * through setLbsGpsState. The tab listener sets whichTextChose to "1" or "2" and reapplies the
 * cached values to that tab's radios. Confirm runs AsyncSendOrder; unless the reply is one of four
 * status strings, that reply is handed to AsyncGetResponse, which polls for the device's answer.
 * The progress dialog stays up across this chain and is dismissed by whichever task ends it.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;

/**
 * LBS和GPS秒数时间设置
 */
public class GpsLbsTimeActivity extends Activity {
	
	/**
	 * Set to this in initViews; the async tasks use it for DAL calls, resources and toasts.
	 */
	private Context context;
	private TextView textview_title,lbsTextView,gpsTextView;
	private ImageView button_Back;
	private LinearLayout gps_LinearLayout,lbs_LinearLayout;
	private PopupWindow popupWindow;
	private TextView configTextView;
	private ProgressDialog mProgressDialogSend;
	/**
	 * "1" selects the lbs_text tab and its meter radios, "2" the gps_text tab and its second
	 * radios; with any other value confirm starts nothing.
	 */
	private String whichTextChose = "1";
	private int secondInterval;
	private SharedPreferences globalvariablesp;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel deviceSetting;
	private AsyncLBSGetDeviceSetting asyncLBSGetDeviceSetting;
	/**
	 * Holds "LBSTimer,GPSTimer" and stays null until AsyncLBSGetDeviceSetting finishes;
	 * setLbsGpsState splits it on each tab switch.
	 */
	private String resultString;
	
    private RadioButton radioButton20S,radioButton40S,radioButton60S,radioButton80S,radioButton100S;
    private RadioButton radioButtonClose,radioButton1M,radioButton2M,radioButton3M,radioButton5M;
    private RadioButton radioButton10M,radioButton20M,radioButton30M,radioButton60M;
	/**
	 * Starting values sent if neither the user nor the loaded settings change them: 0 matches the
	 * Close radio and 20 the 20S radio.
	 */
	private int meterInterval = 0,secondIntervalValue = 20;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires window features to be requested before any content is set, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_lbs_time_layout);
		initViews();
		
		
		// The popup in NormalpopoFilterMenu anchors on textview_title, which is assigned here;
		// task callbacks run on the main thread only after onCreate returns, so it is set by then.
		initTitleMenu();
	}

	private void initViews() {
		context = this;
		// Supplies "DeviceID" to every server call; -1 is passed when the key is absent.
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back presses and outside touches do not close the dialog, so it only goes away through
		// dismiss in a task callback.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncLBSGetDeviceSetting.cancel(true);
					}
				});
		
		configTextView = (TextView) findViewById(R.id.confirmText);
		configTextView.setOnClickListener(new OnClickListener() {//设置
					@Override
					public void onClick(View arg0) {
						// Shown before the send starts and dismissed later by AsyncSendOrder or
						// AsyncGetResponse.
						mProgressDialogSend.show();
						asyncSendOrder = new AsyncSendOrder();
						// The third argument tells the tabs apart: for example, Close and 20S on
						// tab "1" send (0, 20, 0), and the same choices on tab "2" send (0, 20,
						// 1).
						if(whichTextChose.equals("1")){
							asyncSendOrder.execute(meterInterval,secondIntervalValue,0);
						}else if(whichTextChose.equals("2")){
							asyncSendOrder.execute(meterInterval,secondIntervalValue,1);
						}
					}
				});
		
		lbsTextView = (TextView) findViewById(R.id.lbs_text);
		gpsTextView = (TextView) findViewById(R.id.gps_text);
		
		lbs_LinearLayout = (LinearLayout) findViewById(R.id.LBS_time);
		gps_LinearLayout = (LinearLayout) findViewById(R.id.GPS_time);
		
		//秒数选择
		radioButton20S = (RadioButton) findViewById(R.id.radio20S);
		radioButton40S = (RadioButton) findViewById(R.id.radio40S);
		radioButton60S = (RadioButton) findViewById(R.id.radio60S);
		radioButton80S = (RadioButton) findViewById(R.id.radio80S);
		radioButton100S = (RadioButton) findViewById(R.id.radio100S);
		
		//米数选择
		radioButtonClose = (RadioButton) findViewById(R.id.radioClose);
		radioButton1M = (RadioButton) findViewById(R.id.radio1M);
		radioButton2M = (RadioButton) findViewById(R.id.radio2M);
		radioButton3M = (RadioButton) findViewById(R.id.radio3M);
		radioButton5M = (RadioButton) findViewById(R.id.radio5M);
		radioButton10M = (RadioButton) findViewById(R.id.radio10M);
		radioButton20M = (RadioButton) findViewById(R.id.radio20M);
		radioButton30M = (RadioButton) findViewById(R.id.radio30M);
		radioButton60M = (RadioButton) findViewById(R.id.radio60M);
		
		//秒数选择监听
		radioButton20S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton40S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton60S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton80S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton100S.setOnCheckedChangeListener(onCheckChangeListener);
		
		//米数选择监听
		radioButtonClose.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton1M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton2M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton3M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton5M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton10M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton20M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton30M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton60M.setOnCheckedChangeListener(onCheckChangeListener1);
		
		lbsTextView.setOnClickListener(onClickListener);
		gpsTextView.setOnClickListener(onClickListener);
		
		// First load of the current settings; because whichTextChose is still "1", only the meter
		// radios are restored when it completes.
		mProgressDialogSend.show();
		asyncLBSGetDeviceSetting = new AsyncLBSGetDeviceSetting();
		asyncLBSGetDeviceSetting.execute();
	}
	
	/**
	 * 点击时 设置背景
	 */
	private void setChoseButtonNormal() {
		// Clears both tab headers so the click listener can highlight just the tapped one.
		lbsTextView.setBackgroundResource(R.color.word_normal);
		gpsTextView.setBackgroundResource(R.color.word_normal);
	}
	
	/**
	 * 设置选择秒数的状态
	 */
	private void setSecondRadioNormal(){
		// Turns off every second radio; any radio whose state actually changes also fires
		// onCheckChangeListener.
		radioButton20S.setChecked(false);
		radioButton40S.setChecked(false);
		radioButton60S.setChecked(false);
		radioButton80S.setChecked(false);
		radioButton100S.setChecked(false);
	}
	
	/**
	 * 设置选择米数的状态
	 */
	private void setMeterRadioNormal(){
		// Turns off every meter radio; any radio whose state actually changes also fires
		// onCheckChangeListener1.
		radioButtonClose.setChecked(false);
		radioButton1M.setChecked(false);
		radioButton2M.setChecked(false);
		radioButton3M.setChecked(false);
		radioButton5M.setChecked(false);
		radioButton10M.setChecked(false);
		radioButton20M.setChecked(false);
		radioButton30M.setChecked(false);
		radioButton60M.setChecked(false);
	}
	
	
	
	/**
	 * 设置选择米数监听
	 */
	private OnCheckedChangeListener onCheckChangeListener1 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// The radios enforce a single selection by hand: clear them all, then recheck the
			// tapped one. Example: tapping 5M unchecks the others, rechecks 5M and sets
			// meterInterval to 5. A call with isChecked false only clears and leaves meterInterval
			// unchanged.
			int rid = buttonView.getId();
			setMeterRadioNormal();
			switch (rid) {
			case R.id.radioClose:
				if (isChecked) {
					radioButtonClose.setChecked(true);
					meterInterval = 0;
				}
				break;
				
			case R.id.radio1M:
				if (isChecked) {
					radioButton1M.setChecked(true);
					meterInterval = 1;
				}
				break;
				
			case R.id.radio2M:
				if (isChecked) {
					radioButton2M.setChecked(true);
					meterInterval = 2;
				}
				break;
				
			case R.id.radio3M:
				if (isChecked) {
					radioButton3M.setChecked(true);
					meterInterval = 3;
				}
				break;
				
			case R.id.radio5M:
				if (isChecked) {
					radioButton5M.setChecked(true);
					meterInterval = 5;
				}
				break;
				
			case R.id.radio10M:
				if (isChecked) {
					radioButton10M.setChecked(true);
					meterInterval = 10;
				}
				break;
				
			case R.id.radio20M:
				if (isChecked) {
					radioButton20M.setChecked(true);
					meterInterval = 20;
				}
				break;
				
			case R.id.radio30M:
				if (isChecked) {
					radioButton30M.setChecked(true);
					meterInterval = 30;
				}
				break;
				
			case R.id.radio60M:
				if (isChecked) {
					radioButton60M.setChecked(true);
					meterInterval = 60;
				}
				break;
				
			}

		}
	};
	
	
	/**
	 * 设置选择秒数监听
	 */
	private OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			
			// Which group is cleared depends on the current tab: the meter radios on tab "1", the
			// second radios on tab "2".
			if(whichTextChose.equals("1")){
				setMeterRadioNormal();
			}else if(whichTextChose.equals("2")){
				setSecondRadioNormal();
			}
			
			
			// As with the meter radios, only a call with isChecked true rechecks the button and
			// updates secondIntervalValue, e.g. 80S sets 80.
			int rid = buttonView.getId();
			switch (rid) {
			case R.id.radio20S:
				if (isChecked) {
					radioButton20S.setChecked(true);
					secondIntervalValue = 20;
				}
				break;
				
			case R.id.radio40S:
				if (isChecked) {
					radioButton40S.setChecked(true);
					secondIntervalValue = 40;
				}
				break;
				
			case R.id.radio60S:
				if (isChecked) {
					radioButton60S.setChecked(true);
					secondIntervalValue = 60;
				}
				break;
				
			case R.id.radio80S:
				if (isChecked) {
					radioButton80S.setChecked(true);
					secondIntervalValue = 80;
				}
				break;
			
			case R.id.radio100S:
				if (isChecked) {
					radioButton100S.setChecked(true);
					secondIntervalValue = 100;
				}
				break;
			}

		}
	};
	
	

	/**
	 * Switches tabs by showing one layout and hiding the other, then reapplies the cached server
	 * values so that tab's radios and interval reflect them.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setChoseButtonNormal();
			switch (v.getId()) {
			case R.id.lbs_text:// 计时点击
				lbsTextView.setBackgroundResource(R.color.huang);
				lbs_LinearLayout.setVisibility(View.VISIBLE);
				gps_LinearLayout.setVisibility(View.GONE);
				whichTextChose = "1";
				setLbsGpsState(resultString);
				break;
			case R.id.gps_text:// 计时点击
				gpsTextView.setBackgroundResource(R.color.huang);
				gps_LinearLayout.setVisibility(View.VISIBLE);
				lbs_LinearLayout.setVisibility(View.GONE);
				whichTextChose = "2";
				setLbsGpsState(resultString);
				break;
			}
		}
	};

	
	private void initTitleMenu() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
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
	 * Field 0 drives the meter radios and meterInterval, field 1 the second radios and
	 * secondIntervalValue. Example: "5,40" on tab "2" checks 40S and sets secondIntervalValue to
	 * 40; field 0 is ignored.
	 */
	private void setLbsGpsState(String resultString){
		String[] resultStringArray = resultString.split(",");
		if(whichTextChose.equals("1")){
			if(resultStringArray[0].equals("0")){
				radioButtonClose.setChecked(true);
			}else if(resultStringArray[0].equals("1")){
				radioButton1M.setChecked(true);
			}else if(resultStringArray[0].equals("2")){
				radioButton2M.setChecked(true);
			}else if(resultStringArray[0].equals("3")){
				radioButton3M.setChecked(true);
			}else if(resultStringArray[0].equals("5")){
				radioButton5M.setChecked(true);
			}else if(resultStringArray[0].equals("10")){
				radioButton10M.setChecked(true);
			}else if(resultStringArray[0].equals("20")){
				radioButton20M.setChecked(true);
			}else if(resultStringArray[0].equals("30")){
				radioButton30M.setChecked(true);
			}else if(resultStringArray[0].equals("60")){
				radioButton60M.setChecked(true);
			}
			// The parse runs whether or not a radio matched, so "15" sets meterInterval to 15 with
			// no radio checked, and a non-numeric field throws NumberFormatException.
			meterInterval = Integer.parseInt(resultStringArray[0]);
			
		}else if(whichTextChose.equals("2")){
			if(resultStringArray[1].equals("20")){
				radioButton20S.setChecked(true);
			}else if(resultStringArray[1].equals("40")){
				radioButton40S.setChecked(true);
			}else if(resultStringArray[1].equals("60")){
				radioButton60S.setChecked(true);
			}else if(resultStringArray[1].equals("80")){
				radioButton80S.setChecked(true);
			}else if(resultStringArray[1].equals("100")){
				radioButton100S.setChecked(true);
			}
			// Same as above for field 1; a string with no comma has no index 1, so reaching this
			// branch with one throws ArrayIndexOutOfBoundsException.
			secondIntervalValue = Integer.parseInt(resultStringArray[1]);
		}
	}
	
	
	// 显示提示窗
	private void NormalpopoFilterMenu(String string, int dialogMode) {
		// Builds a message popup from dialog_nomal; confirm only dismisses it, and nothing here
		// assigns a handler to the cancel button.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popuWindowView = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialogTitle = (TextView) popuWindowView.findViewById(R.id.dialog_title);
		Button confirm = (Button) popuWindowView.findViewById(R.id.confirm);
		Button cancle = (Button) popuWindowView.findViewById(R.id.cancle);
		// Every call in this class passes 100, so the cancel button is always hidden here.
		if (dialogMode == 100) {
			cancle.setVisibility(View.GONE);
		}
		dialogTitle.setText(string);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The true flag makes the popup focusable, so it takes touches and the back key while
		// shown; it is centred in the window anchored on the title view.
		popupWindow = new PopupWindow(popuWindowView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	// 异步类，若操作时间过长，在此监听服务端返回值并处理
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Polls up to 12 times. "Error" becomes a fixed timeout message and ends the loop, any
			// other non-blank reply ends it at once, and a blank reply sleeps 5 s, so the worst
			// case is 12 tries and 60 s of sleep before a blank result is returned.
			String returnState = "";
			for (int i = 1; i <= 12; i++) {// 无返回值每隔5秒访问一次服务器，最多12次
				getResponseDAL = new GetResponseDAL();
				// params[0] is the reply string that AsyncSendOrder got from the send command.
				getResponseDAL.getResponse(context, params[0]);
				returnState = getResponseDAL.returnStateStr(context);
				if (returnState.trim().equals("Error")) {
					returnState = "网络连接超时....";
					break;
				} else if (returnState.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return returnState;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.i("WebServiceObject", result);
				// A blank result after all retries shows the nodevicereturn message instead of the
				// reply.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {//未获取到返回值，弹出提示
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	class AsyncLBSGetDeviceSetting extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// The DAL keeps the fetched model internally; onPostExecute reads it back on the main
			// thread, which is why the background step returns null.
			getDeviceSettingDAL = new GetDeviceSettingDAL();
			getDeviceSettingDAL.getGetDeviceSettingData(context,globalvariablesp.getInt("DeviceID", -1));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			// Example: LBSTimer 10 and GPSTimer 60 give "10,60". Keeping the string lets tab
			// switches reapply the values without another fetch.
			resultString = deviceSetting.LBSTimer + "," + deviceSetting.GPSTimer;
			setLbsGpsState(resultString);
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	}
	
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			String returnMessage = "";
			// Both branches send the same command 13 with the same three arguments; the tab only
			// affects the third argument set when the task was started. whichTextChose is read
			// here on the background thread.
			if(whichTextChose.equals("1")){
				sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1),13,params[0]+"",params[1]+"",params[2]+"");
				returnMessage = sendDeviceCommandDAL.returnStateStr(context);
			}if(whichTextChose.equals("2")){
				sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1),13,params[0]+"",params[1]+"",params[2]+"");
				returnMessage = sendDeviceCommandDAL.returnStateStr(context);
			}

			return returnMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These four replies end the exchange with a message; any other reply is treated
				// as a key for AsyncGetResponse to poll with.
				if (result.trim().equals("设备不在线!")|| result.trim().equals("DeviceID无效")|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {//未进行异步轮训请求
					// "Error" is replaced by a fixed timeout message, and the other three replies
					// are shown as they are.
					if(result.trim().equals("Error")){
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(result, 100);// 根据返回信息显示Dialog提示
						mProgressDialogSend.dismiss();
					}
				} else {
					// The progress dialog stays up here; AsyncGetResponse dismisses it when
					// polling ends.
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
