/*
 * An Android screen that reads and sets a device's operating mode: type 1 with an interval of 10
 * to 1800 and type 2 with an interval of 1 to 744. Each time the screen resumes (unless it resumes
 * from the lock screen), AsyncGetDeviceCommandByNewAll loads the current mode and fills in the
 * buttons and the text field. Confirm checks the input and starts AsyncSendOrder. A reply that is
 * not a failure becomes the key that AsyncGetResponse polls, and the final answer appears in a
 * popup. All three tasks share ClassStatus, the DAL fields and one progress dialog, and each path
 * dismisses that dialog.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.Map;

public class JiMiOperatingModeActivity extends Activity {
	private Context context;
	private ProgressDialog mProgressDialogSend;// 进度条
	private SharedPreferences globalvariablesp;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	private PopupWindow popupWindow;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView textview_title, confirmText,Operatingmode_TextTextView;
	private ImageView button_Back,openBtn,closeBtn;
	private EditText Operatingmode_EditText;
	/** 操作类型 1,定时上传 2,定时唤醒 */
	private int ClassStatus=-1;
	/**
	 * Filled from the server reply as its first and second comma-separated fields, and kept when a
	 * later reply lacks them.
	 */
	private String operatingModeType="",operatingModeJianGe="";
	/**锁屏判断*/
	private ScreenListener screenListener;
	/**
	 * Starts true, so the first onResume always loads the current mode from the server.
	 */
	private boolean solution=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.jimioperatingmode_view);
		super.onCreate(savedInstanceState);
		
		context=JiMiOperatingModeActivity.this;
		// The DeviceID stored here is read on every send and every load; if it is missing, -1 is
		// sent.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener = new ScreenListener(context);// 实例化屏幕监听器
		sendDeviceCommandDAL=new SendDeviceCommandDAL();
		getResponseDAL=new GetResponseDAL();
		getDeviceCommandByNewAllDAL=new GetDeviceCommandByNewAllDAL();
		// The tasks are created up front so the cancel paths can call cancel on them before any
		// has run; each use makes a fresh instance, because an AsyncTask can execute only once.
		asyncSendOrder=new AsyncSendOrder();
		asyncGetResponse=new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll=new AsyncGetDeviceCommandByNewAll();
		
		getView();
		}
	
	private void getView(){
		// A single dialog covers loading, sending and polling, so whichever task finishes last is
		// the one that dismisses it.
		mProgressDialogSend=new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title comes from the launching intent's "TitleText" extra.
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
		
		Operatingmode_TextTextView=(TextView) findViewById(R.id.Operatingmode_TextTextView);
		Operatingmode_EditText=(EditText) findViewById(R.id.Operatingmode_EditText);
		openBtn=(ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard skips redrawing when type 1 is already selected.
				if (ClassStatus!=1) {
					// 作用:设置按钮图片
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					Operatingmode_TextTextView.setText("定时上传间隔");
					Operatingmode_EditText.setHint("10~1800s");
				}
			}
		});
		closeBtn=(ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 作用:设置按钮图片
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				// Selecting type 2 swaps the two images and switches the label and hint to the
				// wake-up range.
				ClassStatus=2;
				Operatingmode_TextTextView.setText("定时唤醒间隔");
				Operatingmode_EditText.setHint("1~744s");
			}
		});
		
		confirmText=(TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: a type must be chosen, the text must be non-blank, then
				// the number must fall within that type's range.
				if (ClassStatus==-1) {
					Toast.makeText(context, "请选择操作类型!", Toast.LENGTH_SHORT).show();
				}else {
					if ("".equals(Operatingmode_EditText.getText().toString().trim())) {
						Toast.makeText(context, "请填写参数", Toast.LENGTH_SHORT).show();
					}else {
						// 判断点选类型
						if (ClassStatus == 1) {
							// Non-numeric text parses to -1, which is below both lower bounds. For
							// example, "abc" and "5" are rejected for type 1, while "1800" is
							// accepted.
							if (parseOrInvalid(Operatingmode_EditText.getText()
									.toString().trim()) < 10 || parseOrInvalid(Operatingmode_EditText.getText()
											.toString().trim()) > 1800) {
								Toast.makeText(context,"请填写正确数值", Toast.LENGTH_SHORT).show();
							}else {
								// The dialog is shown right after execute, so it is visible before
								// onPostExecute can dismiss it on the UI thread.
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(0);
								mProgressDialogSend.show();
							}
						}else if (ClassStatus == 2) {
								if (parseOrInvalid(Operatingmode_EditText.getText()
										.toString().trim()) < 1 || parseOrInvalid(Operatingmode_EditText.getText()
												.toString().trim()) > 744) {
									Toast.makeText(context, "请填写正确数值", Toast.LENGTH_SHORT).show();
								}else {
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(0);
									mProgressDialogSend.show();
								}
						}
						
					}
				}
			}
		});
	}

	/**
	 * Integer.parseInt rejects decimals and text that is too large for an int, so "10.5" also
	 * becomes -1 and fails validation.
	 */
	private int parseOrInvalid(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** 弹出框 */
	private void NormalpopoFilterMenu(String dialog_title, int flag) {
		// Each call builds a new popup and stores it in popupWindow, so the confirm button always
		// dismisses the popup it belongs to.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(R.layout.dialog_nomal,
				null, true);
		TextView dialog_title_text = (TextView) popupWindow_view
				.findViewById(R.id.dialog_title);
		Button confirm_dialog = (Button) popupWindow_view
				.findViewById(R.id.confirm);
		Button cancel_dialog = (Button) popupWindow_view
				.findViewById(R.id.cancle);
		// Every caller in this class passes 100, so only the confirm button is ever shown.
		if (flag == 100) {
			cancel_dialog.setVisibility(View.GONE);
		}
		dialog_title_text.setText(dialog_title);
		confirm_dialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Passing true makes the popup focusable, so it takes touches and keys until it is
		// confirmed.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The title view is used only as the anchor that supplies the window token, and the popup
		// is centred on the screen.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the key event unconsumed after the dialog is closed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	/**
	 * The guard keeps a finishing activity from touching its dialog. cancel(true) interrupts a
	 * polling sleep and stops onPostExecute from running for the cancelled tasks.
	 */
	public void dismissDialog() {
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
		// While a request is in progress, Back cancels the request instead of leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends the device id, command 38, the selected type as a string and the trimmed
			// interval text.
			sendDeviceCommandDAL.sendDeviceCommand(
					context,
					globalvariablesp.getInt("DeviceID", -1),
					38,
					ClassStatus+"",
					Operatingmode_EditText.getText().toString().trim(),
							"");
			// The returned state string is either one of the failure texts checked in
			// onPostExecute or the key that is passed on for polling.
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only these exact strings count as failures. "Error" becomes a timeout message,
				// "1999" becomes the message that the command was queued, and the rest are shown
				// as they are.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error") || result.trim().equals("1999")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					} else if (result.trim().equals("1999")) {
						NormalpopoFilterMenu("指令已经存入下发队列",100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();

					}
				} else {
					// The dialog stays up across the hand-off, and the polling task dismisses it
					// when it finishes.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				// This catches any exception here, including a null result.
				Toast.makeText(context,"Wrong", Toast.LENGTH_LONG).show();// 错误提示
				mProgressDialogSend.dismiss();
			}
		}

	};
	
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// The loop polls up to 12 times. Each empty reply, including the twelfth, waits 5
			// seconds, so an unanswered command can block this task for about 60 seconds.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				// A network error stops polling at once and replaces the result with a timeout
				// message.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else {
					if (result.trim().length() > 0) {
						break;
					} else {
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							// Restores the interrupt flag set by cancel(true) and ends polling
							// with whatever result was last read.
							Thread.currentThread().interrupt();
							break;
						}
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that is still empty after all the tries shows the no-device-return
				// string instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong",
						5 * 1000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Resetting the flag here means a normal pause and return reloads the mode, while the
		// screen events below clear it afterwards.
		solution = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener that onResume registered.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The listener is registered again on every resume and removed only in onDestroy.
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
		// A screen-off or unlock event sets solution to false and onPause sets it back to true, so
		// only a resume from the lock screen skips reloading the current mode.
		if (solution) {
			solution = true;
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			// The dialog blocks input while the current mode is loading.
			mProgressDialogSend.show();
		}
		super.onResume();
	}
	
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			// Requests the stored command 124 for the current device.
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID", -1),124);
			return getDeviceCommandByNewAllDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 100 counts as success; any other state is reported as a timeout.
			if (result == 100) {
				String notifyStr="";
				try {
					// The reply is read as "type,interval". For example, "2,30" selects type 2 and
					// fills in 30. Separate try blocks let a reply with only a type still set the
					// type.
					notifyStr=getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] notifyStrList=new String[]{};
				try {
					notifyStrList=notifyStr.split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					operatingModeType=notifyStrList[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					operatingModeJianGe=notifyStrList[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any type other than "1" or "2" leaves the current selection unchanged, but the
				// interval is still copied into the field.
				if ("1".equals(operatingModeType)) {
					// 作用:设置按钮图片
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					Operatingmode_TextTextView.setText("定时上传间隔");
					Operatingmode_EditText.setHint("10~1800s");
				} else if ("2".equals(operatingModeType)) {
					// 作用:设置按钮图片
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 2;
					Operatingmode_TextTextView.setText("定时唤醒间隔");
					Operatingmode_EditText.setHint("1~744s");
				}
				try {
					Operatingmode_EditText.setText(operatingModeJianGe);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// The dismiss runs after both branches, so the loading dialog always closes.
			mProgressDialogSend.dismiss();
		}
	}
}
