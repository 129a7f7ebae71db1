/*
 * Lets the user pick one of ten ring options for the current device and sends that choice to it.
 * On each resume (unless a screen-off or unlock event intervened), AsyncGetDeviceSetting loads the
 * device's stored ring number, maps it to a radio button index and checks that button. Clicking a
 * radio button records its index in timingLocationInt. The confirm text maps that index to a ring
 * number and starts AsyncSendOrder, whose reply either ends the flow in a popup or is passed as an
 * order id to AsyncGetResponse, which polls for the device's answer. One progress dialog stays
 * shown across this chain, and the back key dismisses it and cancels both send and poll tasks.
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
 * 铃声设置
 *
 */
public class JiMiRingSettingActivity extends Activity implements OnClickListener {
	
	private Context context;	
	private SharedPreferences globalvariablesp;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;

	private GetDeviceSettingDAL getDeviceSettingDAL;
	private GetResponseDAL getResponseDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;

	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;

	private TextView textview_title, getSelectTinkle, confirmText;
	private ProgressDialog mProgressDialogSend;

	private ImageView button_Back;
	private PopupWindow popupWindow;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	/**
	 * Index 0..9 of the selected radio button, or -1 while nothing is selected; the confirm
	 * handler refuses to send while it is -1.
	 */
	private int timingLocationInt = -1;
	private DeviceSettingModel deviceSetting;
	private ScreenListener screenListener;
	/**
	 * Decides whether onResume reloads the device setting; screen events clear it and onPause sets
	 * it again.
	 */
	private boolean solution =true;
	/**
	 * Last ring number reported by the device, kept as the raw device value rather than a button
	 * index.
	 */
	private int SelectTinkle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove the Title Bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must be set before initView, because initView looks up every widget in it.
		setContentView(R.layout.jimiringsetting);
		this.context = JiMiRingSettingActivity.this;
		screenListener = new ScreenListener(context);
		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();

		getResponseDAL = new GetResponseDAL();

		// Both tasks exist before any send so the cancel calls in the dialog listeners and
		// dismissDialog always have an object to cancel.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();

		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		

		initView();
	}

	/**
	 * Initial the View.
	 */
	private void initView() {
		// Ten buttons at indices 0..9; both ring-number switches below assume exactly this order.
		this.radioButtons = new RadioButton[10];
		this.radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		this.radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		this.radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		this.radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		this.radioButtons[4] = (RadioButton) findViewById(R.id.radioButton5);
		this.radioButtons[5] = (RadioButton) findViewById(R.id.radioButton6);
		this.radioButtons[6] = (RadioButton) findViewById(R.id.radioButton7);
		this.radioButtons[7] = (RadioButton) findViewById(R.id.radioButton8);
		this.radioButtons[8] = (RadioButton) findViewById(R.id.radioButton9);
		this.radioButtons[9] = (RadioButton) findViewById(R.id.radioButton10);

		// Keys 0..9 mirror the array indices, which lets onClick walk the map by size and use the
		// key as the selected index.
		this.radioButtonsMap = new HashMap<Integer, RadioButton>();

		for (int i = 0; i < this.radioButtons.length; i++) {
			this.radioButtons[i].setOnClickListener(this);
			this.radioButtonsMap.put(i, this.radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so Back does not cancel the dialog on its own; onKeyListener handles
		// Back instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getSelectTinkle = (TextView) findViewById(R.id.getSelectTinkle);
		getSelectTinkle.setVisibility(View.GONE);
		getSelectTinkle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the current check before reloading so the button reported by the device
				// is the only one checked afterwards.
				radioButtonsMap.get(timingLocationInt).setChecked(false);
				
				// An AsyncTask can execute only once, so a fresh instance is made for every
				// reload.
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();
				mProgressDialogSend.show();
			}
		});
		
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(timingLocationInt == -1){
					Toast.makeText(context, "请选择铃声!", Toast.LENGTH_SHORT).show();
				}else{
					// Map the selected radio button index to the device ring number; the index itself stays unchanged
					int ringNumber = timingLocationInt;
					// The first five buttons carry the odd ring numbers and the last five the even
					// ones; for example the third button (index 2) sends 5 and the sixth (index 5)
					// sends 2. The reverse switch in AsyncGetDeviceSetting must stay consistent
					// with this one.
					switch (timingLocationInt) {
					case 0:
						ringNumber = 1;
						break;
					case 1:
						ringNumber = 3;
						break;
					case 2:
						ringNumber = 5;
						break;
					case 3:
						ringNumber = 7;
						break;
					case 4:
						ringNumber = 9;
						break;
					case 5:
						ringNumber = 2;
						break;
					case 6:
						ringNumber = 4;
						break;
					case 7:
						ringNumber = 6;
						break;
					case 8:
						ringNumber = 8;
						break;
					case 9:
						ringNumber = 10;
						break;
					default:
						break;
					}
					// A fresh task per send, since an AsyncTask cannot be executed twice.
					asyncSendOrder = new AsyncSendOrder();		
					asyncSendOrder.execute(ringNumber);
					mProgressDialogSend.show();
				}
				
			}
		});
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	/**
	 * Shows a message in a focusable popup centred over the title view; style 100 hides the cancel
	 * button so only confirm remains, and confirm just dismisses the popup.
	 */
	private void NormalpopoFilterMenu(String message, int style) {
		LayoutInflater inflater2 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater2.inflate(R.layout.dialog_nomal, null, true);
		final TextView textView = (TextView) view.findViewById(R.id.dialog_title);
		Button button_Confirm = (Button) view.findViewById(R.id.confirm);
		Button button_Cancle = (Button) view.findViewById(R.id.cancle);
		if (style == 100) {
			button_Cancle.setVisibility(View.GONE);
		}
		textView.setText(message);

		button_Confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Enforces single selection by hand: it checks the clicked button matched by view id, unchecks
	 * the other nine and stores the index. A view not in the map unchecks everything and leaves
	 * timingLocationInt unchanged.
	 */
	public void onClick(View v) {
		for (int i = 0; i < this.radioButtonsMap.size(); i++) {
			if (this.radioButtonsMap.get(i).getId() == v.getId()) {
				this.radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				this.radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... orderIds) {
			String returnStr = "";
			// Polls up to twelve times, sleeping 5 s after each empty reply, so a silent device
			// costs about 60 s before giving up. cancel(true) interrupts the sleep, which ends the
			// loop.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, orderIds[0]);
				returnStr = getResponseDAL.returnStateStr(context);
				// The DAL's "Error" marker is replaced by a timeout message that the popup shows
				// as is.
				if (returnStr.trim().equals("Error")) {
					returnStr = "网络连接超时....";
					break;
				} else {
					if (returnStr.trim().length() > 0) {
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
			}
			return returnStr;
		}

		protected void onPostExecute(String result) {
			try {
				// An empty string after all polls means the device never answered, so the
				// nodevicereturn resource text is shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
					
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		protected String doInBackground(Integer... ringNumbers) {
			String returnStr = "";
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command code 9 with the ring number as its only text argument, for the device
			// ID saved in preferences, or -1 when none is stored.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),9, ringNumbers[0]+"","", "");
			returnStr = sendDeviceCommandDAL.returnStateStr(context);
			return returnStr;
		}

		protected void onPostExecute(String result) {
			try {
				// These four fixed replies end the flow with a popup; any other reply is treated
				// as an order id and handed to AsyncGetResponse, with the progress dialog left
				// showing until polling finishes.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回") || result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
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
	// 监听Back键按下事件
	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returns false so the key event is not consumed; on key-down it hides the dialog and
			// cancels the send and poll tasks.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	public void dismissDialog() {
		// Skips dismissing while the activity is already finishing.
		if (isFinishing())
			return;
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			// Returns null on success and "100" on failure; onPostExecute reads deviceSetting
			// directly rather than this result.
			String returnStr = null;
			try {
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				getDeviceSettingDAL.getGetDeviceSettingData(context, globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
				returnStr = null;
			} catch (Exception e) {
				returnStr = "100";
			}
			return returnStr;
		}

		protected void onPostExecute(String result) {
			try {
				
				// If deviceSetting is null this throws, the empty catch swallows it and
				// timingLocationInt keeps its previous value.
				SelectTinkle = deviceSetting.SelectTinkle;
				Log.v("SelectTinkle", SelectTinkle + "");
				// Map the device ring number back to the radio button index
				switch (SelectTinkle) {
				// Inverse of the confirm mapping; for example ring 5 selects index 2 and ring 6
				// selects index 7. Numbers outside 1..10 leave the index unchanged.
				case 1:
					timingLocationInt = 0;
					break;
				case 2:
					timingLocationInt = 5;
					break;
				case 3:
					timingLocationInt = 1;
					break;
				case 4:
					timingLocationInt = 6;
					break;
				case 5:
					timingLocationInt = 2;
					break;
				case 6:
					timingLocationInt = 7;
					break;
				case 7:
					timingLocationInt = 3;
					break;
				case 8:
					timingLocationInt = 8;
					break;
				case 9:
					timingLocationInt = 4;
					break;
				case 10:
					timingLocationInt = 9;
					break;

				default:
					break;
				}
				
			} catch (Exception e) {
				
			}
			// The dialog is dismissed whether or not the setting was read.
			mProgressDialogSend.dismiss();
			try {
				// With the index still -1 the map lookup returns null, and the resulting exception
				// is caught so no button is checked.
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
				
			}

		}
	}
	
	@Override
	protected void onPause() {
		// Resets the flag so the next resume reloads the setting unless a screen event clears it
		// in between.
		solution = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the screen listener started in onResume.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Registers the screen callbacks on every resume; screen-off and unlock clear solution so
		// the reload below is skipped when coming back from the lock screen.
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				solution=false;
				Log.v("-----", "解屏");
			}
			
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			
			@Override
			public void onScreenOff() {
				solution=false;
				Log.v("-----", "锁屏");
			}
		});
		// solution starts true; a screen-off or user-present event sets it false, so returning from
		// the lock screen does not reload the device setting; onPause sets it back.
		if(solution){
		    solution=true;		
		    // A fresh task each time; its onPostExecute dismisses the dialog shown next.
		    asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		    asyncGetDeviceSetting.execute();
		    mProgressDialogSend.show();
		}
		super.onResume();
	}
}
