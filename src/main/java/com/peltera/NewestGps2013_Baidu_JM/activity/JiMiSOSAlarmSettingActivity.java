/*
 * Lets the user view and change a tracking device's SOS alarm settings: an on/off switch drawn
 * with two image buttons, four mode radio buttons kept exclusive by hand, and a call-count pair
 * for the GK306D. onResume loads the current values in the background behind a spinner. Confirm
 * checks the choices and starts a send task. That task either ends in a popup or passes its result
 * to AsyncGetResponse, which polls for the device's reply. The choices live in shared fields
 * (ClassStatus for the switch, timingLocationInt for the radio index, paramer3 for the call
 * count), and the send tasks read these fields while they run.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for the SOS alarm switch and the SOS alarm mode. It loads the current setting, sends
 * changes as command 19, and then polls for the device's reply. A GK306D also has the call count:
 * the three are read with code 114 and sent with code 119.
 */
public class JiMiSOSAlarmSettingActivity extends Activity implements OnClickListener{
	
	private TextView textview_title;
	private ImageView button_Back;
	private TextView confirmText;
	private TextView getSosAlarm;
	
	private ScreenListener screenListener;
	private Context context;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;//发送指令进度条
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	
	private LinearLayout getAlarmLinearLayout;
	private TextView getAlarmNumber;
	
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	
	/**
	 * Device type from the intent's "which" extra, read in initView; if that extra is absent the
	 * read leaves this null. The other checks use "GK306D".equals(which), so a null value takes
	 * the general path.
	 */
	private String which = "-1";
	/**
	 * Call count for the 306D, "1" or "3". It stays null until a radio is checked or a 306D load
	 * fills it, and Confirm refuses to send while it is null on a GK306D.
	 */
	private String paramer3;//动力版本中第3个参数
	private RadioButton radioButton1,radioButton3;
	private RadioButton[] radioButtons;
	/**
	 * Maps radio index 0 to 3 to its button, so code can select a button straight from
	 * timingLocationInt; get(-1) returns null.
	 */
	private Map<Integer, RadioButton> radioButtonsMap;
	
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel deviceSetting;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	private PopupWindow popupWindow;
	
	private ImageView openBtn,closeBtn;
	
	/**
	 * Raw switch and mode values copied from the loaded DeviceSettingModel before they are mapped
	 * to ClassStatus and a radio index.
	 */
	private int SOSAlarm;
	private int SOSAlarmMode;
	/**
	 * Switch state: -1 unknown, 0 off, 1 on. It is -1 until a load or a tap sets it, and Confirm
	 * will not send while it is -1.
	 */
	private int ClassStatus = -1;
	/**
	 * Selected radio index, 0 to 3, or -1 when nothing is chosen; this is the button order, not
	 * the device mode value.
	 */
	private int timingLocationInt = -1;
	/**
	 * Decides whether onResume reloads the settings. onPause sets it true and the screen-off and
	 * user-present callbacks set it false, so a resume after the screen was locked skips the
	 * reload and a resume after other interruptions repeats it.
	 */
	private boolean solution = true;//判断是否解锁
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.jimisosalarmsetting);
		
		// The AsyncTask classes below use context for toasts and DAL calls, so it must be set
		// before any task starts.
		this.context = this;
		screenListener = new ScreenListener(context);
		this.globalvariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		// These task instances exist only so the cancel calls in onCancel and dismissDialog have a
		// non-null target before any real task starts; each send or load makes a fresh instance,
		// because an AsyncTask can run only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();
		asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
		
		initView();
	}

	private void initView() {
		
		openBtn=(ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only acts when the switch is not already on. setClick(true) enables the radios
				// but also unchecks them, so the earlier selection is checked again afterwards;
				// with no selection get(-1) returns null and the catch absorbs the failure.
				if(ClassStatus!=1){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		closeBtn=(ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus=0;
				// Turning the switch off while no mode is chosen defaults the index to 0, so
				// Confirm's mode check passes and sends mode 0 with the switch off.
				if(timingLocationInt==-1){timingLocationInt=0;}
				setClick(false);
			}
		});
		radioButtons= new RadioButton[4];
		radioButtons[0]=(RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1]=(RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2]=(RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3]=(RadioButton) findViewById(R.id.radioButton4);
		radioButtonsMap=new HashMap<Integer, RadioButton>();
		// The loop index doubles as the map key, so the map key, the array slot and
		// timingLocationInt all use the same 0 to 3 numbering.
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		//请稍后……ProgressDialog
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled, so this cancel listener stays idle unless cancel() is
		// called in code; back-key closing goes through onKeyListener and dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
				asyncGetDeviceCommandBy306D.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		getSosAlarm=(TextView) findViewById(R.id.getSosAlarm);
		try {
			//GT350型号不显示获取按钮
			String SerDeviceType=getIntent().getStringExtra("DeviceType");
			if("GT350".equals(SerDeviceType)){
				getSosAlarm.setVisibility(View.GONE);
			}else {
				getSosAlarm.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			getSosAlarm.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		getSosAlarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unchecks the shown mode before reloading so the old choice does not stay visible
				// while the load runs; the load re-checks whatever index it ends with.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);
				}
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute(new String[] {});
				mProgressDialogSend.show();
			}
		});
		
		//判断是否是动力型号
		try {
			which=getIntent().getStringExtra("which");
			if (which.equals("GK306D")) {
				getAlarmLinearLayout=(LinearLayout) findViewById(R.id.getAlarmLinearLayout);
				getAlarmNumber=(TextView) findViewById(R.id.getAlarmNumber);
				getAlarmLinearLayout.setVisibility(View.VISIBLE);
				getAlarmNumber.setVisibility(View.VISIBLE);
				// On a GK306D the general reload button is hidden, and settings come only through
				// the code 114 load in onResume.
				getSosAlarm.setVisibility(View.GONE);
				radioButton1=(RadioButton) findViewById(R.id.radio1);
				radioButton3=(RadioButton) findViewById(R.id.radio3);
				
				// Both call-count radios share one listener that enforces the one-of-two choice by
				// hand.
				radioButton1.setOnCheckedChangeListener(onCheckChangeListener);
				radioButton3.setOnCheckedChangeListener(onCheckChangeListener);
			}
		} catch (Exception e) {
			
		}
		
		
		confirmText=(TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: mode, then switch, then call count for the 306D, so
				// the user sees only the first missing choice.
				if(timingLocationInt==-1){
					Toast.makeText(context, "请选择Sos报警模式!",Toast.LENGTH_SHORT).show();
				}else if(ClassStatus==-1){
					Toast.makeText(context, "请选择Sos开关！",Toast.LENGTH_SHORT).show();
				}else if("GK306D".equals(which) && paramer3==null){
					Toast.makeText(context, "请选择呼叫次数！",Toast.LENGTH_SHORT).show();
				}else {
					// 单选按钮顺序与设备模式值中2和3互换（所选序号不变）
					int mode = timingLocationInt;
					// Worked example: choosing the third button (index 2) sends mode 3, and the
					// fourth (index 3) sends mode 2; indices 0 and 1 pass through unchanged.
					switch (timingLocationInt) {
					case 0:
						mode=0;
						break;
					case 1:
						mode=1;
						break;
					case 2:
						mode=3;
						break;
					case 3:
						mode=2;
						break;
					default:
						break;
					}
					// Both branches make a new task, because a finished AsyncTask cannot run
					// again; the integer passed in is the device mode, not the radio index.
					if ("GK306D".equals(which)) {
						asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
						asyncSendDeviceCommandBy306D.execute(new Integer[] { mode });
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(new Integer[] { mode });
					}
						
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
				// Unregisters the screen listener before finishing; onDestroy also calls
				// unregisterListener.
				screenListener.unregisterListener();
				JiMiSOSAlarmSettingActivity.this.finish();
			}
		});
	}
	
	private OnCheckedChangeListener onCheckChangeListener= new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Clears both boxes and then re-checks only the one that was turned on, so the pair
			// acts as a single choice. Unchecking a box leaves paramer3 at its last value.
			radioButton1.setChecked(false);
			radioButton3.setChecked(false);
			switch (buttonView.getId()) {
			case R.id.radio1:
				if(isChecked){
					radioButton1.setChecked(true);
					paramer3="1";
				}
				break;
			case R.id.radio3:
				if(isChecked){
					radioButton3.setChecked(true);
					paramer3="3";
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a centred modal popup with mString as its title; confirm only dismisses it. The int
	 * parameter hides the device-type field of the same name, and when it is 100 the cancel button
	 * is hidden.
	 */
	private void NormalpopoFilterMenu(String mString,int which) {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);	
		View contentView = inflater.inflate(R.layout.dialog_nomal, null, true) ; 
		
		TextView dialog_title=(TextView) contentView.findViewById(R.id.dialog_title);
		Button confirm=(Button) contentView.findViewById(R.id.confirm);
		Button cancle=(Button) contentView.findViewById(R.id.cancle);
		if(which==100){
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(mString);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// The last argument makes the popup focusable. popupWindow is overwritten on each call, so
		// confirm always dismisses the most recent popup.
		popupWindow = new PopupWindow(contentView,
				 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		/** 设置popupWindow的显示位置，此处是居中显示 */
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		popupWindow.update();
		
	}
	
	/**
	 * Builds "switch,mode,paramer3" with the device mode, for example "1,3,1". Confirm only sends
	 * once a 306D option is chosen, so paramer3 is set here.
	 */
	private String getParamer(int mode){
		String paramer="";
		paramer=ClassStatus+","+mode+","+paramer3;
		return paramer;
	}
	
	/**
	 * Parses the code 114 reply "switch,mode,count" into the UI. Example: "1,3,1" gives
	 * ClassStatus 1, timingLocationInt 2 (the third button) and paramer3 "1". It expects at least
	 * three fields and a numeric mode, and a mode outside 0 to 3 leaves the earlier index in
	 * place.
	 */
	private void setAlarmState(String result){
		String [] results=result.split(",");
		if (results[0].equals("0")) {
			openBtn.setImageResource(R.drawable.closebtn);
			closeBtn.setImageResource(R.drawable.openbtn);
			ClassStatus=0;
		}else if (results[0].equals("1")) {
			openBtn.setImageResource(R.drawable.openbtn);
			closeBtn.setImageResource(R.drawable.closebtn);
			ClassStatus=1;
		}
		// 设备模式值与单选按钮顺序中2和3互换
		switch (Integer.parseInt(results[1])) {
		case 0:
			timingLocationInt=0;
			break;
		case 1:
			timingLocationInt=1;
			break;
		case 2:
			timingLocationInt=3;
			break;
		case 3:
			timingLocationInt=2;
			break;
		default:
			break;
		}
		radioButtonsMap.get(timingLocationInt).setChecked(true);
		
		// A count other than "1" or "3" leaves both call-count boxes and paramer3 unchanged.
		if (results[2].equals("1")) {
			radioButton1.setChecked(true);
			radioButton3.setChecked(false);
			paramer3="1";
		}else if (results[2].equals("3")) {
			radioButton1.setChecked(false);
			radioButton3.setChecked(true);
			paramer3="3";
		}
		
	}
	
	/**
	 * Enables or disables every mode radio and always unchecks them all, so callers that want a
	 * selection kept must re-check it afterwards. The map size (4) bounds the loop over the array.
	 */
	private void setClick(boolean boo) {
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(boo);
			radioButtons[i].setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The four mode radios are handled by hand: the tapped one is checked and its index
		// recorded, and the rest are unchecked. A click while the radios are disabled does not
		// reach this method.
		for (int i = 0; i < radioButtonsMap.size(); i++) {		
			if ((radioButtonsMap.get(i)).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;				
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}
	
	// 按钮时间判断
	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Reacts only to key-down, so one back press triggers one dismissal. Returning false
			// leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	
	public void dismissDialog(){
		// Skip dismissing once the activity is finishing. The general send and poll tasks and the
		// setting loads are cancelled here.
		if(isFinishing()) return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceCommandBy306D.cancel(true);
			if (asyncGetDeviceSetting != null) asyncGetDeviceSetting.cancel(true);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The first back press while a request is running only closes the spinner and cancels the
		// tasks; a second one leaves the screen.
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
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override 
	protected void onResume(){ 
		// begin is called again on every resume, and the screen callbacks only change solution and
		// log.
		screenListener.begin(new ScreenStateListener() {
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}
			@Override
			public void onUserPresent() {
				solution = false;
				Log.v("-----", "解屏");
			}
		});
		// On the first resume solution is still at its initial true, so opening the screen always
		// triggers one load. The GK306D reads with code 114, and the other types use the general
		// settings call.
		if(solution){
			solution = true;
			if ("GK306D".equals(which)) {
				asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();
				asyncGetDeviceCommandBy306D.execute(0);
			} else {
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute(new String[] {});
			}
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	/**
	 * Loads the general device settings for the DeviceID kept in preferences (-1 if absent). A
	 * null result means success and "100" means failure.
	 */
	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... pas) {
			
			try{
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				getDeviceSettingDAL.getGetDeviceSettingData(context, globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			}catch (Exception e){
				// onPostExecute shows a failure message for this value. On failure deviceSetting
				// keeps its earlier value, and a null model is absorbed by the catch there.
				return "100";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{			
			// Switch value 0 or 1 maps to ClassStatus, and any other value shows both images as
			// off and resets ClassStatus to -1, so Confirm will again ask for a switch choice.
			try{
				SOSAlarm=deviceSetting.SOSAlarm;
				SOSAlarmMode=deviceSetting.SOSAlarmMode;
				Log.v("SOSAlarm,SOSAlarmMode", SOSAlarm+","+SOSAlarmMode);
				if(SOSAlarm==0){
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus=0;
				}else if(SOSAlarm==1){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=1;
				}else {
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=-1;
				}
				// 设备模式值与单选按钮顺序中2和3互换
				switch (SOSAlarmMode) {
				case 0:
					timingLocationInt=0;
					break;
				case 1:
					timingLocationInt=1;
					break;
				case 2:
					timingLocationInt=3;
					break;
				case 3:
					timingLocationInt=2;
					break;
				default:
					break;
				}
			}catch (Exception e)
			{
			}
			
			// The spinner closes whether the load succeeded or failed, and the failure toast
			// appears only for the "100" returned from the catch.
			mProgressDialogSend.dismiss();
			if ("100".equals(result)) {
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();
			}
			
			//选中当前模式对应的RadioButton
			try {
				// With no valid index, get returns null and the empty catch leaves every radio
				// unchecked.
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
			}
		}
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... arg0) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 19 with the switch state and the device mode as strings and an empty
			// third parameter. ClassStatus is read here on the worker thread when the task runs,
			// not when Confirm was tapped.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 19, ClassStatus+"", arg0[0]+"", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			try{
				// The listed replies end the exchange with a popup, and "1999" is shown as queued
				// for delivery. Any other string is passed to AsyncGetResponse as the key to poll.
				// A null result throws inside the try and ends in the "Wrong" toast.
				if (result.trim().equals("设备不在线!")||
						result.trim().equals("DeviceID无效")||
						result.trim().equals("设备无返回")||
						result.trim().equals("Error")||
						result.trim().equals("1999"))
				{
					if (result.trim().equals("Error"))
					{
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else if(result.trim().equals("1999"))
					{
						NormalpopoFilterMenu("指令已经存入下发队列",100);
						mProgressDialogSend.dismiss();
					}else 
					{
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
				else
				{
					asyncGetResponse =new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
				
			}catch (Exception e)
			{
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... CVPinfo) {
			
			String result = "";
			// Polls up to 12 times and sleeps 5000 ms after each empty reply, so a device that
			// never answers keeps this running for about 12 × 5 s = 60 s. cancel(true) interrupts
			// the sleep, and the catch then leaves the loop.
			for (int i=1; i<=12; i++){
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, CVPinfo[0]);
				result = getResponseDAL.returnStateStr(context);
				
				// "Error" is replaced by a timeout text, which is non-empty, so onPostExecute
				// shows it as the reply.
				if(result.trim().equals("Error")){
					result = "网络连接超时....";
					break;
				}
				if(result.trim().length()>0){
					break;
				}
				
				try {
		            Thread.sleep(5000);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		            break;
		        }
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result){
		
			try
			{
				// A non-empty reply is shown as it is; an empty one after all attempts shows the
				// no-device-return text. Both paths close the spinner.
				if (result.trim().length() > 0)
				{
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				}
				else
				{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/***************************************动力306D********************************************************/
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			// The Integer argument given to execute is not used. Code 114 reads the switch, mode
			// and call count as one comma-separated string.
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1),"114");
			return getDeviceCommandBy306DDAL.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			// A state of 100 means the read succeeded; only then is the info string parsed by
			// setAlarmState. The spinner closes in both cases.
			if(result==100)
			{
				String DeviceCommandBy306DInfo=getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", DeviceCommandBy306DInfo);
				setAlarmState(DeviceCommandBy306DInfo);
			}
			else
			{
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	}
	
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String>{
		
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			// getParamer reads ClassStatus and paramer3 when the task runs and combines them with
			// the device mode passed in, for example "0,2,3".
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1),"119",getParamer(params[0]));
			return sendDeviceCommandBy306DDAL.returnState();
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			try{
				Log.i("WebServiceObject", result);
				// Same handling as AsyncSendOrder except that "1999" has no branch of its own, so
				// that reply is passed to AsyncGetResponse as a key to poll.
				if (result.trim().equals("设备不在线!")||
						result.trim().equals("DeviceID无效")||
						result.trim().equals("设备无返回")||
						result.trim().equals("Error"))
				{
					if (result.trim().equals("Error"))
					{
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else 
					{
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
				
				else
				{
					asyncGetResponse =new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
				
			}catch (Exception e)
			{
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	/***************************************动力306D********************************************************/
}
