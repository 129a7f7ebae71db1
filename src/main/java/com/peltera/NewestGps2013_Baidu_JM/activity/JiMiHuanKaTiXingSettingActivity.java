/*
 * Lets the user read and change a device's ChangeCard setting, which is an on/off switch held in
 * ClassStatus and a type of 0 or 1 held in timingLocationInt. On resume, and when getAlarm is
 * tapped, AsyncGetDeviceSettingALL fetches the settings for the DeviceID stored in the
 * "globalvariable" preferences. It then maps the "switch,type" string onto the two image buttons
 * and the two radio buttons. Tapping confirmText sends command 4 with both values through
 * AsyncSendOrder, and a non-error reply is passed to AsyncGetResponse, which polls for the
 * device's answer and shows it in a popup. A single spinner dialog covers each of these chains.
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
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiHuanKaTiXingSettingActivity extends Activity implements OnClickListener
{
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private Context context;
	private TextView textview_title;
	private ImageView closeBtn;
	private ImageView openBtn;
	/**
	 * Switch state: -1 means nothing chosen or an unknown value was read, 0 means off and 1 means
	 * on. It is sent as the switch argument of the command.
	 */
	private int ClassStatus = -1;
	/**
	 * Index of the checked radio button, which is also the type that gets sent: 0 or 1, or -1 when
	 * none is checked. It doubles as the key into radioButtonsMap.
	 */
	private int timingLocationInt = -1;
	private ImageView button_Back;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView confirmText;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private ProgressDialog mProgressDialogSend;
	private TextView getAlarm;
	private DeviceSettingALLModel deviceSettingALLModel;
	private String huanKaBtn;
	private String huanKaType;
	private boolean solution = true;

	private ScreenListener screenListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimihuankatixingsetting);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		// Wires the views and builds mProgressDialogSend, which onResume shows right afterwards,
		// so this must run first.
		getView();
	}

	public void getView()
	{
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				screenListener.unregisterListener();
				finish();
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Only changes the images when the switch is not already on. Close below always
				// reapplies its state.
				if (ClassStatus != 1)
				{
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}

			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;

			}
		});

		getAlarm = (TextView)findViewById(R.id.getSosAlarm);
		getAlarm.setVisibility(View.VISIBLE);
		getAlarm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Unchecks the current type before reloading, because a reply without a valid type
				// sets timingLocationInt to -1 but does not uncheck anything.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null)
				{
					checkedButton.setChecked(false);
				}
				// A new task is made for each tap because an AsyncTask instance can execute only
				// once.
				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Both a switch state and a type must be chosen. Otherwise a toast is shown and
				// nothing is sent.
				if (ClassStatus == -1)
				{
					Toast.makeText(context, "请选择换卡提醒开关！", Toast.LENGTH_SHORT).show();
				} else
				{
					if (timingLocationInt == -1)
					{
						Toast.makeText(context, "请选择换卡提醒类型!",
								Toast.LENGTH_SHORT).show();
					} else
					{
						switch (timingLocationInt)
						{
							case 0:
							{
								timingLocationInt = 0;
							}
								break;

							case 1:
							{
								timingLocationInt = 1;
							}
								break;

							default:
								break;
						}
						asyncSendOrder = new AsyncSendOrder();
						// The type index arrives as params[0]. ClassStatus is read later, on the
						// background thread.
						asyncSendOrder.execute(timingLocationInt);
						mProgressDialogSend.show();
					}

				}

			}
		});

		radioButtons = new RadioButton[2];

		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);

		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++)
		{
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, the back key does not close it by itself.
		// onKeyListener routes back presses to dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	@Override
	public void onClick(View v)
	{
		// Makes the two radio buttons act as one group. For example, tapping radioButton2 checks
		// it, unchecks radioButton1 and sets timingLocationInt to 1.
		for (int i = 0; i < radioButtonsMap.size(); i++)
		{
			if (radioButtonsMap.get(i).getId() == v.getId())
			{
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else
			{
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Shows a focusable popup in the centre of the window, with the confirm button closing it.
	 * Every caller here passes 100, which hides the cancel button.
	 */
	private void NormalpopoFilterMenu(String textContent, int btnNum)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.dialog_nomal, null, true);

		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		if (btnNum == 100)
		{
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(textContent);

		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * Does nothing once the activity is finishing. Otherwise it hides the spinner and cancels all
	 * three tasks, so their onPostExecute will not run. cancel(true) also interrupts the sleep in
	 * AsyncGetResponse.
	 */
	public void dismissDialog()
	{
		if (isFinishing())
		{
			return;
		}
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing())
		{
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSettingALL.cancel(true);
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// 按返回按钮时的处理
				dismissDialog();
			}
			// Returning false leaves the key event to the dialog's own handling after the work has
			// been cancelled.
			return false;
		}
	};

	@Override
	public void onBackPressed()
	{
		// While the spinner is showing, back cancels the pending work instead of leaving the
		// screen.
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing())
		{
			dismissDialog();
		} else
		{
			super.onBackPressed();
		}
	}

	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			try
			{
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context,
						globalvariablesp.getInt("DeviceID", -1));
				// The DAL's state code is passed to onPostExecute, where 10000 means success. The
				// data itself is read from the getDeviceSettingALLDAL field there.
				return getDeviceSettingALLDAL.returnState();
			} catch (Exception e)
			{
				// Any exception is mapped to 100, which onPostExecute reports as a network error
				// toast.
				return 100;
			}
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (result == 10000)
			{
				try
				{
					deviceSettingALLModel = getDeviceSettingALLDAL
							.returnDeviceSettingALLModel();
				} catch (Exception e)
				{
					deviceSettingALLModel = null;
				}

				// The empty default means that if split fails, indexing below throws, the
				// exception is swallowed, and both fields stay null.
				String[] huanKaData = new String[0];

				String huanKa = "";
				try
				{
					huanKa = deviceSettingALLModel.ChangeCard;
				} catch (Exception e)
				{
					huanKa = "";
				}
				try
				{
					// ChangeCard is read as "switch,type", e.g. "ON,1" gives huanKaBtn "ON" and
					// huanKaType "1". A null value, or one without a comma, is swallowed here, and
					// the missing fields stay null.
					huanKaData = huanKa.split(",");
				} catch (Exception e)
				{
				}

				// These are reset before parsing so that values from an earlier fetch do not
				// linger.
				huanKaBtn = null;
				huanKaType = null;
				try
				{
					huanKaBtn = huanKaData[0];
					huanKaType = huanKaData[1];
				} catch (Exception e)
				{
				}

				if ("OFF".equals(huanKaBtn))
				{
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
				} else if ("ON".equals(huanKaBtn))
				{
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				} else
				{
					// For an unrecognised switch value, both images show the closed state and
					// ClassStatus goes back to -1, so confirm will ask for a new choice.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				
				// Only "0" and "1" select a type. Other types set timingLocationInt to -1.
				if ("0".equals(huanKaType))
				{
					timingLocationInt = 0;
				} else if ("1".equals(huanKaType))
				{
					timingLocationInt = 1;
				} else
				{
					timingLocationInt = -1;
				}
				
				mProgressDialogSend.dismiss();
				
				try
				{
					// When timingLocationInt is -1 the map returns null, and the resulting
					// exception is swallowed, so no button is checked.
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				} catch (Exception e)
				{
				}
				
			} else if (result == 100)
			{
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else
			{
				// Any other state code closes the spinner without a message.
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 4 with the switch and the type as strings. For example, on with type 1
			// sends "1" and "1". If no DeviceID is stored, -1 is sent.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 4, ClassStatus + "",
					params[0] + "", "");
			// The returned string is either one of the error texts checked below or a value that
			// AsyncGetResponse passes on to getResponse.
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		protected void onPostExecute(String result)
		{
			try
			{
				// Four known error replies end the chain with a popup. "Error" is shown as a
				// timeout message, and the other three are shown as they are.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error"))
				{
					if (result.trim().equals("Error"))
					{
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else
					{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else
				{
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e)
			{
				// A null result makes trim throw, and that lands here.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... params)
		{
			String result = "";

			// Polls up to 12 times with 5 seconds between tries, so about a minute in total. It
			// stops at the first non-blank reply or at "Error".
			for (int i = 1; i <= 12; i++)
			{
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error"))
				{
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0)
				{
					break;
				} else
				{
					try
					{
						Thread.sleep(5000);
					} catch (InterruptedException e)
					{
						// An interrupt, such as the one sent by cancel(true), ends the polling
						// early.
						e.printStackTrace();
						break;
					}
					continue;
				}
			}
			// If all 12 replies were blank, the blank string is returned and onPostExecute shows
			// the no-device-return text.
			return result;
		}

		protected void onPostExecute(String result)
		{
			try
			{
				if (result.trim().length() > 0)
				{
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else
				{
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e)
			{
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	@Override
	protected void onPause()
	{
		solution = true;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The back button in the title bar also unregisters before calling finish, so this call
		// can run a second time.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// Registers the screen callbacks on every resume, and these can clear solution before the
		// check below.
		screenListener.begin(new ScreenStateListener()
		{
			@Override
			public void onUserPresent()
			{
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn()
			{
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff()
			{
				solution = false;
				Log.v("-----", "锁屏");
			}
		});
		// solution starts true and is cleared only by the screen-off or unlock callbacks, so
		// returning from the lock screen skips the reload. onPause sets it back to true.
		if (solution)
		{
			solution = true;
			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}
		// The reload above starts before super.onResume runs, and its result is applied later on
		// the main thread.
		super.onResume();
	}
	
}
