/*
 * Lets the user change a device's binding and settings and sends them to the server: IMEI and
 * device phone, SOS numbers, family numbers, a white list that grows row by row, ring mode and a
 * timed-location interval. Intent extras read in initData and the deviceType branches in
 * bindDataToView decide which sections show and whether WanQinApi or JiMiApi builds the request
 * URLs. A press of the right toolbar action first collects the white-list rows and posts the
 * binding. It then sends one request per setting whose URL differs from the last one that came
 * back as success. Every callback checks the press counter, so only responses to the latest press
 * count, and once all requests of that press succeed the values are saved as JSON in shared
 * preferences.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.JiMiApi;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ReadXML;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.WanQinApi;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetActivity extends ImageAndTextBaseActivity{
	
	private String id;
	private Intent dataIntent;
	private StudentBean studentBean;
	private EditText imei_ed,device_num;
	private String IMEI;
	/**
	 * Picks the device family: 1 hides the A1/A3 section, 2 relabels fields and caps the white
	 * list at 5, and 4 switches to the WanQin URLs with four family slots and no SOS or location
	 * section; any other value gets the JiMi defaults.
	 */
	private int deviceType;
	private View A1_A3_layout;
	private String appUrl_ios;
	private String appPackage;
	private SeekBar seekBar;
	private TextView seekBar_num;
	/**
	 * Location interval in minutes from the seek bar, always one of 0, 3, 5, 10, 15, 30, 60 or
	 * 120; 0 is shown as closed.
	 */
	private int num=0;
	private EditText hc_sos1,hc_sos2,hc_sos3;
	private EditText hc_qin_name1,hc_qin_name2,hc_qin_name3,qin_name4;
	private EditText hc_qin_phone1,hc_qin_phone2,hc_qin_phone3,qin_phone4;
	private Button hc_white_name_add;
	/**
	 * Cap on added white-list rows; 15 matches the size of whiteName and whiteNumber, and
	 * deviceType 2 lowers it to 5.
	 */
	private int maxWhiteCount = 15;
	public static String showSOS = "";
	public static String showWhite = "";
	public static String showFamily = "";
	/**
	 * Successful responses counted for the current press; when it reaches taskNumber the success
	 * toast shows and the values are saved locally.
	 */
	private int finishFlag = 0;
	/**
	 * Incremented on each press and captured by every request; a callback holding a different
	 * value belongs to an older press and changes nothing.
	 */
	private int postNumber = 0;
	/**
	 * Requests issued for the current press, the binding post included; settings whose URL is
	 * unchanged are not counted.
	 */
	private int taskNumber = 0;
	/**
	 * White-list rows inflated so far; it only grows, and packageSubmitData reads exactly this
	 * many rows.
	 */
	private int current_wn_count;
	/**
	 * Slots past current_wn_count start as null, which the URL and JSON builders turn into text
	 * and then strip with replace("null", "").
	 */
	private String[] whiteName = new String[15];
	private String[] whiteNumber = new String[15];
	private boolean successFlag = true; // 用于控制多次设置提示
	private String newSOSUrl = "";
	private String newWhiteUrl = "";
	private String newFamilyUrl = "";
	private String newRingModeUrl = "";
	private String newTimeLocationUrl = "";
	/**
	 * Static, so they outlive this activity within the process; each holds the last URL whose
	 * response counted as success, and a newly built URL equal to it is not sent again.
	 */
	public static String oldSOSUrl = "";
	public static String oldWhiteUrl = "";
	public static String oldFamilyUrl = "";
	public static String oldRingModeUrl = "";
	public static String oldTimeLocationUrl = "";
	private SharedPreferences sharedPreferences;
	private String deviceID = "";
	private String localPackageString = "";
	/**
	 * Key for the saved settings JSON, the intent id followed by the intent IMEI, so editing the
	 * IMEI field does not change it.
	 */
	private String loacalIdToken = "";
	private int alarm = 0;// 默认是铃声

	@Override
	public int getLayoutID() {
		return R.layout.activity_device_setting_acitvity;
	}

	@Override
	public void initData() {
		dataIntent = getIntent();
		id = dataIntent.getStringExtra(Globals.IntentKey.ID);
		deviceType = dataIntent.getIntExtra("devicetype", 0);
		appUrl_ios = dataIntent.getStringExtra("appurl_ios");
		appPackage = dataIntent.getStringExtra("apppackage");
		IMEI = dataIntent.getStringExtra("imei");
		studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
		// Saved settings for each device go into this file under loacalIdToken.
		sharedPreferences = getSharedPreferences("loacalimei", Context.MODE_PRIVATE);
		sharedPreferencesDeviceID = getSharedPreferences("deviceID", Context.MODE_PRIVATE);
		loacalIdToken = id+IMEI;
	}

	@Override
	public void initToolBar() {
	}

	@Override
	public void initView() {
		imei_ed = (EditText) findViewById(R.id.imei_ed);
		device_num = (EditText) findViewById(R.id.device_num);
		hc_sos1 = (EditText) findViewById(R.id.hc_sos1);
		hc_sos2 = (EditText) findViewById(R.id.hc_sos2);
		hc_sos3 = (EditText) findViewById(R.id.hc_sos3);

		hc_qin_name1 = (EditText) findViewById(R.id.hc_qin_name1);
		hc_qin_name2 = (EditText) findViewById(R.id.hc_qin_name2);
		hc_qin_name3 = (EditText) findViewById(R.id.hc_qin_name3);
		
		hc_qin_phone1 = (EditText) findViewById(R.id.hc_qin_phone1);
		hc_qin_phone2 = (EditText) findViewById(R.id.hc_qin_phone2);
		hc_qin_phone3 = (EditText) findViewById(R.id.hc_qin_phone3);
		hc_white_name_add = (Button) findViewById(R.id.hc_white_name_add);
		A1_A3_layout = findViewById(R.id.device_setting_A1_A3_Linear);
		seekBar = (SeekBar) findViewById(R.id.hc_switch);
		// Progress runs from 0 to 160; onStopTrackingTouch snaps it to multiples of 20 from 0 to
		// 140.
		seekBar.setMax(160);
		seekBar_num = (TextView) findViewById(R.id.hc_switch_num);

	}

	@Override
	public void bindDataToView() {
		// Any exception, such as a missing studentBean, skips the remaining layout changes instead
		// of crashing the screen.
		try {
			imei_ed.setText(IMEI);
			device_num.setText(studentBean.getDevicetel());
			// A non-empty iOS app URL also hides the A1/A3 section, and onRightAction then sends
			// only the binding request.
			if (!TextUtils.isEmpty(appUrl_ios)) {
				A1_A3_layout.setVisibility(View.GONE);
			}
			if (1 == deviceType) {
				A1_A3_layout.setVisibility(View.GONE);// 根据实际情况 显示或者隐藏
			}
			if (2 == deviceType) {
				TextView title5 = (TextView) findViewById(R.id.textView5);
				title5.setText("监听号");
				findViewById(R.id.TableRow07).setVisibility(View.GONE);
				findViewById(R.id.TableRow08).setVisibility(View.GONE);
				TextView title2 = (TextView) findViewById(R.id.textView2);
				title2.setText("设备S/N");
				maxWhiteCount = 5;
			}
			// Only this branch binds the fourth family fields, and only code paths for deviceType
			// 4 read them.
			if (4 == deviceType) {
				findViewById(R.id.soslinear).setVisibility(View.GONE);
				findViewById(R.id.addtion_qin).setVisibility(View.VISIBLE);
				findViewById(R.id.locationlinear).setVisibility(View.GONE);
				qin_phone4 = (EditText) findViewById(R.id.hc_qin_phone4);
				qin_name4 = (EditText) findViewById(R.id.hc_qin_name4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initListener() {
		seekBar.setOnSeekBarChangeListener(seekbarlistener);
	}

	@Override
	public void onLeftAction(View v) {
		finish();
	}

	@Override
	public void onRightAction(View v) {		
		try {
			// Must run first so whiteName and whiteNumber hold the current rows before
			// submitWhiteNumber builds its URL.
			packageSubmitData();
			// Counters start over for a new press: postNumber changes so callbacks still pending
			// from an earlier press stop counting, and successFlag reopens so a failure toast can
			// show once again.
			taskNumber = 0;
			postNumber++;
			finishFlag = 0;
			successFlag = true;
			// The binding post is sent on every press and counts as one task.
			submitDataBind();
			if (TextUtils.isEmpty(appUrl_ios)) {
				if (4 == deviceType) {
					submitFamilyNumber();
					submitWhiteNumber();
				} else {
					submitSOS();
					submitFamilyNumber();
					submitWhiteNumber();
					// Ring mode goes out only when its section is shown, which excludes deviceType
					// 1 and devices with an iOS URL.
					if (A1_A3_layout.getVisibility() == View.VISIBLE) {
						submitRingMode();
					}
					submitTimeLocation();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void submitRingMode() {
		// alarm is the dialog index: 0 ring, 1 vibrate, 2 both.
		newRingModeUrl = JiMiApi.setRingMode(imei_ed.getText().toString().trim(),
				alarm);
		// Skipped when identical to the last accepted URL, so an unchanged setting neither reaches
		// the server nor adds to taskNumber; the other submit methods follow the same rule.
		if (!newRingModeUrl.equals(oldRingModeUrl)) {
			taskNumber++;
			postJiMiDeviceSettingTask("RINGMODE",
					newRingModeUrl, postNumber);
		}
	}

	private void submitTimeLocation() {
		newTimeLocationUrl = JiMiApi.setTimeLocation(imei_ed.getText()
				.toString().trim(), num);
		if (!newTimeLocationUrl.equals(oldTimeLocationUrl)) {
			taskNumber++;
			postJiMiDeviceSettingTask("TIMELOCATION",
					newTimeLocationUrl, postNumber);
		}
	}

	private void submitSOS() {
		newSOSUrl = JiMiApi.setJiMiSOS(
				imei_ed.getText().toString().trim(), hc_sos1.getText()
				.toString(), hc_sos2.getText().toString(), hc_sos3
				.getText().toString());
		if (!newSOSUrl.equals(oldSOSUrl)) {
			taskNumber++;
			postJiMiDeviceSettingTask("SOS", newSOSUrl,postNumber);
		}
	}

	private void submitWhiteNumber() {
		// deviceType 4 addresses the device by deviceID through WanQinApi, and the others by the
		// IMEI field through JiMiApi; both pass all 15 slots.
		if (4 == deviceType) {
			newWhiteUrl = WanQinApi.setWanQinWhite(deviceID, whiteName[0], whiteNumber[0], whiteName[1], whiteNumber[1]
																, whiteName[2], whiteNumber[2], whiteName[3], whiteNumber[3], whiteName[4], whiteNumber[4]
																, whiteName[5], whiteNumber[5], whiteName[6], whiteNumber[6], whiteName[7], whiteNumber[7]
																, whiteName[8], whiteNumber[8], whiteName[9], whiteNumber[9], whiteName[10], whiteNumber[10]
																, whiteName[11], whiteNumber[11], whiteName[12], whiteNumber[12], whiteName[13], whiteNumber[13]
																, whiteName[14], whiteNumber[14]);
			// Unfilled slots arrive as the text null and are removed, and for WanQin spaces are
			// dropped too; the stripped URL is both sent and stored, so the next press compares
			// like with like.
			newWhiteUrl = newWhiteUrl.replace("null", "");
			newWhiteUrl = newWhiteUrl.replace(" ", "");
			if (!newWhiteUrl.equals(oldWhiteUrl)) {
				taskNumber++;
				postWanQinDeviceSettingTask("WHITE", newWhiteUrl,
						postNumber);
			}
		}else {
			newWhiteUrl = JiMiApi.setWhiteNumber(imei_ed.getText().toString().trim(), whiteName[0], whiteNumber[0], whiteName[1], whiteNumber[1]
																, whiteName[2], whiteNumber[2], whiteName[3], whiteNumber[3], whiteName[4], whiteNumber[4]
																, whiteName[5], whiteNumber[5], whiteName[6], whiteNumber[6], whiteName[7], whiteNumber[7]
																, whiteName[8], whiteNumber[8], whiteName[9], whiteNumber[9], whiteName[10], whiteNumber[10]
																, whiteName[11], whiteNumber[11], whiteName[12], whiteNumber[12], whiteName[13], whiteNumber[13]
																, whiteName[14], whiteNumber[14]);
			newWhiteUrl = newWhiteUrl.replace("null", "");
			if (!newWhiteUrl.equals(oldWhiteUrl)) {
				taskNumber++;
				postJiMiDeviceSettingTask("WHITE", newWhiteUrl,
						postNumber);
			}
		}
		
		
	}

	/**
	 * 亲情号码
	 */
	private void submitFamilyNumber() {
		if (4 == deviceType) {
			// WanQin takes four contacts, including the fourth slot bound only for deviceType 4,
			// and the spaces are then removed from the URL.
			newFamilyUrl = WanQinApi.setWanQinSEEFNQuery(deviceID, hc_qin_name1.getText().toString(), hc_qin_phone1.getText().toString().trim()
						, hc_qin_name2.getText().toString(), hc_qin_phone2.getText().toString().trim()
						, hc_qin_name3.getText().toString(), hc_qin_phone3.getText().toString().trim()
						, qin_name4.getText().toString(), qin_phone4.getText().toString().trim());
			newFamilyUrl = newFamilyUrl.replace(" ", "");
			if (!newFamilyUrl.equals(oldFamilyUrl)) {
				taskNumber++;
				postWanQinDeviceSettingTask("FAMILY", newFamilyUrl,postNumber);
			}
		} else {
			newFamilyUrl = JiMiApi.setJiMiFamilyNumber(imei_ed.getText().toString().trim(), hc_qin_name1.getText().toString(), hc_qin_phone1.getText()
					.toString().trim(), hc_qin_name2.getText().toString(), hc_qin_phone2.getText().toString().trim()
					, hc_qin_name3.getText().toString(), hc_qin_phone3.getText().toString().trim());
			if (!newFamilyUrl.equals(oldFamilyUrl)) {
				taskNumber++;
				postJiMiDeviceSettingTask("FAMILY", newFamilyUrl,
						postNumber);
			}
		}
	}

	/**
	 * Sends one JiMi setting URL and feeds the outcome into the shared press counters; switchType
	 * picks which static old URL to update, and the postNumber parameter is the press this request
	 * belongs to and hides the field of that name.
	 */
	private void postJiMiDeviceSettingTask(final String switchType,
			final String finalUrl, final int postNumber) {
		OKHttpUtils.getInstance().doGetOnMain(finalUrl, false,
				new BaseCallBack<String>() {

					@Override
					public void onSuccess(Call call, String response) {

						String stateString = "";
						try {
							// The body is XML wrapping a JSON object; state 100 counts as success,
							// 1001 as offline, and any other state leaves stateString empty, so it
							// is neither counted nor reported.
							String result = ReadXML.getXMLResult(response);
							JSONObject jObject = new JSONObject(result);
							int state = jObject.getInt("state");
							if (100 == state) {
								stateString = "success";
								// 记录已成功提交的地址，避免重复提交
								switch (switchType) {
								case "SOS":
									// The URL is recorded only here, so a setting that failed or
									// found the device offline is sent again on the next press.
									oldSOSUrl = finalUrl;
									break;
								case "FAMILY":
									oldFamilyUrl = finalUrl;
									break;
								case "WHITE":
									oldWhiteUrl = finalUrl;
									break;
								case "TIMELOCATION":
									oldTimeLocationUrl = finalUrl;
									break;
								case "RINGMODE":
									oldRingModeUrl = finalUrl;
									break;
								default:
									break;
								}
							} else {
								if (1001 == state) {
									stateString = "noline";
								}
								// The return still runs the finally block, which reports offline
								// for state 1001.
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The press suffix is the same on both sides, so each test below
							// reduces to comparing stateString; press 3 with success gives
							// success3.
							String key = stateString + postNumber;
							// Once a failure is shown successFlag stays false, so later responses
							// to the same press show nothing more.
							if (successFlag && postNumber == DeviceSetActivity.this.postNumber) {
								if (key.equals("fail"
										+ postNumber)) {
									successFlag = false;
									Toast.makeText(mContext, "设置失败",
											Toast.LENGTH_LONG).show();
								} else if (key.equals("success"
										+ postNumber)) {
									// With the bind post plus changed SOS and family URLs,
									// taskNumber is 3, and the third success shows the toast and
									// saves the fields locally.
									finishFlag++;
									if (finishFlag == taskNumber) {
										Toast.makeText(mContext, "设置成功",
												Toast.LENGTH_LONG).show();
										if (4 == deviceType) {
											setWanQinLocalJson();
										}else {
											setLocalJson();
										}
									}
								} else if (key.equals("noline"
										+ postNumber)) {
									successFlag = false;
									ToastUtil.toastString("设置失败,设备不在线");
								} else if (key.equals("nores"
										+ postNumber)) {
								}
							}
						}
					}

					@Override
					public void onFailure(Call call, Exception e) {
						reportSettingFailure(postNumber);
					}

					@Override
					public void onError(Call call, Response response) {
						reportSettingFailure(postNumber);
					}
				});
	}

	/**
	 * Same flow as postJiMiDeviceSettingTask, but the WanQin XML result is a bare number instead
	 * of JSON, and only the WHITE and FAMILY URLs are recorded.
	 */
	private void postWanQinDeviceSettingTask(final String switchType, final String finalUrl
			, final int postNumber) {
		OKHttpUtils.getInstance().doGetOnMain(finalUrl, false,new BaseCallBack<String>() {

					@Override
					public void onSuccess(Call call, String response) {
						String stateString = "";
						try {
							String result = ReadXML.getXMLResult(response);
							try {
								int stateCode = Integer.valueOf(result);
								if (1001 == stateCode || 1002 == stateCode
										|| 2001 == stateCode || 2002 == stateCode) {
									// These codes are treated as failures, and the finally block
									// shows the failure message. A non-numeric result leaves
									// stateString empty through the catch, so it is neither
									// counted nor reported.
									stateString = "fail";
									return;
								} else{
									switch (switchType) {
									case "WHITE":
										oldWhiteUrl = finalUrl;
										break;
									case "FAMILY":
										oldFamilyUrl = finalUrl;
										break;
									default:
										break;
									}
									stateString = "success";
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.printErrorLog(TAG + ":" + e.toString());
							}

						} finally {
							String key = stateString + postNumber;
							if (successFlag && postNumber == DeviceSetActivity.this.postNumber) {
								if (key.equals("fail"
										+ postNumber)) {
									successFlag = false;
									Toast.makeText(mContext, "设置失败",
											Toast.LENGTH_LONG).show();
								} else if (key.equals("success"
										+ postNumber)) {
									finishFlag++;
									if (finishFlag == taskNumber) {
										Toast.makeText(mContext, "设置成功",
												Toast.LENGTH_LONG).show();
										if (4 == deviceType) {
											setWanQinLocalJson();
										}else {
											setLocalJson();
										}
									}
								} else if (key.equals("noline"
										+ postNumber)) {
									successFlag = false;
									Toast.makeText(mContext,"设置失败,设备不在线",Toast.LENGTH_LONG).show();
								} else if (key.equals("nores"
										+ postNumber)) {
								}
							}
						}
					}

					@Override
					public void onFailure(Call call, Exception e) {
						reportSettingFailure(postNumber);
					}

					@Override
					public void onError(Call call, Response response) {
						reportSettingFailure(postNumber);
					}
				});
	}

	/**
	 * Used by transport failures and error responses of every request; it shows the failure toast
	 * at most once per press and only for the current press.
	 */
	private void reportSettingFailure(int number) {
		if (successFlag && number == postNumber) {
			successFlag = false;
			Toast.makeText(mContext, "设置失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Saves the deviceType 4 white and family lists under loacalIdToken; each list is built by
	 * hand as a JSON string and stored as a string value, so a reader has to parse twice, and the
	 * keys are capitalised as Number1 and Name1, unlike setLocalJson.
	 */
	private void setWanQinLocalJson() {
		String whiteString = "{\"Number1\":\""
				+ whiteNumber[0] + "\",\"Number2\":\""
				+ whiteNumber[1] + "\",\"Number3\":\""
				+ whiteNumber[2] + "\",\"Number4\":\""
				+ whiteNumber[3] + "\",\"Number5\":\""
				+ whiteNumber[4] + "\",\"Number6\":\""
				+ whiteNumber[5] + "\",\"Number7\":\""
				+ whiteNumber[6] + "\",\"Number8\":\""
				+ whiteNumber[7] + "\",\"Number9\":\""
				+ whiteNumber[8] + "\",\"Number10\":\""
				+ whiteNumber[9] + "\",\"Number11\":\""
				+ whiteNumber[10] + "\",\"Number12\":\""
				+ whiteNumber[11] + "\",\"Number13\":\""
				+ whiteNumber[12] + "\",\"Number14\":\""
				+ whiteNumber[13] + "\",\"Number15\":\""
				+ whiteNumber[14] 
				+ "\",\"Name1\":\"" + whiteName[0] + "\",\"Name2\":\""
				+ whiteName[1] + "\",\"Name3\":\"" + whiteName[2]
				+ "\",\"Name4\":\"" + whiteName[3] + "\",\"Name5\":\""
				+ whiteName[4] + "\",\"Name6\":\"" + whiteName[5]
				+ "\",\"Name7\":\"" + whiteName[6] + "\",\"Name8\":\""
				+ whiteName[7] + "\",\"Name9\":\"" + whiteName[8]
				+ "\",\"Name10\":\"" + whiteName[9] + "\",\"Name11\":\""
				+ whiteName[10] + "\",\"Name12\":\"" + whiteName[11]
				+ "\",\"Name13\":\"" + whiteName[12] + "\",\"Name14\":\""
				+ whiteName[13] + "\",\"Name15\":\"" + whiteName[14]
				+ "\"}";
		// Turns the text of unfilled slots into empty strings.
		whiteString = whiteString.replace("null", "");
		String familyString =  "{\"Number1\":\"" + hc_qin_phone1.getText().toString().trim()
				+ "\",\"Number2\":\"" + hc_qin_phone2.getText().toString().trim()
				+ "\",\"Number3\":\"" + hc_qin_phone3.getText().toString().trim()
				+ "\",\"Number4\":\"" + qin_phone4.getText().toString().trim()
				+ "\",\"Name1\":\"" + hc_qin_name1.getText().toString()
				+ "\",\"Name2\":\"" + hc_qin_name2.getText().toString()
				+ "\",\"Name3\":\"" + hc_qin_name3.getText().toString()
				+ "\",\"Name4\":\"" + qin_name4.getText().toString()
				+ "\"}";
		
		JSONObject jObjLocal = new JSONObject();
		try {
			jObjLocal.put("white", whiteString);
			jObjLocal.put("family", familyString);
			localPackageString = jObjLocal.toString();
		
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			// commit writes to storage before it returns.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the SOS, white and family lists for non-WanQin devices under loacalIdToken, with
	 * lower-case number1 and name1 keys and three family slots.
	 */
	private void setLocalJson() {
		String sosString = "{\"number1\":\""
				+ hc_sos1.getText().toString() + "\",\"number2\":\""
				+ hc_sos2.getText().toString() + "\",\"number3\":\""
				+ hc_sos3.getText().toString() + "\"}";
		
		String whiteString = "{\"number1\":\"" + whiteNumber[0] + "\",\"number2\":\"" + whiteNumber[1] + "\",\"number3\":\""
				+ whiteNumber[2] + "\",\"number4\":\"" + whiteNumber[3] + "\",\"number5\":\"" + whiteNumber[4] 
						+ "\",\"number6\":\"" + whiteNumber[5] + "\",\"number7\":\"" + whiteNumber[6] + "\",\"number8\":\""
				+ whiteNumber[7] + "\",\"number9\":\"" + whiteNumber[8] + "\",\"number10\":\"" + whiteNumber[9] 
						+ "\",\"number11\":\"" + whiteNumber[10] + "\",\"number12\":\"" + whiteNumber[11] + "\",\"number13\":\""
				+ whiteNumber[12] + "\",\"number14\":\"" + whiteNumber[13] + "\",\"number15\":\"" + whiteNumber[14] 
				+ "\",\"name1\":\"" + whiteName[0] + "\",\"name2\":\"" + whiteName[1] + "\",\"name3\":\"" + whiteName[2]
				+ "\",\"name4\":\"" + whiteName[3] + "\",\"name5\":\"" + whiteName[4] + "\",\"name6\":\"" + whiteName[5]
				+ "\",\"name7\":\"" + whiteName[6] + "\",\"name8\":\"" + whiteName[7] + "\",\"name9\":\"" + whiteName[8]
				+ "\",\"name10\":\"" + whiteName[9] + "\",\"name11\":\"" + whiteName[10] + "\"," + "\"name12\":\"" + whiteName[11]
				+ "\",\"name13\":\"" + whiteName[12] + "\",\"name14\":\"" + whiteName[13] + "\",\"name15\":\"" + whiteName[14]
						+ "\"}";
		whiteString = whiteString.replace("null", "");
		String familyString =  "{\"number1\":\"" + hc_qin_phone1.getText().toString().trim()
				+ "\",\"number2\":\"" + hc_qin_phone2.getText().toString().trim()
				+ "\",\"number3\":\"" + hc_qin_phone3.getText().toString().trim()
				+ "\",\"name1\":\"" + hc_qin_name1.getText().toString()
				+ "\",\"name2\":\"" + hc_qin_name2.getText().toString()
				+ "\",\"name3\":\"" + hc_qin_name3.getText().toString()
				+ "\"}";
		
		JSONObject jObjLocal = new JSONObject();
		try {
			jObjLocal.put("sos", sosString);
			jObjLocal.put("white", whiteString);
			jObjLocal.put("family", familyString);
			localPackageString = jObjLocal.toString();
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void packageSubmitData() {
		try {
			// White-list rows are read back as the current_wn_count children right after this
			// title view; each is a TableLayout whose first two rows hold the name and number
			// EditTexts at child index 1.
			final TextView text = (TextView) findViewById(R.id.white_name_title);
			LinearLayout parent = (LinearLayout) text.getParent();
			int index = parent.indexOfChild(text);
			JSONArray jSubmitSaArray = new JSONArray();
			// A cast or lookup failure ends the loop, and the slots not yet reached keep their
			// earlier contents.
			for (int i = 0; i < current_wn_count; i++) {
				TableLayout temp_item = (TableLayout) parent.getChildAt(index
						+ 1 + i);
				TableRow tr_name = (TableRow) temp_item.getChildAt(0);
				TableRow tr_number = (TableRow) temp_item.getChildAt(1);
				String name = ((EditText) tr_name.getChildAt(1)).getText()
						.toString();
				String number = ((EditText) tr_number.getChildAt(1)).getText()
						.toString();
				JSONObject jObjTemp = new JSONObject();
				jObjTemp.put("name", name);
				jObjTemp.put("number", number);
				whiteName[i] = name;
				whiteNumber[i] = number;
				jSubmitSaArray.put(jObjTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts IMEI, phone and student id to the binding endpoint; bindNumber pins the press this
	 * post belongs to.
	 */
	private void submitDataBind() {
		taskNumber++;
		final int bindNumber = postNumber;
		String path = Globals.DOMAIN + "index.php?r=webInterface/devicenew";
		JSONObject jObjRequest = packageSubmitDataNew();
		OKHttpUtils.getInstance().doPostJsonOnMain(path, false, jObjRequest.toString(),
					new BaseCallBack<String>() {
						@Override
						public void onFailure(Call call, Exception e) {
							LogUtil.printDataLog(TAG + ":" + e.toString());
							reportSettingFailure(bindNumber);
						}
						@Override
						public void onError(Call call, Response response) {
							LogUtil.printDataLog(TAG + ":" + response.code());
							reportSettingFailure(bindNumber);
						}
						@Override
						public void onSuccess(Call call, String response) {
							String stateString = "";
							try {
								JSONObject jObject = new JSONObject(response);
								int result = jObject.getInt("state");
								// On state 200 the student in the WjxApp cache with the same id
								// gets the new IMEI and phone; a null cache is replaced by an
								// empty list, so then nothing is updated.
								if (200 == result) {
									stateString = "success";
									ArrayList<StudentBean> studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
									if (studentBeanArrayList == null) {
										studentBeanArrayList = new ArrayList<StudentBean>();
									}

									int bdSize = studentBeanArrayList.size();
									for (int j = 0; j < bdSize; j++) {
										if (studentBeanArrayList.get(j).getId()
												.equals(studentBean.getId())) {
											studentBeanArrayList.get(j).setImei(imei_ed.getText().toString().trim());
											studentBeanArrayList.get(j).setDevicetel(device_num.getText().toString());
											break;
										}
									}
								} else {
									// Any other state shows the server message and marks the
									// result nores, which is neither counted nor reported, so no
									// success toast can appear for this press.
									ToastUtil.toastString(jObject.getString("state_msg"));
									stateString = "nores";
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtil.printErrorLog(TAG + ":" + e.toString());
							} finally {
								// A response to an earlier press (bindNumber) is not counted.
								String key = stateString + postNumber;
								if (successFlag && bindNumber == postNumber) {
									if (key.equals("fail"+ postNumber)) {
										successFlag = false;
										Toast.makeText(mContext, "设置失败",Toast.LENGTH_LONG).show();
									} else if (key.equals("success"+ postNumber)) {
										finishFlag++;
										if (finishFlag == taskNumber) {
											Toast.makeText(mContext, "设置成功",Toast.LENGTH_LONG).show();
											if (4 == deviceType) {
												setWanQinLocalJson();
											}else {
												setLocalJson();
											}
										}
									} else if (key.equals("noline" + postNumber)) {
										successFlag = false;
										Toast.makeText(mContext, "设置失败,设备不在线",Toast.LENGTH_LONG).show();
									} else if (key.equals("nores"+ postNumber)) {
	
									}
								}
							}
						}
					});
	}
	
	private JSONObject packageSubmitDataNew() {
		// A JSONException leaves the object partly filled, and it is posted anyway.
		JSONObject jObjRequest = new JSONObject();
		try {
			jObjRequest.put("imei", imei_ed.getText().toString().trim());
			jObjRequest.put("devicetel", device_num.getText().toString().trim());
			jObjRequest.put("studentid", studentBean.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObjRequest;
	}
	
	/**
	 * New rows go in at the button's index, just above it, so they stay in the order they were
	 * added; packageSubmitData reads them back as the children after the white_name_title view.
	 */
	public void onAddFriendTelClick(View v) {
		try {
			LinearLayout parent = (LinearLayout) v.getParent();
			int index = parent.indexOfChild(v);
			// Capped at maxWhiteCount, 15 or 5, so packageSubmitData never writes past the 15
			// slots of the arrays.
			if (current_wn_count < maxWhiteCount) {
				View item = LayoutInflater.from(this).inflate(R.layout.hc_white_name_item, null);
				parent.addView(item, index);
				current_wn_count++;
			} else {
				ToastUtil.toastString("最多可以添加" + maxWhiteCount + "个好友号码");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The checked item starts at the current alarm, and a pick updates alarm and the label at
	 * once; the value is sent on the next press only if the A1/A3 section is visible.
	 */
	public void onSetVoiceClick(final View v) {
		final String[] voice_list = { "铃声", "震动", "铃声+震动" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setSingleChoiceItems(voice_list, alarm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alarm = which;
						TextView voice_set_tv = (TextView) findViewById(R.id.voice_set_tv);
						voice_set_tv.setText(voice_list[alarm]);
						dialog.dismiss();
					}
				});
		builder.show();

	}

	
	/**
	 * Opened in initData.
	 */
	private SharedPreferences sharedPreferencesDeviceID;
	
	/**
	 * Acts only when the finger leaves the bar; progress changes while dragging are ignored.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Snaps down to the lower step of 20 and maps it to minutes; a release at 73 falls in
			// 60 to 79, so the bar jumps to 60 and num becomes 10, and anything from 140 up to the
			// maximum of 160 gives 120.
			int process = seekBar.getProgress();
			if (process < 20) {
				seekBar.setProgress(0);
				num = 0;
			} else if (process >= 20 && process < 40) {
				seekBar.setProgress(20);
				num = 3;
			} else if (process >= 40 && process < 60) {
				seekBar.setProgress(40);
				num = 5;
			} else if (process >= 60 && process < 80) {
				seekBar.setProgress(60);
				num = 10;
			} else if (process >= 80 && process < 100) {
				seekBar.setProgress(80);
				num = 15;
			} else if (process >= 100 && process < 120) {
				seekBar.setProgress(100);
				num = 30;
			} else if (process >= 120 && process < 140) {
				seekBar.setProgress(120);
				num = 60;
			} else if (process >= 140) {
				seekBar.setProgress(140);
				num = 120;
			}
			// num is sent by submitTimeLocation on the next press.
			if(num==0){
				seekBar_num.setText("已关闭");
			}else {
				seekBar_num.setText(num+"分钟");
			}
		}

	};
}
