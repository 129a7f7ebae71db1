/*
 * Lets the user view and change a device's tracking mode and send it to the server, then shows the
 * device's reply. On each resume that doesn't follow a screen-off or unlock,
 * AsyncGetDeviceCommandByNewAll loads the current setting and fills the open/close buttons and the
 * two number fields. Confirm checks the input and starts AsyncSendOrder. That task either shows a
 * final message or hands its result to AsyncGetResponse, which polls for the device's answer. All
 * three tasks share one progress dialog, which stays up from start to the last step and is
 * dismissed there or by Back.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

public class JiMiTrackingModeActivity extends Activity {
	private Context context;
	private TextView textview_title;
	private ImageView button_Back;
	private ImageView openBtn;
	private ImageView closeBtn;
	/**
	 * Selected mode: -1 means nothing chosen, 1 is open and 0 is close. Its decimal text is what
	 * gets sent as the mode value.
	 */
	private int ClassStatus = -1;
	private TextView confirmText;
	private EditText JianGe_EditText;
	private EditText ChiXu_EditText;
	private ProgressDialog mProgressDialogSend;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SharedPreferences globalvariablesp;
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponse AsyncGetResponse;
	private AsyncSendOrder AsyncSendOrder;
	private AsyncGetDeviceCommandByNewAll AsyncGetDeviceCommandByNewAll;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	/**
	 * Fields parsed from the server's comma-separated setting. Each keeps its old value when the
	 * reply has too few parts.
	 */
	private String trackingModeType = "";
	private String trackingModeJianGe = "";
	private String trackingModeTime = "";

	/**
	 * Holds only the most recently shown popup, so any popup's confirm button dismisses whatever
	 * popup this field holds.
	 */
	private PopupWindow popupWindow;
	private ScreenListener screenListener;
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.jimitrackingmode_view);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();

		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		AsyncSendOrder = new AsyncSendOrder();
		AsyncGetResponse = new AsyncGetResponse();
		AsyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();

		getView();

	}

	private void getView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so Back doesn't close the dialog by itself. The key listener below
		// closes it through dismissDialog, which also cancels the tasks.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				AsyncSendOrder.cancel(true);
				AsyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(android.view.View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Redrawing only on a change. The close handler below redraws every time, which
				// has the same visible result.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}
			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
			}
		});
		
		JianGe_EditText = (EditText)findViewById(R.id.JianGe_EditText);
		ChiXu_EditText = (EditText)findViewById(R.id.ChiXu_EditText);
		
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Mode 0 is sent without checking the fields, so whatever text they hold goes out
				// as is.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择模式!", Toast.LENGTH_SHORT).show();
				}
				else if (ClassStatus == 1) {
					if("".equals(JianGe_EditText.getText().toString().trim())||"".equals(ChiXu_EditText.getText().toString().trim())){
						Toast.makeText(context, "请填写参数!", Toast.LENGTH_SHORT).show();
					}
					else if(parseOrInvalid(JianGe_EditText.getText().toString().trim())<5||(parseOrInvalid(JianGe_EditText.getText().toString().trim())>300)){
						Toast.makeText(context, "请填写正确的数值!", Toast.LENGTH_SHORT).show();
					}
					else if(parseOrInvalid(ChiXu_EditText.getText().toString().trim())<10||(parseOrInvalid(ChiXu_EditText.getText().toString().trim())>28800)){
						Toast.makeText(context, "请填写正确的数值!", Toast.LENGTH_SHORT).show();
					}
					else{
						// A new task is created for every send because an AsyncTask instance can
						// be executed only once.
						AsyncSendOrder = new AsyncSendOrder();
						AsyncSendOrder.execute(0);
						mProgressDialogSend.show();
					}
				}else {
					AsyncSendOrder = new AsyncSendOrder();
					AsyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	private void NormalpopoFilterMenu(String text, int type) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		// 设置popupWindow显示界面
		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		// Every caller in this class passes 100, so the cancel button is always hidden and only
		// confirm is shown.
		if (type == 100) {
			cancle.setVisibility(android.view.View.GONE);
		}

		// 设置popupWindow的title
		dialog_title.setText(text);
		confirm.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 通过自定义的布局创建出popupWindow,
		// 两个WRAP_CONTENT和一个焦点参数
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * Returns -1 for empty, non-numeric or out-of-int-range text, which the range checks treat as
	 * invalid.
	 */
	private int parseOrInvalid(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// 对话框关闭
	public void dismissDialog() {
		// Skipped while finishing, so the dialog and tasks are left to the activity teardown.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// Cancels all three tasks even if some never ran. A cancelled task skips
			// onPostExecute, so no popup appears after Back.
			AsyncSendOrder.cancel(true);
			AsyncGetResponse.cancel(true);
			AsyncGetDeviceCommandByNewAll.cancel(true);
		}
	}

	// 对话框的onkey事件
	private OnKeyListener onKeyListener = new OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissDialog();
				}
			}
			// Returning false does not consume the key. Because the dialog isn't cancelable, it
			// still doesn't close on its own.
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		// The first Back press closes a showing dialog and cancels work. Only a later press leaves
		// the activity.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// A fresh DAL per run keeps a prior run's state from leaking into this one. The device
			// id falls back to -1 when none is stored.
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID", -1),
					0x81);
			return getDeviceCommandByNewAllDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {

			// 100 is the state treated as success. Any other state shows a network-timeout toast
			// and leaves the UI unchanged.
			if (result == 100) {

				String[] result1 = {};
				String result2 = "";

				try {
					result2 = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					// A reply of "1,30,600" splits into mode "1", interval "30" and duration
					// "600". An empty reply gives one empty part, so the mode ends up -1.
					result1 = result2.split(",");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					trackingModeType = result1[0];
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				try {
					trackingModeJianGe = result1[1];
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				try {
					trackingModeTime = result1[2];
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if ("0".equals(trackingModeType)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
				} else if ("1".equals(trackingModeType)){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				} else {
					// Unknown modes draw both buttons as unselected and force the user to choose
					// again before confirming.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}

				try {
					// The fields are filled only in open mode. Close or unknown mode clears them
					// because they don't apply there.
					if (ClassStatus == 1) {
						JianGe_EditText.setText(trackingModeJianGe);
					} else {
						JianGe_EditText.setText("");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					if (ClassStatus == 1) {
						ChiXu_EditText.setText(trackingModeTime);
					} else {
						ChiXu_EditText.setText("");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Reached on success and on failure, so the dialog shown by onResume always closes
			// here.
			mProgressDialogSend.dismiss();
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 0x27 with the mode, interval and duration read as trimmed text at send
			// time.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 0x27, ClassStatus
					+ "", JianGe_EditText.getText().toString().trim(), ChiXu_EditText.getText().toString().trim());
			String responsereturn = sendDeviceCommandDAL.returnStateStr(context);
			return responsereturn;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These replies end the flow with a popup. "Error" shows a timeout message and
				// "1999" shows a queued-command message. Any other reply is taken as the key to
				// poll with in AsyncGetResponse, and the dialog stays up.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")
						|| result.trim().equals("Error") || result.trim().equals("1999")) {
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
					AsyncGetResponse = new AsyncGetResponse();
					AsyncGetResponse.execute(result);
				}

			} catch (Exception e) {
				// Also catches a null reply, since trim() on null throws here.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Polls at most 12 times with a 5-second wait after each empty reply. If nothing ever
			// arrives, that is about 60 seconds of waiting plus request time.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				// A network error ends polling at once with a timeout message, so it is not
				// retried.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else {
					if (result.trim().length() > 0) {
						// Any non-empty reply is the device's answer and stops the loop.
						break;
					} else {
						try {
							Thread.sleep(1000 * 5);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
							// cancel(true) interrupts the sleep. Breaking out returns the last,
							// empty result, though onPostExecute won't run for a cancelled task.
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
				// An empty result means all polls came back empty, and a fixed no-reply message is
				// shown instead.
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

	@Override
	protected void onPause() {
		// Cleared by the screen callbacks and set again here on every pause.
		solution = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the screen listener registered in onResume so it doesn't outlive the activity.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Registers the screen listener on every resume. onDestroy is the only place shown that
		// unregisters it.
		screenListener.begin(new ScreenListener.ScreenStateListener() {

			public void onScreenOn() {
				Log.v("-----", "开屏");
			}

			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}

			public void onUserPresent() {
				solution = false;
				Log.v("-----", "解屏");
			}
		});

		// The solution flag goes false once the screen turns off or is unlocked and onPause sets it
		// back, so returning from the lock screen skips the reload and keeps whatever the user has
		// edited.
		if (solution) {
			solution = true;
			// A new fetch task is needed for each resume because AsyncTask instances can't be run
			// twice. The dialog is dismissed in its onPostExecute.
			AsyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			AsyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}

		super.onResume();
	}

}
