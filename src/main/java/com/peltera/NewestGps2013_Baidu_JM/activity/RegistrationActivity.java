/*
 * Collects registration details, checks that user name, login account, password and IMEI are
 * filled in, then submits all seven fields on a background AsyncTask while a cancelable spinner
 * shows. The returned state code picks a toast. On success the login account and password go back
 * to the caller as the activity result and the screen closes. An image button opens
 * SaomiaoActivity for request 0, and its "Result" extra fills the IMEI field. Cancelling the
 * spinner or pausing the activity cancels the running task.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.UserRegisteredDAL;

/**
 * 注册界面
 */
public class RegistrationActivity extends Activity {
	private Context context;
	private TextView textview_title;//头部标题
	
	private ImageView button_Back;// 左上角button
	
	private EditText UserName, LoginAccount, Password, DeviceIMEI, DeviceSIM, Contact, PhoneNumber;
	
	private Button RegistrationBtn,CancelRegistrationBtn;
	private ImageView erweimaBtn;
	
	private ProgressDialog progressDialog;
	private AsyncRegistration asyncRegistration;//异步线程提交用户注册信息
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_view);
		// Created up front so the spinner's cancel listener and onPause always have a task to
		// cancel, even before the first submit; cancelling a task that never ran does nothing.
		asyncRegistration = new AsyncRegistration();
		context = this;
		initView();
	}
	// 初始化控件
	private void initView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中,请稍后....");
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Backing out of the spinner cancels the registration task; a cancelled AsyncTask skips
		// onPostExecute, so no result toast follows.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncRegistration.cancel(true);
			}
		});
		
		// ////头部控件///////////////////
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_registration);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RegistrationActivity.this.finish();
			}
		});
		
		erweimaBtn = (ImageView) findViewById(R.id.erweima);
		erweimaBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegistrationActivity.this, SaomiaoActivity.class);
				// Request code 0 is the one onActivityResult checks before copying the returned
				// value into the IMEI field.
				startActivityForResult(intent, 0);
			}
		});
		
		UserName = (EditText) findViewById(R.id.UserName);
		LoginAccount = (EditText) findViewById(R.id.LoginAccount);
		Password = (EditText) findViewById(R.id.Password);
		DeviceIMEI = (EditText) findViewById(R.id.DeviceIMEI);
		DeviceSIM = (EditText) findViewById(R.id.DeviceSIM);
		Contact = (EditText) findViewById(R.id.Contact);
		PhoneNumber = (EditText) findViewById(R.id.PhoneNumber);
		
		CancelRegistrationBtn = (Button) findViewById(R.id.CancelRegistrationBtn);
		CancelRegistrationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		RegistrationBtn = (Button) findViewById(R.id.RegistrationBtn);
		RegistrationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only these four fields are required, and trim() makes whitespace-only input
				// count as empty. SIM, contact and phone may stay blank and are then sent as empty
				// strings.
				if (UserName.getText().toString().trim().equals("") || LoginAccount.getText().toString().trim().equals("") || Password.getText().toString().trim().equals("") || DeviceIMEI.getText().toString().trim().equals("")) {
					Toast.makeText(context, "请将必填信息填写完整！", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.show();
					// A fresh task on every submit, since an AsyncTask instance can be executed
					// only once.
					asyncRegistration = new AsyncRegistration();
					asyncRegistration.execute(0);
				}
			}
		});
		
		
	}

	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// Overwrites any IMEI already typed; other request codes or a non-OK result leave
				// the field alone.
				Bundle bundle = data.getExtras();
				String result = bundle.getString("Result");
				DeviceIMEI.setText(result);
			}
		}
	}
	@Override
	protected void onPause() {
		try {
			// Leaving the screen stops an in-flight registration; the empty catch swallows any
			// exception from cancel.
			asyncRegistration.cancel(true);
		} catch (Exception e) {
		}
		super.onPause();
	}
//=======================================================================================//	
	//异步线程提交用户注册信息
	class AsyncRegistration extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) {

				UserRegisteredDAL mUserRegisteredDAL = new UserRegisteredDAL();
				// The fields are read and trimmed on the worker thread and sent in one call; the
				// DAL's state code becomes the task result.
				mUserRegisteredDAL.getUserRegisteredData(context,UserName.getText().toString().trim(), LoginAccount.getText().toString().trim(), Password.getText().toString().trim(), DeviceIMEI.getText().toString().trim(), DeviceSIM.getText().toString().trim(), Contact.getText().toString().trim(), PhoneNumber.getText().toString().trim());
				return mUserRegisteredDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// 2001 means success, 1001 to 1004 are distinct refusals with their own toasts, and
			// every other code gets the generic network-error toast.
			switch (result) {
			case 2001:
				Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(RegistrationActivity.this, LoginActivity.class);
				// The LoginAccount value, not the UserName field, is what goes under the
				// "UserName" key.
				intent.putExtra("UserName", LoginAccount.getText().toString().trim());
				intent.putExtra("Password", Password.getText().toString().trim());
				setResult(RESULT_OK,intent);
				finish();
				break;
			case 1001:
				Toast.makeText(context, "IMEI号不存在", Toast.LENGTH_LONG).show();
				break;
			case 1002:
				Toast.makeText(context, "登陆名,密码,用户名不能为空", Toast.LENGTH_LONG).show();
				break;
			case 1003:
				Toast.makeText(context, "登陆名已经存在", Toast.LENGTH_LONG).show();
				break;
			case 1004:
				Toast.makeText(context, "IMEI号已经被注册", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "网络连接异常...", Toast.LENGTH_LONG).show();
				break;
			}
			// Dismissed after every outcome, including the success path that has already called
			// finish().
			progressDialog.dismiss();
		}
	}
}
