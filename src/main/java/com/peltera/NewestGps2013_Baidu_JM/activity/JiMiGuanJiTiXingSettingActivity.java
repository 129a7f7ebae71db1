/*
 * Shows and changes a device's power-off reminder, which has an on/off switch drawn by two image
 * buttons and a type chosen with two radio buttons. On resume, and from the refresh text,
 * AsyncGetDeviceSettingALL loads all settings for the DeviceID kept in shared preferences. It
 * splits the PowerOff value into ClassStatus and timingLocationInt and redraws the views. Confirm
 * sends both values through AsyncSendOrder; any reply that is not one of its listed error strings
 * is passed to AsyncGetResponse, which polls for the device's answer and shows it in a popup. One
 * progress dialog is shown while a task runs and closed by whichever task finishes, and pressing
 * back while it shows closes it and cancels the tasks.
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
import android.view.ViewGroup;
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

/******************************
 * 关机提醒设置
 * 
 ****************************/
public class JiMiGuanJiTiXingSettingActivity extends Activity implements OnClickListener{
	private Context context;
	private ImageView button_Back,openBtn,closeBtn;
	private RadioButton[] radioButtons;
	private Map<Integer,RadioButton> radioButtonsMap;
	/**
	 * ClassStatus is -1 when nothing is chosen, 0 for off and 1 for on; timingLocationInt is -1 or
	 * the index of the checked radio button, 0 or 1.
	 */
	private int ClassStatus=-1,timingLocationInt=-1;//记录用户选择
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private GetResponseDAL getResponseDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Each task field is replaced by a new instance before every execute, since an AsyncTask runs
	 * only once; dismissDialog cancels whatever instance each field holds.
	 */
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private DeviceSettingALLModel deviceSettingALLModel;
	private PopupWindow popupWindow;
	private TextView textview_title,getAlarm,confirmText;
	private ScreenListener screenListener;
	/**
	 * The switch part and the type part of the last PowerOff value that was loaded.
	 */
	private String guanJiBtn,guanJiType;
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiguanjitixingsetting);
		context = this;
		// DeviceID is read from these preferences by every task, with -1 when it is absent.
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		// Creating these now keeps the task fields non-null when dismissDialog cancels all three,
		// even if only one task has run.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		//初始化视图变量
		getView();
	}
	//初始化视图
	public void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//返回键
				screenListener.unregisterListener();
				finish();
			}
		});
		
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The openbtn drawable marks the active side of the switch; tapping open when it
				// is already on changes nothing.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus =1;
				}
				
			}
		});
		
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing always swaps the drawables so the close side looks active, and sets
				// ClassStatus to 0 for off.
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
			}
		});
		
		getAlarm=(TextView) findViewById(R.id.getSosAlarm);
		getAlarm.setVisibility(View.VISIBLE);
		getAlarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checked type is cleared before reloading, so a fetched value with no valid
				// type leaves no button checked; for -1 the map has no entry and get returns null.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);//恢复成默认的checked
				}

				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();

				//显示进度条
				mProgressDialogSend.show();
			}
		});
		confirmText=(TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//确定按钮
				if (ClassStatus==-1) {
					Toast.makeText(context, "请选择关机提醒开关！", Toast.LENGTH_SHORT).show();
				}else if(timingLocationInt == -1){
					Toast.makeText(context, "请选择关机提醒类型!", Toast.LENGTH_SHORT).show();
				}else{
					switch (timingLocationInt) {
					case 0:
						timingLocationInt=0;
						break;
					case 1:
						timingLocationInt=1;
						break;
					default:
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					// Only the type goes in as the task argument; the task reads ClassStatus from
					// the field.
					asyncSendOrder.execute(timingLocationInt);

					//显示进度条
					mProgressDialogSend.show();
				}
				
			}
		});

		// The map keys 0 and 1 are the same type values that are sent in the command and parsed
		// from PowerOff.
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton)findViewById(R.id.radioButton1);radioButtons[1] = (RadioButton)findViewById(R.id.radioButton2);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			// Radio clicks go to this activity's onClick, which keeps only one button checked.
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		//初始化进度条
		this.mProgressDialogSend = new ProgressDialog(this.context);
		this.mProgressDialogSend.setMessage(this.getString(R.string.app_dialog_sending));
		this.mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, back does not close it by itself; onKeyListener
		// calls dismissDialog instead.
		this.mProgressDialogSend.setCancelable(false);
		this.mProgressDialogSend.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});	
		this.mProgressDialogSend.setOnKeyListener(onKeyListener);
	}
	@Override
	public void onClick(View v) {
		// 在一个列表中，只能选择其中的一个条目
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId()==v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			}else{
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}
	/** 提示框 */
	private void NormalpopoFilterMenu(String str, int isBack) {
		// Shows str in a centered focusable popup anchored to the title view. An isBack of 100
		// hides the cancel button, and every caller passes 100; confirm closes the popup.
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parent = null;
		// With a null parent the attach flag has no effect, and the inflated layout root is
		// returned.
		View view = inflater.inflate(R.layout.dialog_nomal, parent,true);

		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancel = (Button) view.findViewById(R.id.cancle);
		if (isBack==100) {
			cancel.setVisibility(View.GONE);
		}
		title.setText(str);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Every call replaces the popupWindow field, and the confirm listener dismisses whatever
		// popup that field holds.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// The tasks are cancelled so a pending send or poll cannot reopen a popup after the
			// user backs out.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSettingALL.cancel(true);
		}
	}
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one press runs dismissDialog once; returning false
			// does not close the non-cancelable dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	@Override
	public void onBackPressed() {
		// While the progress dialog shows, back closes it and cancels the tasks instead of leaving
		// the screen.
		if( mProgressDialogSend != null && mProgressDialogSend.isShowing()){
			dismissDialog();
		}else{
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
		// The screen listener is registered again on every resume and unregistered here and by the
		// back arrow.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		//锁屏home键
		screenListener.begin(new ScreenListener.ScreenStateListener() {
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
		// solution starts true, so the first resume loads the settings. Screen-off and unlock set
		// it false, so returning from the lock screen does not reload them; onPause sets it back.
		if (solution) {

			solution = true;
			//发送命令并获取DeviceSetting值

			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();

			//显示进度条
			mProgressDialogSend.show();
		}

		super.onResume();
	}
	//获取device setting ALL
	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			try {
				// A new DAL is made for each run. Its status code is returned, and any exception
				// becomes 100.
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context, globalvariablesp.getInt("DeviceID", -1));
				return getDeviceSettingALLDAL.returnState();
			} catch (Exception e) {
				return 100;
			}
		}
		@Override
		protected void onPostExecute(Integer result){
			// 10000 is the success code and 100 comes from the exception path above. Other codes
			// only close the progress dialog.
			if (result==10000) {
				//实例化数据库model响应对象
				try {
					// If the model cannot be read it becomes null; the PowerOff read below then
					// throws and falls back to "".
					deviceSettingALLModel = getDeviceSettingALLDAL.returnDeviceSettingALLModel();
				} catch (Exception e) {
					deviceSettingALLModel = null;
				}
				String guanjitixing=null;
				try {
					guanjitixing=deviceSettingALLModel.PowerOff;
				} catch (Exception e) {
					guanjitixing="";
				}
				// Starting with an empty array means a failed split leaves both parts null.
				String[] sosalarm = new String[0];
				try {
					// PowerOff is read as "switch,type", e.g. "ON,1" gives ClassStatus 1 with
					// radio button 1 checked. Missing parts are caught below, so a short or null
					// value leaves the switch or type field null.
					sosalarm = guanjitixing.split(",");
				} catch (Exception e) {
				}
				guanJiBtn = null;
				guanJiType = null;
				try {
					guanJiBtn=sosalarm[0];
					guanJiType=sosalarm[1];
				} catch (Exception e) {
				}

				// Any switch value other than ON or OFF, null included, shows both sides inactive
				// and sets ClassStatus to -1. For example, "" splits to [""] and gives -1, while
				// "OFF,0" gives ClassStatus 0 and type 0.
				if ("OFF".equals(guanJiBtn)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus=0;
				}else if ("ON".equals(guanJiBtn)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=1;
				}else{
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=-1;
				}
				// Only "0" and "1" are valid types; anything else resets the selection to -1.
				if ("0".equals(guanJiType)) {
					timingLocationInt=0;
				}else if("1".equals(guanJiType)){
					timingLocationInt=1;
				}else{
					timingLocationInt=-1;
				}
				mProgressDialogSend.dismiss();

				try {
					// For -1 the map returns null, and the exception that follows is caught, so no
					// button is checked.
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				} catch (Exception e) {}
			}else if(result==100){
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			}else{
				mProgressDialogSend.dismiss();
			}
		}	
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... tixingtype) {

			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 8 with the switch and the type as strings; for example, on with type 0
			// sends "1" and "0", with an empty last argument.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),8, ClassStatus+"", tixingtype[0]+"","");

			return sendDeviceCommandDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String result){
			try {
				// These four replies end the flow in a popup, with "Error" shown as a timeout
				// message. A null result throws, and the catch below shows "Wrong".
				if (result.trim().equals("设备不在线!")||
						result.trim().equals("DeviceID无效")||
						result.trim().equals("设备无返回")||
						result.trim().equals("Error")) {
					
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}

				}else{
					// Any other reply is used as the argument for response polling, and the
					// progress dialog stays open until polling ends.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}

			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}

		}	
	}
	
	class AsyncGetResponse extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			//超过1分钟，请检查手机网络......
			for (int i = 1; i < 13; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error")) {
					//没有数据或连接超时
					result = "网络连接超时....";
					break;
				}else if(result.trim().length()>0){
					//有数据则跳出循环
					break;
				}else{
					//无返回值则5秒后轮询
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}

			// If all 12 tries return empty text, the result is empty and onPostExecute shows the
			// nodevicereturn string.
			return result;
		}
		@Override
		protected void onPostExecute(String result){
			try {
				// Any non-empty reply, including the timeout message, is shown as it is.
				if (result.trim().length()>0){
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				}else{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}

			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

}
