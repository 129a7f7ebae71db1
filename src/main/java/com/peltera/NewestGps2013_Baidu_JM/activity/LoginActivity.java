/*
 * Drives the login screen. It restores saved credentials from the MY_GPS_UserInfo preferences,
 * lets the user toggle remember-password and auto-login, and runs the login on an AsyncTask. A
 * successful login copies user or device identifiers into the separate globalvariable preferences,
 * starts a background fetch of the device list, opens TrackingActivity and finishes this screen.
 * The device-list task reads those globalvariable entries back, so the login writes are committed
 * before it starts. A separate version-check path runs UpdateManager on a thread pool and, when no
 * update is found, falls through to the same login task.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.Check;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.UpdateManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity {
	/**
	 * Size of the fixed pool that runs CheckVersionThread.
	 */
	private static int THREADPOOL_SIZE = 5;
	private boolean isChecked = true; // 是否记住密码状态
	private boolean isAuto = true;// 是否自动登录
	/**
	 * Holds the saved account, password and checkbox states; login results go to the
	 * globalvariable preferences instead.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences sp;
	private LinearLayout loginBackground;
	/**
	 * Never reassigned in this class, so it stays 0 and the saving and loading branches that test
	 * for 0 always run.
	 */
	private int loginType = 0;
	private EditText account;
	private EditText password;
	private Button loginBtn;
	private String accountStr;
	private String passwordStr;
	private ProgressDialog mProgressDialogSend;
	private TextView registrationTextView;
	private TextView Test_Account;
	private ImageView loginRemember;
	private ImageView loginAuto;
	private TextView rememberText;
	private TextView autoText;
	private String toastStr;
	private Intent intent = null;
	private Login2DAL login2dal;
	private AsyncLogin asyncLogin;
	private DeviceDAL deviceDAL;
	private ResolveData resolveData;
	private AsyncGetDeviceList asyncGetDeviceList;
	private Resources res;
	private CaseData caseState;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogCheck;
	private ExecutorService executorService;
	private String versionNumber;
	private Dialog noticeDialog;
	private Context context;
	/**
	 * Location of a downloaded update package; deleteApk removes the file at saveFileName when a
	 * newer version is reported.
	 */
	private final String savePath = "/sdcard/NewGps2014_android_Baidu/";
	private final String saveFileName = savePath
			+ "NewGps2014_Baidu.apk";
	private Handler CheckVersionHandler;
	private Date date;
	private String oldDay;
	private String newDay;
	private SimpleDateFormat sdf;
	private Calendar calendar;
	/**
	 * Number of days that updateNewVersion subtracts from today before comparing with the stored
	 * day.
	 */
	private int passDay=7;

	/**
	 * Wires every view listener, then calls LoadUserData, which may start an auto-login before the
	 * login button has been set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉应用程序的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginlayout3);
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		res = this.getResources();
		resolveData = new ResolveData();
		context = this;
		// Day-only format, so the date comparison in updateNewVersion ignores the time of day.
		sdf= new SimpleDateFormat("yyyy-MM-dd");
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		CheckVersionHandler = new CheckVersionHandler();
		login2dal = new Login2DAL();
		asyncLogin = new AsyncLogin();
		deviceDAL = new DeviceDAL();
		asyncGetDeviceList = new AsyncGetDeviceList();
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);
		// One spinner is shared by every login attempt. Cancelling it with back cancels the
		// current AsyncLogin, and a cancelled AsyncTask skips onPostExecute, so no navigation
		// happens.
		mProgressDialogSend = new ProgressDialog(LoginActivity.this);
		mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_logining));
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				asyncLogin.cancel(true);
			}
		});

		loginBackground = (LinearLayout) findViewById(R.id.loginbackground);
		loginBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the background hides the soft keyboard for the focused field.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		registrationTextView = (TextView) findViewById(R.id.Registration);
		registrationTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				intent = new Intent();
				intent.setClass(LoginActivity.this, RegistrationActivity.class);
				// The registration result comes back through onActivityResult, which fills both
				// fields.
				startActivityForResult(intent, 0);
			}
		});
		autoText = (TextView) findViewById(R.id.autologin_text);
		// The text and the image share the same toggle, so a tap on either flips isAuto and swaps
		// between the login_gou and login_kong backgrounds.
		autoText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				} else {
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;
				}
			}
		});
		loginAuto = (ImageView) findViewById(R.id.login_autologin_imageview);
		loginAuto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				} else {
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;
				}
			}
		});
		rememberText = (TextView) findViewById(R.id.remember_text);
		// Same toggle as the auto-login pair, applied to isChecked.
		rememberText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;
				} else {
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;
				}
			}
		});

		loginRemember = (ImageView) findViewById(R.id.login_remember_imageview);
		loginRemember.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;
				} else {
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;
				}

			}
		});
		Test_Account = (TextView) findViewById(R.id.Test_Account);
		// Logs in with fixed built-in credentials, without touching the input fields or the saved
		// preferences.
		Test_Account.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				accountStr = 	"guest";	
				passwordStr = 	"123456";			
				mProgressDialogSend.show();
				// An AsyncTask instance can execute only once, so each attempt creates a new one.
				asyncLogin = new AsyncLogin();
				asyncLogin.execute(0);
			}
		});
		// Must run after loginRemember and loginAuto are assigned, because it may set their
		// backgrounds.
		LoadUserData(loginType);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				try {
					// With no connection, the click returns without any feedback from this code.
					if(Check.isConnecting(LoginActivity.this)==false){
						return;
					}
					// Values are trimmed, so input made only of spaces counts as empty.
					accountStr = account.getText().toString().trim();
					passwordStr = password.getText().toString().trim();

					if (accountStr.equals("") || passwordStr.equals("")) {
						Toast.makeText(LoginActivity.this,R.string.warming_account_password_null,
										Toast.LENGTH_SHORT).show();
					} else {
						// Preferences are written before the login runs, so the choices are kept
						// even when the login fails.
						sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						if (isChecked == true) {// 选中了记住密码
							if (loginType == 0) {

								sp.edit().putString("userAccount", accountStr)
										.putString("userPassword_Account",
												passwordStr)
										.putBoolean("isSave", isChecked)
										.putBoolean("isAuto", isAuto).commit();
							}

						} else {// 没有选中，输入框变成空
							if (loginType == 0) {
								// Unchecking remember blanks the stored account and password but
								// still records both flags, so isAuto can be stored true while
								// isSave is false. LoadUserData only acts on isAuto when isSave is
								// true.
								sp.edit().putString("userAccount", "")
										.putString("userPassword_Account", "")
										.putBoolean("isSave", isChecked)
										.putBoolean("isAuto", isAuto).putInt("loginType", 0).commit();
							}
						}
						mProgressDialogSend.show();
						asyncLogin = new AsyncLogin();
						asyncLogin.execute(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Always restores the saved account, and restores the password only when isSave is true. If
	 * isAuto is also stored true, it starts a login at once with the restored values.
	 */
	private void LoadUserData(int LoginType) {
		if (LoginType == 0) {
			try {
				sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				sp.getString("url", "");
				String userAccount = sp.getString("userAccount", "");

				account.setText(userAccount);
				if (sp.getBoolean("isSave", false) == true) {
					String userPassword_Account = sp.getString(
							"userPassword_Account", "");

					// Both values empty means nothing was saved, so the remember box keeps its
					// default.
					if ("".equals(userAccount) && "".equals(userPassword_Account)) {
					} else {
						password.setText(userPassword_Account);
						loginRemember
								.setBackgroundResource(R.drawable.login_gou);
						isChecked = true;
					}
					if (sp.getBoolean("isAuto", false) == true) {
						loginAuto.setBackgroundResource(R.drawable.login_gou);
						isAuto = true;
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend.show();
						asyncLogin = new AsyncLogin();
						asyncLogin.execute(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Ignores requestCode: any RESULT_OK fills the fields from the UserName and Password extras,
	 * which data must carry.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			account.setText(data.getExtras().getString("UserName"));
			password.setText(data.getExtras().getString("Password"));
		}
	}

	/**
	 * Shows a checking dialog that cannot be cancelled and hands the check to the pool. The dialog
	 * is later dismissed by CheckVersionThread or CheckVersionHandler.
	 */
	public void version() {
		mProgressDialogCheck = new ProgressDialog(LoginActivity.this);
		mProgressDialogCheck.setMessage((String) res.getText(R.string.app_dialog_checking));
		mProgressDialogCheck.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogCheck.setCancelable(false);
		try {
			versionNumber = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// versionNumber stays null if the package lookup threw, and it is then logged as the text
		// null.
		Log.i("versionNumber", versionNumber + "");
		mProgressDialogCheck.show();
		executorService.submit(new CheckVersionThread());

	}

	// 获取当前版本号
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	private void deleteApk() {
		try {
			File apkfile = new File(saveFileName);
			if (apkfile.exists() && apkfile.isFile()) {
				apkfile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * On the first run (firstInt unset) it records today and checks for an update. On later runs
	 * it moves today back by passDay days and compares the result with the stored today entry. For
	 * example, day 100 of the year becomes day 93; a match runs the check, and any other value
	 * logs in directly. Calendar is lenient by default, so on day 3 the target of -4 rolls back
	 * into the previous year.
	 */
	private void updateNewVersion() {		
		if(globalvariablesp.getBoolean("firstInt", true)){			
			date = new Date();						
			oldDay=sdf.format(date);			
			// Two separate commits are made; the second marks the first run as done.
			globalvariablesp.edit().putString("oldDay", oldDay).commit();
			globalvariablesp.edit().putBoolean("firstInt", false).commit();
			version();
		}else{			
			date = new Date();			
			oldDay=globalvariablesp.getString("today", "-1");
			calendar =  Calendar.getInstance();
			calendar.setTime(date);
			int day = calendar.get(Calendar.DAY_OF_YEAR);  
			calendar.set(Calendar.DAY_OF_YEAR, day-passDay); 
			newDay = sdf.format(calendar.getTime());
			if(oldDay.equals(newDay)){						
				globalvariablesp.edit().putString("oldDay", newDay).commit();
				version();					
			}else{
				mProgressDialogSend.show();
				asyncLogin = new AsyncLogin();
				asyncLogin.execute(0);
			}			
		}
		
		Log.v("update___________", "old="+oldDay+"  newday"+newDay);
		
	}

	/**
	 * Runs on a pool thread. Looper.prepare gives this thread a message queue, so code run here
	 * that needs a Looper can work, and Looper.loop then keeps the thread processing that queue.
	 */
	class CheckVersionThread implements Runnable {
		public void run() {
			Looper.prepare();
			try {
				UpdateManager um = new UpdateManager(context);
				boolean isUpdate = um.checkUpdate(versionNumber);
				if (isUpdate) {// 有新版本
					// A newer version is only signalled to the UI thread; the handler then deletes
					// the old package and closes the dialog.
					Message msg = CheckVersionHandler.obtainMessage();
					CheckVersionHandler.sendMessage(msg);
				} else {// 无新版本
					mProgressDialogCheck.dismiss();
					mProgressDialogSend.show();
					asyncLogin = new AsyncLogin();
					asyncLogin.execute(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, the checking dialog closes and no login is started.
				mProgressDialogCheck.dismiss();
			}
			Looper.loop();
		}
	}

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when the message is
	 * sent from the pool thread.
	 */
	class CheckVersionHandler extends Handler {
		public void handleMessage(Message msg) {
			deleteApk();
			mProgressDialogCheck.dismiss();
		}
	}

	class AsyncLogin extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {
			int type = 0;
			login2dal = new Login2DAL();
			login2dal.getLoginData(LoginActivity.this, accountStr, passwordStr,
					loginType);
			// A state of 0 is handled as success and 100 as a timeout; any other code is turned
			// into text by CaseData.
			type = login2dal.returnState();
			return type;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) { // Login Successful 成功
			
				// Only the entries matching the login type are written; entries left by an earlier
				// login of the other type stay in the preferences.
				int LoginType = login2dal.returnLoginType();
				if (LoginType == 0) {// 用户登录
					userInfo = login2dal.returnUserModel();
								globalvariablesp
										.edit()
										.putInt("UserID", userInfo.userID)
										.putInt("LoginType", LoginType)
										.putString("TimeZone",userInfo.timeZone)
										.putString("Password",passwordStr).commit();				

				} else if (LoginType == 1) {// IMEI 登录
					deviceInfo = new DeviceInfoModel();
					deviceInfo = login2dal.returnDeviceModel();
					globalvariablesp
							.edit()
							.putInt("DeviceID", deviceInfo.deviceID)
							.putInt("LoginType", LoginType)
							.putString("TimeZone",deviceInfo.timeZone)
							.putString("DeviceName", deviceInfo.deviceName)
							.putString("Password", passwordStr)
							.putString("Imei", accountStr).commit();

				}

				// Set after the type-specific entries, so one flag marks that a login has
				// completed.
				globalvariablesp.edit().putBoolean("LoginSuccess", true)
						.commit();
				asyncGetDeviceList = new AsyncGetDeviceList();
				// Runs on its own cached pool, independently of this activity finishing a few
				// steps later; its result only updates preferences.
				asyncGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), 0);
				intent = new Intent();
				intent.setClass(LoginActivity.this, TrackingActivity.class);
				startActivity(intent);
				finish();
				
			} else if (result == 100) {
				Toast.makeText(LoginActivity.this,R.string.Networkconnectiontimedout, Toast.LENGTH_SHORT).show();
			} else {
				caseState = new CaseData();
				toastStr = caseState.returnStr(LoginActivity.this, "state", result);
				Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_SHORT).show();
			}
			// Dismissed in every branch, after navigation on success.
			mProgressDialogSend.dismiss();
		}
	}

	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {
			int type = 0;
			deviceDAL = new DeviceDAL();
			// Picks UserID or DeviceID according to the LoginType just stored by AsyncLogin; a
			// missing key falls back to 0.
			if(globalvariablesp.getInt("LoginType", 0)==0){
				deviceDAL.getDeviceData(LoginActivity.this,globalvariablesp.getInt("UserID", 0),globalvariablesp.getInt("LoginType", 0),true);
			}else{
				deviceDAL.getDeviceData(LoginActivity.this,globalvariablesp.getInt("DeviceID", 0),globalvariablesp.getInt("LoginType", 0),true);
			}			
			type = deviceDAL.returnState();
			return type;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
				// Parses the DeviceListString entry from the global preferences and stores the
				// first device's fields as the current device, overwriting the DeviceID written at
				// login.
				list = resolveData.returnDeviceList(globalvariablesp.getString(		                       
								"DeviceListString", ""));
				globalvariablesp
						.edit()
						.putInt("DeviceID", list.get(0).id)
						.putString("DeviceName", list.get(0).name)
						.putString("DeviceType",list.get(0).type)
						.putInt("DeviceStatus", list.get(0).status)
						.putInt("IsShowAcc",list.get(0).isShowAcc)
						.putInt("IsCarDevice",list.get(0).isCarDevice).commit();		
					
			}
		}
	}
}
