/*
 * Shows and edits a device's vibration alarm setting through an on/off pair of image buttons and
 * three mutually exclusive report-mode radio buttons. On resume, unless the user is only returning
 * from the lock screen, AsyncGetDeviceCommandByNewAll loads the current setting as a
 * comma-separated string. Its onPostExecute sets ClassStatus and timingLocationInt and repaints
 * the controls. Tapping the confirm text sends ClassStatus and the chosen mode through
 * AsyncSendOrder. Unless the reply is one of its listed end replies, the reply goes to
 * AsyncGetResponse, which polls for the device's answer and shows it in a popup. All three tasks
 * share mProgressDialogSend, and each outcome dismisses it.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiVibrationAlarmActivity extends Activity implements OnClickListener{
	//声明Context对象
	private Context context;
	//声明全局数据缓存
	private SharedPreferences globalvariablesp;
	//声明GetDeviceCommandByNewAllDAL获取从后台返回的数据
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	//声明Activity的Title组件
	private TextView textview_title;
	//声明Activity的Title组件
	private ImageView button_Back;
	//声明ProgressDialog对象
	private ProgressDialog mProgressDialogSend;
	/**
	 * Holds the latest result popup. NormalpopoFilterMenu replaces it on each call, and the
	 * confirm listener reads the field when clicked, so it dismisses whichever popup is current.
	 */
	private PopupWindow popupWindow;
	//震动报警开关类型
	private String vibrationAlarmType = "";
	//上报方式
	private String vibrationAlarmModel = "";
	//打开或关闭0:关闭  1：打开
	private int ClassStatus = -1;
	//选择上报的方式
	private int timingLocationInt = -1;
	//发送指令
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	//获取返回结果
	private GetResponseDAL getResponseDAL;
	//获取原始数据类
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	/**
	 * Indexes 0 to 2 match the report-mode values sent to the device and the model digits read
	 * back from it.
	 */
	private  RadioButton[] radioButtons;
	//声明一个Map
	private Map<Integer,RadioButton> radioButtonsMap;
	/**
	 * Replaced by a new instance before each execute, because an AsyncTask runs only once. The
	 * instances made in onCreate let the cancel calls in dismissDialog and the cancel listener act
	 * before any send has happened.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Registered in onResume and unregistered by the back button and by onDestroy. Its screen-off
	 * and unlock callbacks clear solution.
	 */
	private ScreenListener screenListener;
	//锁屏或解屏后返回时不重新加载数据
	private boolean solution = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimivibrationalarm_view);
		super.onCreate(savedInstanceState);
		this.context = this;
		//初始化全局变量，全局缓存帐号信息
		globalvariablesp=this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener=new ScreenListener(context);
		//服务器通信类
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new  GetDeviceCommandByNewAllDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
		//实例化控件
		getView();
	}
	
	//实例化控件方法
		private ImageView openBtn, closeBtn;
		private void getView() {
			openBtn = (ImageView) findViewById(R.id.openBtn);
			openBtn.setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acts only when the alarm is not already on. Turning it on re-enables the
					// mode buttons, and because setClick unchecks all of them, the stored mode is
					// checked again. With no mode stored (-1), the map lookup gives null, and the
					// catch swallows the resulting exception.
					if(ClassStatus!=1){
						openBtn.setImageResource(R.drawable.openbtn);
						closeBtn.setImageResource(R.drawable.closebtn);
						ClassStatus = 1;
						setClick(true);
						try {
							radioButtonsMap.get(timingLocationInt)
									.setChecked(true);
						} catch (Exception e) {
						}
					}
					
				}
			});
			
			closeBtn = (ImageView) findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Turning the alarm off keeps a sendable mode: an unset mode becomes 0, and
					// the mode buttons are unchecked and made unclickable.
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					if (timingLocationInt == -1) {
						timingLocationInt = 0;
					}
					setClick(false);
				}
			});
			
			radioButtons = new RadioButton[3];
			radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
			radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
			radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
			
			radioButtonsMap = new  HashMap<Integer, RadioButton>();
			// Map keys equal array indexes, so onClick and setClick address the same buttons by
			// index.
			for(int i = 0; i< radioButtons.length;i++){
				radioButtons[i].setOnClickListener(this);
				radioButtonsMap.put(i, radioButtons[i]);
			}
			
			// Shared by the load, send and poll tasks. It is not cancelable, so the back key is
			// handled by onKeyListener, which dismisses it and cancels the tasks.
			mProgressDialogSend = new ProgressDialog(context);
			mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
			mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogSend.setCancelable(false);
			mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					asyncSendOrder.cancel(true);
					asyncGetResponse.cancel(true);
				}
			});
			mProgressDialogSend.setOnKeyListener(onKeyListener);
			
			textview_title = (TextView)this.findViewById(R.id.main_title_textview_center);
			// The title text comes from the launching intent's TitleText extra.
			textview_title.setText(this.getIntent().getStringExtra("TitleText"));
			textview_title.setVisibility(View.VISIBLE);
			button_Back= (ImageView)this.findViewById(R.id.main_title_button_left);
			button_Back.setImageResource(R.drawable.backbaijiantou);
			button_Back.setVisibility(View.VISIBLE);
			button_Back.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screen listener is also unregistered in onDestroy.
					screenListener.unregisterListener();
					JiMiVibrationAlarmActivity.this.finish();
				}
			});

			
			confirmText = (TextView)this.findViewById(R.id.confirmText);
			confirmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// Confirm needs both an on/off choice and a mode. For example, after a load that
				// returned an unknown type, ClassStatus is -1 and the operation-type toast is
				// shown first.
				if(ClassStatus == -1){
					Toast.makeText(context, "请选择操作类型!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择上报方式!", Toast.LENGTH_SHORT).show();
					return;
				}else{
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
					// A fresh task is needed for each send. The mode travels as the task
					// parameter, while doInBackground reads ClassStatus from the field.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);//ClassStatus发送的命令 选 开，关
					mProgressDialogSend.show();
				}
				}
			});
		}
		/**
		 * Enables or disables all three mode buttons and always clears their checks, so a caller
		 * that wants a mode shown must check it again afterwards.
		 */
		private void setClick(boolean b) {
				for (int i = 0; i < radioButtonsMap.size(); i++) {
					radioButtons[i].setClickable(b);
					radioButtons[i].setChecked(false);
				}
		}

		@Override
		public void onClick(View v) {
			// Keeps the three buttons mutually exclusive by hand. The button whose view id matches
			// is checked and its index stored as the mode, and the other two are unchecked.
			for (int i = 0; i < radioButtonsMap.size(); i++) {
				if (radioButtonsMap.get(i).getId() == v.getId()) {
					radioButtonsMap.get(i).setChecked(true);
					timingLocationInt = i;
				} else {
					radioButtonsMap.get(i).setChecked(false);
				}
			}
		}
		
		//确认
		private TextView confirmText;
		
		
		/**
		 * Shows Title in a centred, focusable popup anchored to the title view. Control 100 hides
		 * the cancel button, and every caller here passes 100. Only the confirm button has a
		 * listener, and it dismisses the popup.
		 */
		private void NormalpopoFilterMenu(String Title, int Control) {
				LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(R.layout.dialog_nomal,null, true);
				TextView textView_DialogTitle = (TextView) view.findViewById(R.id.dialog_title);
				Button confirm = (Button) view.findViewById(R.id.confirm);
				Button cancle = (Button) view.findViewById(R.id.cancle);
				if(Control == 100){
					cancle.setVisibility(View.GONE);
				}
				textView_DialogTitle.setText(Title);
				confirm.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
				popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
				popupWindow.update();
		}
		
		private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Returning false leaves the key event to the dialog's own handling after the
				// dismissal.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissDialog();
				}
				return false;
			}
		};
		
		public void dismissDialog() {
			// Does nothing while the activity is finishing. Otherwise, if the progress dialog is
			// showing, it dismisses it and cancels all three current tasks, so their onPostExecute
			// is not delivered.
			if (isFinishing()) {
				return;
			}
			if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
				mProgressDialogSend.dismiss();
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
				asyncGetDeviceCommandByNewAll.cancel(true);
			}
		}

		@Override
		public void onBackPressed() {
			// The first back press closes an open progress dialog and cancels its work; only a
			// press with no dialog showing leaves the activity.
			if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
				dismissDialog();
			} else {
				super.onBackPressed();
			}
		}
		
		@Override
		protected void onResume() {
			// A new ScreenStateListener is registered on every resume.
			screenListener.begin(new ScreenStateListener() {
				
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
			
			// solution is cleared by screen-off or unlock, so returning from the lock screen does
			// not reload the settings. onPause sets it back to true, so a later resume from
			// another screen reloads them.
			if(solution){
				solution = true;
				// Each load uses a fresh task, and the progress dialog stays up until that task's
				// onPostExecute dismisses it.
				asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
				asyncGetDeviceCommandByNewAll.execute();
				mProgressDialogSend.show();
			}
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			solution = true;
			super.onPause();
		}
		
		@Override
		protected void onDestroy() {
			// The back button may already have unregistered the listener, so an
			// IllegalArgumentException from a repeated unregister is ignored.
			try {
				screenListener.unregisterListener();
			} catch (IllegalArgumentException e) {
			}
			super.onDestroy();
		}
		
		
		class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {
			@Override
			protected Integer doInBackground(Integer... params) {
				getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
				// Requests the stored command data for the device id saved under DeviceID (-1 when
				// absent), with the fixed code 85, and returns the DAL's state to onPostExecute.
				getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
						globalvariablesp.getInt("DeviceID", -1), 85);
				return getDeviceCommandByNewAllDAL.returnState();
			}

			@Override
			protected void onPostExecute(Integer Result) {
				// Only state 100 counts as success. The info string is split on commas: field 0 is
				// the on/off type and field 1 the report model. Each step is guarded, so a null or
				// short string leaves the earlier values in place. For example, "1,2" gives type
				// on and mode 2, so the buttons are enabled and the third radio is checked.
				if (Result == 100) {
					String string = "";
					try {
						string = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					String[] strings = new String[] {};
					try {
						strings = string.split(",");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						vibrationAlarmType = strings[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						vibrationAlarmModel = strings[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Models "0" to "2" map to the three report-mode buttons.
					if ("0".equals(vibrationAlarmModel)) {
						timingLocationInt = 0;
					} else if("1".equals(vibrationAlarmModel)) {
						timingLocationInt = 1;
					} else if("2".equals(vibrationAlarmModel)) {
						timingLocationInt = 2;
					}
					// Type "0" shows the alarm off and disables the modes. A type other than "0"
					// or "1" shows both buttons in the off image and resets ClassStatus to -1, so
					// confirm will ask for an operation type.
					if ("0".equals(vibrationAlarmType)) {
						openBtn.setImageResource(R.drawable.closebtn);
						closeBtn.setImageResource(R.drawable.openbtn);
						ClassStatus = 0;
						setClick(false);
					} else if("1".equals(vibrationAlarmType)) {
						openBtn.setImageResource(R.drawable.openbtn);
						closeBtn.setImageResource(R.drawable.closebtn);
						ClassStatus = 1;
						setClick(true);
						try {
							radioButtonsMap.get(timingLocationInt)
									.setChecked(true);
						} catch (Exception e) {
						}
					}else {
						closeBtn.setImageResource(R.drawable.closebtn);
						openBtn.setImageResource(R.drawable.closebtn);
						ClassStatus = -1;
					}
				} else {
					Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed on both success and failure.
				mProgressDialogSend.dismiss();
			}
		}
		
		/**
		 * 发送设备指令
		 */
		class AsyncSendOrder extends AsyncTask<Integer, Integer, String>{
			@Override
			protected String doInBackground(Integer... params) {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				// Sends code 20 for the saved DeviceID, with ClassStatus as the first value and
				// the selected mode as the second. The text from returnStateStr decides the next
				// step.
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),20, ClassStatus + "", params[0] + "", "");
				return sendDeviceCommandDAL.returnStateStr(context);
			}
			 
			 protected void onPostExecute(String Result){
				 try{
					 // These five replies end the flow with a popup. "Error" shows a timeout
					 // message, "1999" shows that the command was queued, and the other three are
					 // shown as received. Any other reply is passed to AsyncGetResponse as its
					 // request value, and the dialog keeps showing. A null Result throws into the
					 // catch, which toasts and dismisses.
					 if(Result.trim().equals("设备不在线!")||Result.trim().equals("DeviceID无效")||Result.trim().equals("设备无返回")||Result.trim().equals("Error") || Result.trim().equals("1999")){
						 if(Result.trim().equals("Error")){
							 NormalpopoFilterMenu("网络连接超时...", 100);
							 mProgressDialogSend.dismiss();
						 }else if(Result.trim().equals("1999")){
							 NormalpopoFilterMenu("指令已经存入下发队列", 100);
							 mProgressDialogSend.dismiss();
						 }else
						 {
							 NormalpopoFilterMenu(Result, 100);
							 mProgressDialogSend.dismiss();
						 }
					 }else{
						 asyncGetResponse = new AsyncGetResponse();
						 asyncGetResponse.execute(Result);
					 }
				 }catch(Exception e){
						Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
						 mProgressDialogSend.dismiss();
				 }
			 }
		}
		
		class AsyncGetResponse extends AsyncTask<String, Integer, String>{
			@Override
			protected String doInBackground(String... params) {
				String responseResult = "";
				// Polls at most 12 times and sleeps 5 s after each empty reply, so it waits up to
				// 60 s plus request time. "Error" becomes a timeout message. A non-empty reply or
				// an interrupt from cancel(true) stops the loop. If all 12 replies are empty, the
				// result stays empty.
				for(int i = 1; i<= 12; i++){
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, params[0]);
					responseResult = getResponseDAL.returnStateStr(context);
					if(responseResult.trim().equals("Error")){
						responseResult = "网络连接超时....";
						break;
					}else if(responseResult.trim().length()>0){
						break;
					}else{
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				return responseResult;
			}

			protected void onPostExecute(String Result){
				try{
					// An empty result shows the nodevicereturn string resource instead.
					if(Result.trim().length()>0){
						NormalpopoFilterMenu(Result, 100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
						mProgressDialogSend.dismiss();
					}
				}catch(Exception e){
					Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
					 mProgressDialogSend.dismiss();
				}
			}
		}
	
	
}
