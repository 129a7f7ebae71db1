/*
 * Shows one tracking device's details and lets the user edit and save some of them. On create it
 * reads the device id and time zone from the "globalvariable" preferences, builds one modal
 * spinner dialog and wires the title buttons. Each resume and each refresh tap starts a new
 * AsyncGetDeviceDetail, which fetches through DeviceDetailDAL off the main thread and then fills
 * the fields or shows a state message. Tapping changeText runs AsyncModifyDeviceDetail, which
 * sends the trimmed field values with the device id and reports the result code by toast. Both
 * tasks close the same dialog when they finish.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ModifyDeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

/**
 * 设备信息页面
 */
public class DeviceDetailActivity extends Activity 
{
	/**控件*/
	private TextView deviceIMEITxt, deviceValidityTxt, deviceTypeTxt, changeText, deviceDetailTittle;
	/**
	 * These editable fields are the values sent on save; setValue overwrites them on every fetch,
	 * so unsaved edits are replaced on refresh or resume.
	 */
	private EditText deviceNameEdit, deviceCarNumTxt, devicePhoneEdit, deviceUserNameEdit, deviceCellPhoneEdit;
	private ImageView backButton, refreshButton;
	/**
	 * Rows hidden together for devices that are not car devices.
	 */
	private TableRow tableRow4, tableRow41, tableRow7, tableRow71, tableRow8;
	
	/**变量*/
	private int deviceIdInt;
	/**
	 * timeZoneStr is passed unchanged to every detail fetch.
	 */
	private String toastStr, timeZoneStr;
	private SharedPreferences globalvariablesp;
    private Resources res;
    private CaseData caseData;
	/**
	 * The task fields are replaced by new instances before each run, because an AsyncTask instance
	 * can execute only once; onPause and the dialog's cancel listener act on whichever instance
	 * the field holds.
	 */
	private AsyncGetDeviceDetail asyncGetDeviceDetail;
	private AsyncModifyDeviceDetail asyncModifyDeviceDetail;
	private DeviceDetailDAL deviceDetailDAL;
	private ModifyDeviceDetailDAL modifyDeviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	
	/**弹出框讲设置无法点击外部弹出框消失的类设置*/
	private ProgressDialog mProgressDialogDownload;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		setContentView(R.layout.devicedetailview);
		
        res = getResources();
        
        caseData = new CaseData();
        
        /**获取当前设备ID */
		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		// A missing DeviceID key gives -1, which is passed to both DALs as it is.
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		
		// Creating the tasks here means onPause and the cancel listener always have a non-null
		// instance to call cancel on.
		asyncGetDeviceDetail = new AsyncGetDeviceDetail();
		asyncModifyDeviceDetail = new AsyncModifyDeviceDetail();
		deviceDetailDAL = new DeviceDetailDAL();
		modifyDeviceDetailDAL = new ModifyDeviceDetailDAL();
		deviceDetailModel = new DeviceDetailModel();
        
	    // One dialog is shared by both tasks; setCancelable(false) stops the back key from closing
	    // it, so it closes when a task's onPostExecute dismisses it.
	    mProgressDialogDownload = new ProgressDialog(this);
	    mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
	    mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialogDownload.setCancelable(false);
	    mProgressDialogDownload.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetDeviceDetail.cancel(true);
				asyncModifyDeviceDetail.cancel(true);
			}
		});
	    
        // init runs last because it reads res and globalvariablesp, which are set above.
        init();
        
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		deviceNameEdit = (EditText)this.findViewById(R.id.devicedetail_devicename_content);
		deviceIMEITxt = (TextView)this.findViewById(R.id.devicedetail_deviceimei_content);
		deviceValidityTxt = (TextView)this.findViewById(R.id.devicedetail_validity_content);
		deviceCarNumTxt = (EditText)this.findViewById(R.id.devicedetail_carnumber_content);
		deviceTypeTxt = (TextView)this.findViewById(R.id.devicedetail_devicetype_content);
		devicePhoneEdit = (EditText)this.findViewById(R.id.devicedetail_devicephone_content);
		deviceUserNameEdit = (EditText)this.findViewById(R.id.devicedetail_username_content);
		deviceCellPhoneEdit = (EditText)this.findViewById(R.id.devicedetail_cellphone_content);
		
		tableRow4 = (TableRow)this.findViewById(R.id.tableRow4);
		tableRow41 = (TableRow)this.findViewById(R.id.tableRow41);
		tableRow7 = (TableRow)this.findViewById(R.id.tableRow7);
		tableRow71 = (TableRow)this.findViewById(R.id.tableRow71);
		tableRow8 = (TableRow)this.findViewById(R.id.tableRow8);
		
		/**手机设备不显示车牌号*/    	
    	if(globalvariablesp.getInt("IsCarDevice", -1) == 0)
    	{
    		// Rows are hidden only when IsCarDevice is stored as 0; a missing key reads -1 and
    		// leaves them shown.
    		tableRow4.setVisibility(View.GONE);
    		tableRow41.setVisibility(View.GONE);
    		tableRow7.setVisibility(View.GONE);
    		tableRow71.setVisibility(View.GONE);
    		tableRow8.setVisibility(View.GONE);
    	}
		
		changeText = (TextView)this.findViewById(R.id.changeText);
		changeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is made on each tap because the previous instance has already
				// executed.
				asyncModifyDeviceDetail = new AsyncModifyDeviceDetail();
				asyncModifyDeviceDetail.execute(0);
				mProgressDialogDownload.show();
			}
		});
		
		deviceDetailTittle = (TextView)this.findViewById(R.id.main_title_textview_center);
		deviceDetailTittle.setText(res.getString(R.string.app_devicesdetail));
		deviceDetailTittle.setVisibility(View.VISIBLE);
		
		backButton = (ImageView)this.findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.backbaijiantou);
		backButton.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceDetailActivity.this.finish();
			}
		});
		
		refreshButton = (ImageView)this.findViewById(R.id.main_title_button_right);
		refreshButton.setImageResource(R.drawable.title_refresh);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The refresh fetch uses the same new-instance pattern as onResume.
				asyncGetDeviceDetail = new AsyncGetDeviceDetail();
				asyncGetDeviceDetail.execute(0);
				mProgressDialogDownload.show();
			}
		});
	}
	
	/**
	 * 数据赋值到控件
	 */
	private void setValue(DeviceDetailModel model)
	{
		// IMEI, validity and type go into read-only TextViews; the rest go into the fields the
		// save task reads back.
		deviceNameEdit.setText(model.name);
		deviceIMEITxt.setText(model.sn);
		deviceValidityTxt.setText(model.hireExpireTime);
		deviceCarNumTxt.setText(model.carNum);
		deviceTypeTxt.setText(model.type);
		devicePhoneEdit.setText(model.phone);
		deviceUserNameEdit.setText(model.userName);
		deviceCellPhoneEdit.setText(model.cellPhone);
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first fetch happens here when the screen
		// opens and again on each return to it.
		asyncGetDeviceDetail = new AsyncGetDeviceDetail();
		asyncGetDeviceDetail.execute(0);
		mProgressDialogDownload.show();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Only the fetch task is cancelled when leaving; a running save task is left to finish.
		asyncGetDeviceDetail.cancel(true);
		super.onPause();
	}
	
	/**
	 * 获取设备详细信息异步类
	 */
	class AsyncGetDeviceDetail extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... arg0) {
			
			// A fresh DAL is built per run; its state and model are read only after
			// getDeviceDetailData returns.
			deviceDetailDAL = new DeviceDetailDAL();
			deviceDetailDAL.getDeviceDetailData(DeviceDetailActivity.this, deviceIdInt, timeZoneStr);
			
			return deviceDetailDAL.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// State 0 means success and the DAL's model is shown; any other code is turned into
			// text by caseData.returnStr with the "state" key, for example result 5 becomes
			// returnStr(this, "state", 5).
			if ( result == 0)
			{
				deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
				setValue(deviceDetailModel);
			}
			else 
			{
				toastStr = caseData.returnStr(DeviceDetailActivity.this,"state", result);
				Toast.makeText(DeviceDetailActivity.this, toastStr, Toast.LENGTH_LONG).show();
			}
			mProgressDialogDownload.dismiss();
		}
	}
	
	/**
	 * 修改设备信息异步类
	 */
	class AsyncModifyDeviceDetail extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... arg0) {
			
			// Each value is trimmed before sending, so " A123 " is sent as "A123".
			modifyDeviceDetailDAL = new ModifyDeviceDetailDAL();
			modifyDeviceDetailDAL.getModifyDeviceDetailData(DeviceDetailActivity.this, deviceIdInt,
					deviceNameEdit.getText().toString().trim(),
					devicePhoneEdit.getText().toString().trim(),
					deviceUserNameEdit.getText().toString().trim(),
					deviceCellPhoneEdit.getText().toString().trim(),
					deviceCarNumTxt.getText().toString().trim());
			
			return modifyDeviceDetailDAL.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// Code 3001 is success; the trimmed name is also stored under DeviceName in the shared
			// preferences, so code reading that key gets the new name.
			if ( result == 3001)
			{
				Toast.makeText(DeviceDetailActivity.this, "设备信息修改成功！", Toast.LENGTH_SHORT).show();
				globalvariablesp.edit().putString("DeviceName", 
						deviceNameEdit.getText().toString().trim()).commit();
			}
			else if( result == 2001)
			{
				// Code 2001 is a reported failure.
				Toast.makeText(DeviceDetailActivity.this, "设备信息修改失败！", Toast.LENGTH_SHORT).show();
			}
			else if ( result == 2002) 
			{
				// Code 2002 means the server has no such device.
				Toast.makeText(DeviceDetailActivity.this, "设备不存在！", Toast.LENGTH_SHORT).show();
			}
			else if(result == 2002)
			{
				Toast.makeText(DeviceDetailActivity.this, "设备不存在！", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				// Any code not matched above shows the same failure message as 2001.
				Toast.makeText(DeviceDetailActivity.this, "设备信息修改失败！", Toast.LENGTH_SHORT).show();
				
			}
			// The dialog is dismissed after every outcome of the save.
			mProgressDialogDownload.dismiss();
		}
	}
	
}
