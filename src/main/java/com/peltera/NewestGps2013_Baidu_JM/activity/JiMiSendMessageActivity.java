/*
 * Sends a typed text message to the saved device and tells the user the outcome. A click checks
 * the text and shows a non-cancelable dialog. The background task sends command 60 and maps known
 * states to messages; otherwise it treats the returned string as a key and polls for the device's
 * reply. onPostExecute closes the dialog and shows the result as a toast.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;

/**
 * 报警中心的“发送消息”页：向设备发送一条文字消息（GK309、BD309、BD309W）
 */
public class JiMiSendMessageActivity extends Activity {
	//发送消息的指令类型
	private static final int CMD_MESSAGE = 60;

	private Context context;
	private SharedPreferences globalvariablesp;
	private EditText messageEdit;
	private TextView confirmText;
	private ProgressDialog mProgressDialog;
	private int deviceIdInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimisendmessage);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// -1 when no device has been saved.
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);

		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText("发送消息");
		messageEdit = (EditText) findViewById(R.id.sendMessage_EditText);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getText(R.string.app_dialog_sending));
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = messageEdit.getText().toString().trim();
				// Whitespace-only input is rejected here, so the task always receives non-empty
				// trimmed text.
				if (message.length() == 0) {
					Toast.makeText(context, R.string.Pleasedata, Toast.LENGTH_SHORT).show();
					return;
				}
				mProgressDialog.show();
				new AsyncSendMessage().execute(message);
			}
		});
	}

	//下发消息并等待设备返回（最多12次，每次间隔5秒）
	class AsyncSendMessage extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			SendDeviceCommandDAL sendDeviceCommandDAL = new SendDeviceCommandDAL();
			sendDeviceCommandDAL.sendDeviceCommand(context, deviceIdInt, CMD_MESSAGE, params[0], "", "");
			String stateStr = sendDeviceCommandDAL.returnStateStr(context);
			if (stateStr.equals("Error"))
				return getResources().getString(R.string.Networkconnectiontimedout);
			if (stateStr.equals("设备不在线!") || stateStr.equals("DeviceID无效") || stateStr.equals("设备无返回"))
				return stateStr;
			// 1999 means the command was only queued, so there is no reply to wait for.
			if (stateStr.equals("1999"))
				return "指令已经存入下发队列";
			// Any other state is the key passed to GetResponseDAL, and the first non-empty reply
			// is returned. The sleep also follows the twelfth empty reply, so the worst case waits
			// about 60 s plus request time.
			for (int i = 1; i <= 12; i++) {
				GetResponseDAL getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, stateStr);
				String response = getResponseDAL.returnStateStr(context);
				if (response.trim().equals("Error"))
					return getResources().getString(R.string.Networkconnectiontimedout);
				if (response.trim().length() > 0)
					return response;
				try {
					// An interrupt only cuts the current wait short; polling continues.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
			return getResources().getString(R.string.nodevicereturn);
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			Toast.makeText(context, result, Toast.LENGTH_LONG).show();
		}
	}
}
