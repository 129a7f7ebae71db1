/*
 * Edits the name and alarm type of a fence passed in as a GeofenceModel, then sends it as a new or
 * an edited fence. The FromMark extra chooses create or edit. The saved DeviceType decides whether
 * the extra alarm-mode radio group is shown and which of four send classes is used. The background
 * task returns a two-element array of message and success flag. On success, onPostExecute closes
 * NewGeoFecneMapSetActivity's instance and this screen.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL2;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew3DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;

/**
 * 围栏信息界面：围栏名称、报警类型（GK309/GK306D另有报警方式），创建或修改NewGeoFecneMapSetActivity选定的围栏
 */
public class NewGeoFenceChangeActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private GeofenceModel geofenceModel;
	private String FromMark;
	/**
	 * True only for GK309 and GK306D; it selects the send classes that take an alarm mode and
	 * reveals the alarm-mode group.
	 */
	private boolean fenceaDevice;
	private EditText GeofecneName;
	private RadioButton RadioIN, RadioOUT, Fence_AlarmTypeTwo;
	private ProgressDialog mProgressDialogSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView; here it even precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_geofence_change_layout);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		FromMark = getIntent().getStringExtra("FromMark");
		// The caller must supply this extra, since the model is read below without a null check.
		geofenceModel = (GeofenceModel) getIntent().getSerializableExtra("GeoFenceModel");
		String deviceType = globalvariablesp.getString("DeviceType", "");
		// Any other model, or no saved model (the empty default), uses the plain send classes.
		fenceaDevice = "GK309".equals(deviceType) || "GK306D".equals(deviceType);

		TextView tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("Edit".equals(FromMark) ? "修改围栏" : "创建围栏");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		ImageView backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		GeofecneName = (EditText) findViewById(R.id.GeofecneName);
		RadioIN = (RadioButton) findViewById(R.id.IN);
		RadioOUT = (RadioButton) findViewById(R.id.OUT);
		RadioButton RadioALL = (RadioButton) findViewById(R.id.ALL);
		RadioButton Fence_AlarmTypeOne = (RadioButton) findViewById(R.id.Fence_AlarmTypeOne);
		Fence_AlarmTypeTwo = (RadioButton) findViewById(R.id.Fence_AlarmTypeTwo);
		if (geofenceModel.name != null)
			GeofecneName.setText(geofenceModel.name);
		// Both text and numeric forms are accepted: "IN" or "1" checks IN, "OUT" or "2" checks
		// OUT, and anything else, including null, falls back to ALL.
		if ("IN".equals(geofenceModel.AlarmType) || "1".equals(geofenceModel.AlarmType)) {
			RadioIN.setChecked(true);
		} else if ("OUT".equals(geofenceModel.AlarmType) || "2".equals(geofenceModel.AlarmType)) {
			RadioOUT.setChecked(true);
		} else {
			RadioALL.setChecked(true);
		}
		if (fenceaDevice) {
			((LinearLayout) findViewById(R.id.Fence_Alarm)).setVisibility(View.VISIBLE);
			// Only "1" selects the second alarm mode; null or any other value selects the first.
			if ("1".equals(geofenceModel.FencealarmType)) {
				Fence_AlarmTypeTwo.setChecked(true);
			} else {
				Fence_AlarmTypeOne.setChecked(true);
			}
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setCancelable(false);

		Button confirmBtn = (Button) findViewById(R.id.confirm);
		confirmBtn.setText("Edit".equals(FromMark) ? "修改" : "添加");
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A blank or whitespace-only name is refused before any dialog or task starts.
				if ("".equals(GeofecneName.getText().toString().trim())) {
					Toast.makeText(context, "请填写围栏名称", Toast.LENGTH_SHORT).show();
				} else {
					mProgressDialogSend.show();
					new AsyncSendGeoFence().execute(GeofecneName.getText().toString().trim());
				}
			}
		});
		((Button) findViewById(R.id.cancle)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends the fence (radius in 100 m steps, as GeoFecneMapSet sends it), then polls the command
	 * reply as GeoFecneMapSet does. Returns the text to show and whether the fence was saved.
	 */
	class AsyncSendGeoFence extends AsyncTask<String, Integer, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			// ALL is sent as an empty alarm type.
			String alarmType = RadioIN.isChecked() ? "IN" : RadioOUT.isChecked() ? "OUT" : "";
			String alarmModel = Fence_AlarmTypeTwo.isChecked() ? "1" : "0";
			int deviceID = globalvariablesp.getInt("DeviceID", -1);
			// Integer division: a radius of 250 sends 2, and anything under 100 sends 0.
			int radius = geofenceModel.radius / 100;
			String result;
			if ("Edit".equals(FromMark)) {
				if (fenceaDevice) {
					SendGeofenceEditDAL2 dal = new SendGeofenceEditDAL2();
					dal.sendGeofenceEdit2(context, deviceID, geofenceModel.id, params[0], geofenceModel.latitude,
							geofenceModel.longitude, radius, alarmType, "baidu", alarmModel);
					result = dal.returnStateStr(context);
				} else {
					SendGeofenceEditDAL dal = new SendGeofenceEditDAL();
					dal.sendGeofenceEdit(context, deviceID, geofenceModel.id, params[0], geofenceModel.latitude,
							geofenceModel.longitude, radius, alarmType, "baidu");
					result = dal.returnStateStr(context);
				}
			} else {
				if (fenceaDevice) {
					SendGeofenceNew3DAL dal = new SendGeofenceNew3DAL();
					dal.sendGeofenceNew3(context, deviceID, params[0], geofenceModel.latitude, geofenceModel.longitude,
							radius, alarmType, alarmModel);
					result = dal.returnStateStr(context);
				} else {
					SendGeofenceNew2DAL dal = new SendGeofenceNew2DAL();
					dal.sendGeofenceNew2(context, deviceID, params[0], geofenceModel.latitude, geofenceModel.longitude,
							radius, alarmType);
					result = dal.returnStateStr(context);
				}
			}
			// Trimmed so the exact comparisons below match regardless of surrounding whitespace.
			result = result.trim();
			if (result.equals("设备不在线!") || result.equals("DeviceID无效") || result.equals("围栏个数超过限制")
					|| result.equals("设备无返回")) {
				// Known failure texts are shown as they are, with an empty flag so the screen
				// stays open.
				return new String[] { result, "" };
			}
			if (result.equals("Error")) {
				return new String[] { "网络连接超时...", "" };
			}
			// 1000 counts as saved at once, without polling.
			if (result.equals("1000")) {
				return new String[] { getString(R.string.state_0), "1" };
			}
			// Any other result is the command key. The first non-empty reply counts as saved; an
			// "Error" reply, or twelve empty polls five seconds apart, does not.
			GetResponseDAL getResponseDAL = new GetResponseDAL();
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, result);
				String stateStr = getResponseDAL.returnStateStr(context).trim();
				if (stateStr.equals("Error")) {
					return new String[] { "网络连接超时....", "" };
				}
				if (stateStr.length() > 0) {
					return new String[] { stateStr, "1" };
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// Unlike the message screen's loop, an interrupt here ends polling with the
					// no-return message.
					return new String[] { getString(R.string.nodevicereturn), "" };
				}
			}
			return new String[] { getString(R.string.nodevicereturn), "" };
		}

		@Override
		protected void onPostExecute(String[] result) {
			mProgressDialogSend.dismiss();
			Toast.makeText(context, result[0], Toast.LENGTH_SHORT).show();
			// A non-empty second element means saved, and then both fence screens are closed; the
			// static instance is checked for null first.
			if (result[1].length() > 0) {
				if (NewGeoFecneMapSetActivity.instance != null) {
					NewGeoFecneMapSetActivity.instance.finish();
				}
				finish();
			}
		}
	}
}
