/*
 * Reads a device's stored reference time and lets the user pick and send a new one. On resume,
 * unless the screen callbacks cleared the gate flag, a task fetches the current value with command
 * code 130 and puts it in the time text view. The time picker writes a zero-padded HH:mm into that
 * same view. Confirm sends that text as command 40. Any send result not in the failure list is
 * passed to a task that polls for the device's reply. One spinner dialog covers both the fetch and
 * the send, and each result is shown in a centered popup that has only a confirm button.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.Calendar;
import java.util.TimeZone;

public class JiMiReferenceTimeActivity extends Activity    {
	private ImageView button_Back;
	private TextView textview_title,confirmText;
	private PopupWindow popupWindow;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private AsyncSendOrder asyncSendOrder;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	private Context context;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;
	private ScreenListener screenListener;
	private TextView TimeScope_TextView;
	private TimePickerDialog tpd = null;
	/**
	 * Holds the value last read from the device; written in the fetch task's onPostExecute.
	 */
	private String  referenceTime = "";
	/**
	 * Gates the fetch in onResume. onPause sets it true, while the screen-off and user-present
	 * callbacks set it false, so a resume after those events skips the reload.
	 */
	private boolean solution = true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.jimireferencetime_view);	
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		// Instances exist before any task runs, so the cancel calls in dismissDialog never hit
		// null. An AsyncTask can execute only once, so each real run makes a fresh instance.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
		getView();
	}
	private void getView()	{	
		// Send Dialog
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cannot cancel this dialog, so onKeyListener handles Back itself, hiding the dialog
		// and cancelling the tasks.
		mProgressDialogSend.setCancelable(false);
		// Fires only on a cancel, not a dismiss. It stops the send and reply tasks but leaves the
		// fetch task running.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});

		mProgressDialogSend.setOnKeyListener(onKeyListener);		
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener()	{
			public void onClick(View v)	{
				JiMiReferenceTimeActivity.this.finish();			
			}
		});
		TimeScope_TextView = (TextView)findViewById(R.id.TimeScope_TextView);
		TimeScope_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is built on first tap, starting at the current time, and reused
				// afterwards.
				if (tpd == null) {
					TimeDialog();
				}
				tpd.show();
			}
		});
		confirmText = (TextView)findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				// The text comes either from the device fetch or from the picker, and an empty
				// value blocks sending.
				if ("".equals(TimeScope_TextView.getText().toString().trim())) {
					Toast.makeText(context, "请选择时间!", Toast.LENGTH_SHORT).show();
				} else {
					asyncSendOrder = new AsyncSendOrder();
					// doInBackground ignores the 0 argument.
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}	
	// dialog 监听
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN handles one Back press once rather than twice. Returning
			// false passes the key on, but the dialog is not cancelable, so nothing else happens.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	private void TimeDialog() {
		OnTimeSetListener otsl = new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Pads each part to two digits, e.g. 7 and 5 give "07:05" and 14 and 5 give
				// "14:05".
				if (hourOfDay<10&&minute<10) {
					TimeScope_TextView.setText("0" + hourOfDay + ":0"+ minute);
				} else if (hourOfDay<10&&minute>9) {
					TimeScope_TextView.setText("0" + hourOfDay + ":" + minute);
				} else if (hourOfDay>9&&minute<10) {
					TimeScope_TextView.setText(hourOfDay + ":" + "0" + minute);
				} else {
					TimeScope_TextView.setText(hourOfDay + ":" + minute);
				}
				tpd.dismiss();
			}
		};
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int hour = c.get(c.HOUR_OF_DAY);
		int miniute = c.get(c.MINUTE);
		tpd = new TimePickerDialog(this, otsl, hour, miniute, true);
	}	
	/**
	 * @Description: PopupWin 提示框
	 */
	private void NormalpopoFilterMenu(String msg,int Type)	{
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mPopupWindowView = menuInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView)mPopupWindowView.findViewById(R.id.dialog_title);
		Button confirm = (Button)mPopupWindowView.findViewById(R.id.confirm);
		Button cancle = (Button)mPopupWindowView.findViewById(R.id.cancle);
		// Type 100 hides the cancel button, and every caller in this class passes 100.
		if(Type==100)	{
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(msg);		
		confirm.setOnClickListener(new OnClickListener()   {	
			@Override
			public void onClick(View v)   {
				popupWindow.dismiss();
			}
		});	

		// 创建PopupWindow实例
		popupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 显示
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	public void dismissDialog()	{
		// Does nothing once the activity is finishing.
		if (JiMiReferenceTimeActivity.this.isFinishing())		return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts the worker thread; in the reply task that ends the 5-second
			// sleep and the polling.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceCommandByNewAll.cancel(true);
		}
	}
    @Override
    public void onBackPressed() {
    	// While the spinner shows, Back only closes it and cancels the tasks, and the activity
    	// stays open.
    	if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) 	{
    		dismissDialog();
		} else	{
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
        // Removes the listener registered by begin in onResume.
        screenListener.unregisterListener();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	// Registered on every resume; the callbacks only log and clear the fetch gate.
    	screenListener.begin(new ScreenListener.ScreenStateListener() {
    	    public void onScreenOn() {
    	    	Log.v("-----","开屏");
    	    }
    	    public void onScreenOff() {
    	    	solution = false;
    	    	Log.v("-----","锁屏");
    	    }
    	    public void onUserPresent() {
    	    	solution = false;
    	    	Log.v("-----","解屏");
    	    }
    	});
		if(solution)	{
			solution = true;
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
    }
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer>	{		
		protected Integer doInBackground(Integer... params)	{
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			// Uses DeviceID -1 when none is stored; 130 is the command code for this read.
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID", -1), 130);
			return getDeviceCommandByNewAllDAL.returnState();
		}
        protected void onPostExecute(Integer result) {
        	// 100 is the success state; any other state is reported as a network timeout.
        	if (result == 100) {
				try {
					referenceTime = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
					TimeScope_TextView.setText(referenceTime);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Closes the spinner whether or not the fetch succeeded.
			mProgressDialogSend.dismiss();
        }
	}
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>	{		
		protected String doInBackground(Integer... params)	{
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 40 with the chosen HH:mm as its first parameter.
			sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1), 40, 
					TimeScope_TextView.getText().toString().trim(), "", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}
        protected void onPostExecute(String result) {
        	try	{				
				// These strings and "1999" end the flow with a popup. Any other result is treated
				// as the key used to poll for the device's reply.
				if(result.trim().equals("设备不在线!")||result.trim().equals("DeviceID无效")||result.trim().equals("设备无返回")||result.trim().equals("Error")||result.trim().equals("1999"))	{				
					if(result.trim().equals("Error"))	{
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else	if(result.trim().equals("1999"))	{
						// "1999" means the command was queued for delivery rather than answered.
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					} else	{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				}else	{
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			}catch(Exception e)	{
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
        }
	}
	class AsyncGetResponse extends AsyncTask<String, Integer, String>	{	
		protected String doInBackground(String... params)	{
			String ResponseStr = "";	
			// Polls up to 12 times and sleeps 5 s after each empty reply, so an unanswered command
			// waits about 60 s. "Error" is turned into a timeout message, and any non-empty reply
			// stops the loop.
			for(int k=1;k<=12;k++)	{
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				ResponseStr = getResponseDAL.returnStateStr(context);
				if(ResponseStr.trim().equals("Error"))	{
					ResponseStr = "网络连接超时....";
					break;
				}else	if(ResponseStr.trim().length()>0)	{
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag and returns whatever was read so far, usually an
					// empty string.
					Thread.currentThread().interrupt();
					return ResponseStr;
				}
			}
			return ResponseStr;
		}
		protected void onPostExecute(String result)	{
			try	{
				// An empty result means the device never answered, so the nodevicereturn text is
				// shown instead.
				if(result.trim().length()>0)	{
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				}else	{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception e)	{
				// Any exception while building the popup is reported as "Wrong", and the spinner
				// is still closed.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}
