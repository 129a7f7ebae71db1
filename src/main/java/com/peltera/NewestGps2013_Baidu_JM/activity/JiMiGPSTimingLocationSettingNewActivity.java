/*
 * Android screen for choosing one of seven timed-location intervals for the device stored under
 * "DeviceID", showing the device's current interval and sending a new one. On resume,
 * AsyncGetDeviceSetting reads the device setting, maps its TimingSet back to a button index and
 * checks that button. Radio clicks record the chosen index, and the confirm text maps it to an
 * interval and starts AsyncSendOrder. AsyncSendOrder either shows an error popup or hands its
 * result to AsyncGetResponse, which polls for the device's reply. All three tasks share one
 * progress dialog, and pressing back while it shows cancels them.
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
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is the click listener for the seven radio buttons; onClick unchecks every button
 * except the clicked one, so at most one stays checked.
 */
public class JiMiGPSTimingLocationSettingNewActivity extends Activity implements android.view.View.OnClickListener{

	
	/**
	 * Holds "DeviceID"; each request passes -1 when the key is absent.
	 */
	private SharedPreferences globalvariablesp;	
	/**
	 * Shown before each task starts and dismissed in each onPostExecute or by dismissDialog.
	 */
	private ProgressDialog mProgressDialogSend;
	
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private GetResponseDAL getResponseDAL;
	/**
	 * The task fields are filled here before any task runs, so the cancel calls in dismissDialog
	 * never hit null. A fresh instance replaces a field before each execute, because an AsyncTask
	 * runs only once.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	
	private Context context;
	private ScreenListener screenListener;
	
	private ImageView button_Back;
	private TextView textview_title;
	private TextView getGPSposition;
	
	private PopupWindow popupWindow;

	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView confirmText;
	/**
	 * -1 means nothing selected; otherwise it is a key 0–6 into radioButtonsMap, set by onClick or
	 * by AsyncGetDeviceSetting.
	 */
	private int timingLocationInt = -1;
	
    private DeviceSettingModel deviceSetting;
    /**
     * Last interval read from the device, initially 0; it keeps its previous value when a fetch
     * yields no setting.
     */
    private int TimingSet;
	/**
	 * When true, the next onResume refetches the device setting.
	 */
	private boolean solution = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimigpstiminglocationsettingnew);
		context=JiMiGPSTimingLocationSettingNewActivity.this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);			
		sendDeviceCommandDAL=new SendDeviceCommandDAL();
		sosNumberAddDAL=new SOSNumberAddDAL();
		sosQueryForJiMiDAL=new SOSQueryForJiMiDAL();
		getDeviceSettingDAL=new GetDeviceSettingDAL();
		getResponseDAL=new GetResponseDAL();
		asyncSendOrder=new AsyncSendOrder();
		asyncGetResponse=new AsyncGetResponse();
		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		initView();
		
	}
	
	private void initView()
	{
		radioButtons = new RadioButton[7];
		radioButtons[0] = (RadioButton)findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton)findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton)findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton)findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton)findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton)findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton)findViewById(R.id.radioButton7);
		
		// Keys match the array indices, so onClick and AsyncGetDeviceSetting can address buttons
		// by index.
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for(int i=0;i<radioButtons.length;i++)
		{
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog cannot be cancelled, back presses reach onKeyListener and
		// onBackPressed, which stop the tasks through dismissDialog.
		mProgressDialogSend.setCancelable(false);
		
		// This listener runs only on a cancel; a plain dismiss() does not call it.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});	
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		
		textview_title=(TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
	
		getGPSposition=(TextView)findViewById(R.id.getGPSposition);
		// Hidden, but its handler refetches the device setting.
		getGPSposition.setVisibility(View.GONE);
		getGPSposition.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Unchecks the current button first; this needs timingLocationInt to be a valid
				// key, since get(-1) returns null.
				radioButtonsMap.get(timingLocationInt).setChecked(false);
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();		
				mProgressDialogSend.show();  
			}
		});
		
		confirmText = (TextView)findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Without a selection nothing is sent; a toast asks the user to pick an interval.
				if(timingLocationInt == -1)
				{
					Toast.makeText(context, "请选择定时定位!", Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					// timingLocationInt is a button index (0–6); this switch maps it to the
					// interval sent to the device and leaves the index unchanged. The order is not
					// ascending: indices 0–3 give 30, 50, 80, 120 and 4–6 give 40, 60, 100, so
					// index 4 sends 40. The reverse switch in AsyncGetDeviceSetting must stay in
					// step with this one.
					int interval = timingLocationInt;
					switch (timingLocationInt) 
					{
					case 0:
						interval = 30;
						break;
					case 1:
						interval = 50;
						break;
					case 2:
						interval = 80;
						break;
					case 3:
						interval = 120;
						break;
					case 4:
						interval = 40;
						break;
					case 5:
						interval = 60;
						break;
					case 6:
						interval = 100;
						break;
					default:
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(interval);
					mProgressDialogSend.show();
				}
			}
		});
		
		button_Back=(ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unregisters before finishing; onDestroy unregisters again.
				screenListener.unregisterListener();
				finish();
			}
		});
	}
	
	// 提示对话框
		private void NormalpopoFilterMenu(String title, int timems)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupWindow_view = inflater.inflate(R.layout.dialog_nomal, null, true);
			TextView dialog_title = (TextView) popupWindow_view.findViewById(R.id.dialog_title);
			Button confirmButton = (Button) popupWindow_view.findViewById(R.id.confirm);
			Button canccleButton = (Button) popupWindow_view.findViewById(R.id.cancle);
			if (timems == 100)
			{
				canccleButton.setVisibility(View.GONE);
			}
			dialog_title.setText(title);
			confirmButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Dismisses whichever popup was last stored in the field.
					popupWindow.dismiss();
					
				}
			});
			popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
			
			popupWindow.update();
		}
		
		@Override
		public void onClick(View view) 
		{
			// Finds the clicked button by view id. Clicking radioButton3, for example, sets
			// timingLocationInt to 2 and unchecks the other six.
			for(int i=0;i<radioButtonsMap.size();i++)
			{
				if(radioButtonsMap.get(i).getId()==view.getId())
				{
					radioButtonsMap.get(i).setChecked(true);
					timingLocationInt = i;
				}
				else
				{
					radioButtonsMap.get(i).setChecked(false);
				}
			}
		}
		
		//发送指令
		class AsyncSendOrder extends AsyncTask<Integer,Integer,String>
		{
			@Override
			protected String doInBackground(Integer... params) 
			{
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				// The interval goes out as its decimal string, for example "40".
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 1, params[0]+"", "", "");//发送命令
				// The state string is either an error text or a value that AsyncGetResponse uses
				// to poll for the reply.
				return sendDeviceCommandDAL.returnStateStr(context);
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				try {
					// Any of the four error strings ends the flow with a popup, and "Error" is
					// shown as a network timeout. A null result throws here and is reported by the
					// toast below.
					if(result.trim().equals("设备不在线!")||result.trim().equals("DeviceID无效")||result.trim().equals("设备无返回")||result.trim().equals("Error"))
				    {
						if(result.trim().equals("Error"))
						{
							NormalpopoFilterMenu("网络连接超时...", 100);
							mProgressDialogSend.dismiss();
						}else
						{
							NormalpopoFilterMenu(result, 100);
							mProgressDialogSend.dismiss();
						}
				    }else
				    {
				    	asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(result);		
				    }
				} catch (Exception e) 
				{
					Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				}
				
			}
		}
		
		//获取结果
		class AsyncGetResponse extends AsyncTask<String, Integer, String>
		{
			@Override
			protected String doInBackground(String... params) 
			{
				String commandreturn = "";
				// Polls up to 12 times and sleeps 5 s after each empty reply, so it waits about 60
				// s at most. It stops early on "Error", which is replaced by the timeout text, on
				// any non-empty reply, or when interrupted by cancel(true).
				for (int i = 1; i <= 12; i++) // 循环获取命令结果
				{
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, params[0]);
					commandreturn = getResponseDAL.returnStateStr(context);
					if (commandreturn.trim().equals("Error"))
					{
						commandreturn = "网络连接超时....";
						break;
					}
					
					if (commandreturn.trim().length() > 0)
					{
					    break;
					}
					else
					{
					    try
					    {
							Thread.sleep(5000);
						}
					    catch (InterruptedException e) 
					    {
							e.printStackTrace();
							break;
						}
					}
				}
				return commandreturn;
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				try {
					// An empty result means the device never answered, so the nodevicereturn
					// string is shown instead.
					if(result.trim().length()>0)
					{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}else
					{
						NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
						mProgressDialogSend.dismiss();
					}
				} catch (Exception e) 
				{
					Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
					mProgressDialogSend.dismiss();
				}		
			}
		}
		
		/** 弹出dialog时按返回键不自动退出，而是关闭dialog */
		private OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() 
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Returns false so the key event is not consumed here.
					dismissDialog();
				}
				return false;
			}			
		};
		
		/**
		 * Skipped while the activity is finishing. cancel(true) interrupts a running
		 * doInBackground, which ends a polling sleep, and a cancelled task does not run
		 * onPostExecute.
		 */
		public void dismissDialog() 
		{
			if (isFinishing()) 
			{
				return;
			}
			if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
				mProgressDialogSend.dismiss();
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
				asyncGetDeviceSetting.cancel(true);
			}
		}
		
		@Override
		public void onBackPressed()
		{
			// While a request is showing its dialog, back stops the request instead of leaving the
			// screen.
			if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) 
			{
				dismissDialog();
			} 
			else 
			{
				super.onBackPressed();
			}
		}
		
		@Override
		protected void onPause()
		{
			// Re-arms the refetch so an ordinary return to this screen reloads the setting.
			solution = true;
			super.onPause();
		}

		@Override
		protected void onDestroy()
		{
			screenListener.unregisterListener();
			super.onDestroy();
		}

		@Override
		protected void onResume()
		{
			// Registers screen callbacks on each resume; screen-off and unlock clear solution.
			screenListener.begin(new ScreenListener.ScreenStateListener() {
				
				@Override
				public void onUserPresent() {
					solution = false;
					Log.v("-----","解屏");
				}
				
				@Override
				public void onScreenOn() {
					Log.v("-----","开屏");
				}
				
				@Override
				public void onScreenOff() {
					solution = false;
					Log.v("-----","锁屏");
				}
			});
			
			// solution turns false after a screen-off or unlock event, so returning from the lock
			// screen skips the refetch. onPause sets it back to true.
			if (solution) {
				solution = true;	
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();		
				mProgressDialogSend.show();  
			}
			
			super.onResume();
		}
		
		//获取设备定时上传时间
		class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String>
		{
			@Override
			protected String doInBackground(String... params) 
			{
				try
				{
					// On an exception deviceSetting keeps its previous value, which may still be
					// null.
					getDeviceSettingDAL = new GetDeviceSettingDAL();
					getDeviceSettingDAL.getGetDeviceSettingData(context, globalvariablesp.getInt("DeviceID", -1));
					deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
				} catch (Exception e)
				{
					return "100";
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				try {
					// A null deviceSetting throws here and is swallowed, leaving TimingSet
					// unchanged. The switch reverses the confirm mapping, so for example 80 gives
					// index 2.
					TimingSet = deviceSetting.TimingSet;
					switch (TimingSet) 
					{
					case 120:
						timingLocationInt = 3;
						break;
					case 100:
						timingLocationInt = 6;
						break;
					case 80:
						timingLocationInt = 2;
						break;
					case 60:
						timingLocationInt = 5;
						break;
					case 50:
						timingLocationInt = 1;
						break;
					case 40:
						timingLocationInt = 4;
						break;
					case 30:
						timingLocationInt = 0;
						break;
					default:
						break;
					}
				} catch (Exception e)
				{
				}
				
				// The dialog is dismissed whatever the fetch produced.
				mProgressDialogSend.dismiss();
				
				try {
					// A button is checked only for one of the seven known intervals; any other
					// value, such as 90, checks nothing here.
					if ((TimingSet == 30) || (TimingSet == 50) || (TimingSet == 80) || 
							(TimingSet == 120) || (TimingSet == 40) || (TimingSet == 60) || (TimingSet == 100)) 
					{
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					}
				} catch (Exception e) 
				{
				}	
			}
		}
}
