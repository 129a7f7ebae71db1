/*
 * Shows the service provider linked to the logged-in account. onCreate picks the lookup key from
 * the shared preferences. getView binds the title bar, four detail text views and a spinner
 * dialog. Every onResume starts a fresh AsyncGetParentUserDAL with the dialog showing. The task
 * fetches in the background and passes a status code to onPostExecute, which fills the four texts
 * on 10000, shows a network error toast on 100 or on a fill failure, and always closes the dialog.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetParentUserDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GetParentUserModel;

public class MyServiceProviderActivity extends Activity {
	private Context context;//上下文
	private SharedPreferences globalvariablesp;//全局变量
	private TextView tittleText;//标题
	private ImageView titleLeftBtn;//左侧关闭按钮
	private TextView ServiceproviderText,ContactsText,PhoneText,AddressText;
	private int userId,loginType;
	private GetParentUserDAL getParentUserDAL;
	private AsyncGetParentUserDAL asyncGetParentUserDAL;
	private GetParentUserModel getParentUserModel;
	private ProgressDialog mProgressDialogDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myserviceprovider);
		context=MyServiceProviderActivity.this;
		globalvariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// LoginType 0 is an account login keyed by UserID. Any other value, including the -1
		// returned when the key is absent, falls to the device login keyed by DeviceID. Both ids
		// default to -1 when missing.
		if (globalvariablesp.getInt("LoginType", -1)==0) {
			loginType=0;
			userId=globalvariablesp.getInt("UserID", -1);
		}else {
			loginType=1;
			userId=globalvariablesp.getInt("DeviceID", -1);
		}
		getParentUserDAL=new GetParentUserDAL();
		asyncGetParentUserDAL=new AsyncGetParentUserDAL();
		getView();
	}
	public void getView(){
		tittleText=(TextView)findViewById(R.id.main_title_textview_center);
		tittleText.setText("我的服务商");
		tittleText.setVisibility(View.VISIBLE);
		titleLeftBtn=(ImageView)findViewById(R.id.main_title_button_left);
		titleLeftBtn.setImageResource(R.drawable.backbaijiantou);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyServiceProviderActivity.this.finish();
			}
		});
		ServiceproviderText=(TextView) findViewById(R.id.ServiceproviderText);
		ContactsText=(TextView) findViewById(R.id.ContactsText);
		PhoneText=(TextView) findViewById(R.id.PhoneText);
		AddressText=(TextView) findViewById(R.id.AddressText);
		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage((String)getResources().getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		// Cancels whichever task asyncGetParentUserDAL points to at that moment, so it follows the
		// instance replaced in onResume.
		mProgressDialogDownload.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetParentUserDAL.cancel(true);
			}
		});
	}
	@Override
	protected void onResume() {
		// An AsyncTask can execute only once, so each resume builds a new one. The dialog created
		// in getView must already exist here.
		asyncGetParentUserDAL=new AsyncGetParentUserDAL();
		asyncGetParentUserDAL.execute();
		mProgressDialogDownload.show();
		super.onResume();
	}
	class AsyncGetParentUserDAL extends AsyncTask<Integer, Integer, Integer>{
		private GetParentUserDAL taskDAL;
		@Override
		protected Integer doInBackground(Integer ... params) {
			// Any exception during the fetch maps to 100, which onPostExecute reports as a network
			// error. Otherwise the DAL's own state code passes through unchanged.
			try {
				taskDAL=new GetParentUserDAL();
				taskDAL.getGetParentUserDAL(context, userId, loginType);
				return taskDAL.returnState();
			} catch (Exception e) {
			}
			return 100;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Codes other than 10000 and 100 show no message but still close the dialog below.
			if (result==10000)
			{
				try {
					// The task's DAL is copied into the activity field so its model stays
					// reachable after the task ends.
					getParentUserDAL=taskDAL;
					getParentUserModel=getParentUserDAL.returnGetParentUserModel();
					ServiceproviderText.setText(getParentUserModel.UserName);
					ContactsText.setText(getParentUserModel.FirstName);
					PhoneText.setText(getParentUserModel.CellPhone);
					AddressText.setText(getParentUserModel.Address);
				} catch (Exception e) {
					Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}else if (result==100) {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			mProgressDialogDownload.dismiss();
		}
	}
}
