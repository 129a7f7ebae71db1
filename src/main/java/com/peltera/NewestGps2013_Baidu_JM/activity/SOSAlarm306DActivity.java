/*
 * Shows and changes a device's SOS alarm settings as three values: an open/close switch, one of
 * four alarm modes and a call count of 1 or 3. On start a read task (command "114") fetches a
 * comma-separated reply that setAlarmState spreads over the radio buttons and the fields
 * ClassStatus, timingLocationInt and paramer3. Button listeners update the same fields; the
 * confirm text checks them and starts a send task (command "119") with getParamer's string. A send
 * reply that is not a known failure text chains into a polling task whose final text appears in a
 * popup.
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;

import java.util.HashMap;
import java.util.Map;

/**
 * SOS报警
 */
public class SOSAlarm306DActivity extends Activity implements  OnClickListener {
	private Context context;
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private GetResponseDAL getResponseDAL;
	private TextView textview_title;// 头部文字
	private ImageView button_Back;// 左上角按钮
	private ProgressDialog mProgressDialogSend;// 进度条
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private AsyncGetResponse asyncGetResponse;
	private TextView configTextView;
	private RadioButton openBtn,closeBtn;
	private RadioButton[] radioButtons; 
	private Map<Integer, RadioButton> radioButtonsMap;
	/**
	 * -1 means not yet chosen, for the switch (0 open, 1 close) and for the mode (index 0 to 3);
	 * the confirm handler refuses to send while either is -1.
	 */
	private int ClassStatus = -1,timingLocationInt=-1;
	private PopupWindow popupWindow;
	private SharedPreferences globalvariablesp;
	/**
	 * Call count sent as the third parameter, "1" or "3"; it defaults to "1", but the confirm
	 * check still requires one of the two count buttons to be checked.
	 */
	private String paramer3="1";
	private RadioButton radioButton1, radioButton3;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_alarm_306d);
		// init
		initViews();
		//==============头部==============//
		initTitleMenu();
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		context = this;
		// Holds the DeviceID used by both the read and the send tasks; a missing entry yields -1.
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncGetDeviceCommandBy306D.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
			}
		});
		//==============其它=================//
		configTextView = (TextView) findViewById(R.id.confirmText);
		configTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Checks run in the order mode, switch, call count, so only the first missing
				// choice is reported.
				if (timingLocationInt==-1) {
					Toast.makeText(context, "请选择Sos报警模式!", Toast.LENGTH_SHORT).show();
				}else if(ClassStatus ==-1){
					Toast.makeText(context, "请选择Sos开关！", Toast.LENGTH_SHORT).show();
				}else if (!radioButton1.isChecked() && !radioButton3.isChecked()) {
					Toast.makeText(context, "请选择报警拨打次数！", Toast.LENGTH_SHORT).show();
				}else{
					switch (timingLocationInt) {
					case 0:
						timingLocationInt=0;
						break;
					case 1:
						timingLocationInt=1;
						break;
					case 2:
						timingLocationInt=2;
						break;
					case 3:
						timingLocationInt=3;
						break;
				}
					// The spinner stays up through the send and any follow-up polling; only a
					// result handler dismisses it.
					mProgressDialogSend.show();
					asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
					asyncSendDeviceCommandBy306D.execute(0);
				}
			}
		});
		
		openBtn = (RadioButton) findViewById(R.id.openBtn);
		openBtn.setOnCheckedChangeListener(onCheckChangeListener1);
		closeBtn = (RadioButton) findViewById(R.id.closeBtn);
		closeBtn.setOnCheckedChangeListener(onCheckChangeListener1);
		
		// Each mode button's array index, also its map key, is the value sent as the second
		// parameter; their clicks go to this activity's onClick.
		radioButtons = new RadioButton[4]; 
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton1.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton3.setOnCheckedChangeListener(onCheckChangeListener);
		
		// 读取设备当前的SOS设置
		mProgressDialogSend.show();
		asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();
		asyncGetDeviceCommandBy306D.execute(0);
	}

	// ///////////按钮状态监听 //////////////////
	private OnCheckedChangeListener onCheckChangeListener1 = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
			// Clears both buttons, then re-checks the one that just turned on, so at most one
			// stays checked; an unchecking event leaves ClassStatus as it was.
			int id = buttonview.getId();
			openBtn.setChecked(false);
			closeBtn.setChecked(false);
			switch (id) {
			case R.id.openBtn:
				if (isChecked) {
					openBtn.setChecked(true);
					ClassStatus = 0;
				}
				break;
			case R.id.closeBtn:
				if (isChecked) {
					closeBtn.setChecked(true);
					ClassStatus = 1;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 拨打次数
	 */
	private OnCheckedChangeListener onCheckChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonview,
				boolean isChecked) {
			// 清除其他选项的选中状态
			radioButton1.setChecked(false);
			radioButton3.setChecked(false);
			int id = buttonview.getId();
			switch (id) {
			case R.id.radio1:
				if (isChecked) {
					radioButton1.setChecked(true);
					paramer3 = "1";
				}
				break;
			case R.id.radio3:
				if (isChecked) {
					radioButton3.setChecked(true);
					paramer3 = "3";
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 初始化应用菜单
	 */
	private void initTitleMenu() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title comes from the "TitleText" extra of the launching intent.
		String text = getIntent().getStringExtra("TitleText");
		textview_title.setText(text);
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);

		// ============响应后按钮事件=============//
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SOSAlarm306DActivity.this.finish();
			}
		});

	}
	private String getParamer() {
		// Builds "switch,mode,count"; e.g. open (0), mode index 2 and three calls give "0,2,3".
		return new StringBuilder(String.valueOf(ClassStatus)).append(",").append(timingLocationInt).append(",").append(paramer3).toString();
	}
	/**
	 * 设置选取状态
	 * @param result
	 */
	private void setAlarmState(String result) {
		// Expects the three comma-separated fields that getParamer produces. A field 0 of "1" or
		// "0" picks close or open; any other value leaves the switch untouched. For "1,2,3": close
		// is checked, ClassStatus becomes 1, mode button 2 is checked and the count is 3.
		String results[] =  result.split(",");
		//确认开关
		if (results[0].equals("1")) {
			closeBtn.setChecked(true);
			openBtn.setChecked(false);
			ClassStatus = 1;
		}else if (results[0].equals("0")) {
			closeBtn.setChecked(false);
			openBtn.setChecked(true);
			ClassStatus = 0;
		}
		//报警模式
		switch (Integer.parseInt(results[1])) {
			case 0:
				timingLocationInt=0;
				break;
			case 1:
				timingLocationInt=1;
				break;
			case 2:
				timingLocationInt=2;
				break;
			case 3:
				timingLocationInt=3;
				break;
		}
		radioButtonsMap.get(timingLocationInt).setChecked(true);
		//拨打次数选择
		if (results[2].equals("1")) {
			radioButton1.setChecked(true);
			radioButton3.setChecked(false);
			paramer3 = "1";
		}else if (results[2].equals("3")) {
			radioButton1.setChecked(false);
			radioButton3.setChecked(true);
			paramer3 = "3";
		}
	
	}	
	/**
	 * 普通消息提示框，点击确定按钮后popupWindow消失
	 * @param mess
	 * @param type 为100时隐藏取消按钮
	 */
	private void NormalpopoFilterMenu(String mess, int type) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View menuview = layoutInflater.inflate(R.layout.dialog_nomal, null,true);
		TextView text = (TextView) menuview.findViewById(R.id.dialog_title);
		Button comfirmButton = (Button) menuview.findViewById(R.id.confirm);
		Button cancleButton = (Button) menuview.findViewById(R.id.cancle);
		// Every caller here passes 100, so only the confirm button shows.
		if (type == 100) {
			cancleButton.setVisibility(View.GONE);
		}
		text.setText(mess);
		comfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// Kept in the field so the confirm listener dismisses this window; it is focusable and
		// shown centred, using the title view to reach the window.
		popupWindow = new PopupWindow(menuview,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title,
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	//==============================异步线程===============================//
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			// Command "114" reads the settings for the stored DeviceID; a state of 100 means the
			// reply string is ready for parsing.
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context,globalvariablesp.getInt("DeviceID", -1),"114");
			return getDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 100) {
				String resultString = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", resultString);
				setAlarmState(resultString);
			} else {
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	}
	/**
	 * 异步线程发送设备指令，终端是否在线的判断来自返回结果
	 * 
	 */
	class AsyncSendDeviceCommandBy306D extends
			AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			// Command "119" sends getParamer's "switch,mode,count" string, built on the worker
			// thread from the fields the UI set.
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context,
					globalvariablesp.getInt("DeviceID", -1),"119", getParamer());
			return sendDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.i("WebServiceObject", result);
				// The reply is either one of these four failure texts, shown in a popup with
				// "Error" replaced by a timeout message, or any other string, which is passed as
				// the argument to AsyncGetResponse.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {// 终端不在线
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
			super.onPostExecute(result);
		}
	}
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			int i = 1;
			// Polls up to 12 times. Each empty reply increments i and sleeps 5 s, including after
			// the twelfth, so a silent device costs 12 calls and about 60 s of sleep. A non-empty
			// reply stops the loop and is returned, and "Error" becomes a timeout message. An
			// interrupt is only logged, and polling goes on.
			while (i <= 12) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0) {
					break;
				} else {
					i++;
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.i("WebServiceObject", result);
				// An empty result here means all 12 polls came back empty, so the device-no-reply
				// string is shown instead.
				if (result.trim().length() > 0) {// 终端已在线
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {// 终端不在线
					NormalpopoFilterMenu(context.getResources().getString(
							R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	@Override
	public void onClick(View arg0) {
		// Makes the four mode buttons act as one group: the clicked one is checked and its index
		// stored as the mode, and all others are unchecked. E.g. clicking radioButton3 sets
		// timingLocationInt to 2.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == arg0.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			}else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}
}//class
