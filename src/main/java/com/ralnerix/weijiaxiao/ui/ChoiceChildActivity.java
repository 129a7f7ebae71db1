/*
 * Lets the user pick a student and then opens the screen named by the "activityclass" intent extra
 * for that student. The list comes from the "studentList" extra, or else from the list held by
 * WjxApp. A row tap goes to selectStudent, which either starts the target at once or first looks
 * up the student's device type. The lookup (getDeviceType) stores the type on the StudentBean and
 * hands off to handlerOption, which calls jumpDevice or opens a binding or web screen. showLoading
 * and disLoading wrap these requests, and each callback branch dismisses the dialog.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.ChoiceStuAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.consts.SafeBean;
import com.ralnerix.weijiaxiao.databean.DeviceTypeBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.ui.payui.WjxShopActivity;
import com.ralnerix.weijiaxiao.util.FileUtils;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import yh.org.shunqinglib.aty.LocationByGDActivity;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.utils.GlobalUtils;

public class ChoiceChildActivity extends ImageAndTextBaseActivity {
	private RecyclerView mStudentRecyclerView;
	private ChoiceStuAdapter mChoiceStuAdapter;
	private WjxApp mWjxApp;
	private Intent dataIntent;
	private ArrayList<StudentBean> mStudentList;
	private LoadingDialog mLoadingDialog;
	private String toActivityClass;
	JsonEquipmentModel jsonEquipmentModel;

	@Override
	public int getLayoutID() {
		return R.layout.activity_choice_student;
	}

	@Override
	public void initToolBar() {
		setToolBarTitle(getString(R.string.stuList));
		setRightLayoutVisibility(View.GONE);
	}

	@Override
	public void initData() {
		mWjxApp = (WjxApp) getApplication();
		dataIntent = getIntent();
		// The extra takes priority over the application-wide list. When both are null the list
		// becomes empty and the early return also skips reading "activityclass", but an empty list
		// offers no rows to tap.
		mStudentList = (ArrayList<StudentBean>) dataIntent.getSerializableExtra("studentList");
		if (mStudentList == null) {
			mStudentList = mWjxApp.getStudentBeanArrayList();
			if (mStudentList == null) {
				mStudentList = new ArrayList<>();
				ToastUtil.toastString("获取学生列表失败");
				return;
			}
		}
		toActivityClass = dataIntent.getStringExtra("activityclass");
	}

	@Override
	public void initView() {
		mStudentRecyclerView = (RecyclerView) findViewById(R.id.studentRecyclerView);
		mStudentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mLoadingDialog = new LoadingDialog(this, false);

	}

	@Override
	public void bindDataToView() {
		mChoiceStuAdapter = new ChoiceStuAdapter(mStudentList, this, R.layout.choice_student_itemlayout);
		// The decoration is built with the list size at bind time, so it reflects however many
		// students were loaded in initData.
		mStudentRecyclerView.addItemDecoration(new JustItemDecoration(this, 1, mStudentList.size(), R.dimen.wjx_padding15, Color.GRAY));
		mStudentRecyclerView.setAdapter(mChoiceStuAdapter);
	}

	@Override
	public void initListener() {
		// The listener is given the same list the adapter shows, so the position it reports
		// indexes mStudentList directly.
		mStudentRecyclerView.addOnItemTouchListener(new RecyclerViewItemListener<StudentBean>(this, mStudentList) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder childViewHolder, int position, StudentBean data) {
				selectStudent(position);
			}

			@Override
			public void onLongItemClick(RecyclerView.ViewHolder childViewHolder, int position, StudentBean data) {

			}
		});
	}

	@Override
	public void onLeftAction(View view) {
		finish();
	}

	/**
	 * Builds an intent that carries the chosen StudentBean as "studentBean" and starts the screen
	 * mapped from toActivityClass. The device-related keys may return early and continue in a
	 * network callback instead. Any exception, such as an out-of-range position, is caught and
	 * only printed.
	 */
	public void selectStudent(int position) {
		try {
			if (mStudentList == null) {
				ToastUtil.toastString(R.string.noGetStuInfo);
				finish();
			}
			Intent intent = new Intent();
			StudentBean bean = mStudentList.get(position);
			intent.putExtra("studentBean", bean);
			// 点击列表跳转
			switch (toActivityClass) {
				case "ParentsAndTeacherActivity":
					// When there is an IMEI and a cached non-zero device type, the web page comes
					// from getClickUrl. When the type is still 0 it is fetched with option 0,
					// which routes through jumpDevice instead.
					String imei = bean.getImei();
					if (!TextUtils.isEmpty(imei)) {
						if (bean.getMyDeviceType() != 0) {
							getClickUrl(bean.getName(), imei);
							return;
						}
						getDeviceType(bean, imei, 0);
						return;
					}
					// Replacing the intent drops the "studentBean" extra added above; the
					// feature-introduction page only needs a title and URL.
					intent = new Intent(this, WebViewActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString(Globals.BundleKey.TITLE, "功能介绍");
					bundle2.putString("url", Globals.GONGNENGJIESHAO);
					intent.putExtras(bundle2);
					break;
				case "ParentsAndTeacherActivityElectronicClassBrand":// 班牌
					// A fresh intent is built here, so the student extra is added again on it.
					intent = new Intent(this, ClassBrandActivity.class).putExtra("studentBean", bean);
					break;
				case "WjxShopActivity":// 在线商城
					// setClass keeps the existing intent, so the "studentBean" extra set earlier
					// is carried along.
					intent.setClass(this, WjxShopActivity.class);
					break;
				case "SetIMEIActivity":
					intent.setClass(this, SetIMEIActivity.class);
					break;
				case "ParentsContactActivity":
					intent.setClass(this, ParentsContactActivity.class);
					break;
				case "StuSyllabusActivity":
					intent.setClass(this, StuSyllabusActivity.class);
					break;
				case "StuMarkActivity":
					intent.setClass(this, StuMarkActivity.class);
					break;
				case "StuNoticeActivity":
					intent.setClass(this, StuNoticeActivity.class);
					break;
				case "StuAttendanceActivity":
					intent.setClass(this, AttendanceTypeAcstivity.class);
					// The key is forwarded so the attendance-type screen gets the same routing
					// hint this screen received.
					intent.putExtra("activityclass", "StuAttendanceActivity");
					break;
				case "PersonInfoSetActivity":// 个人信息
					intent.setClass(this, PersonInfoSetActivity.class);
					break;
				case "StuComment_Ac":
					intent.setClass(this, StuComment_Ac.class);
					break;
				case "StuHomeWork_Act":
					intent.setClass(this, StuHomeWork_Act.class);
					break;
				case "webviewactivity":
					intent.setClass(this, WebViewActivity.class);
					break;
				case "BindPhoneActivity":// 通过学生列表进行绑定
					// With no IMEI, or with type 1, the phone-binding screen opens. Type 7 records
					// the serial and closes the dialog without opening a screen. Types 8, 9 and 10
					// open the stored link page, and any other non-zero type shows a toast. Type 0
					// means unknown, so it is fetched with option 1, and handlerOption repeats
					// these rules.
					String deviceID = bean.getImei();
					if (TextUtils.isEmpty(deviceID)) {
						intent.setClass(this, BindPhoneActivity.class);
					} else {
						int deviceType = bean.getMyDeviceType();
						if (deviceType != 0) {
							if (deviceType == 1) {
								intent.setClass(this, BindPhoneActivity.class);
								break;
							}
							if (deviceType == 7) {
								showLoading();
								getLastLoction(deviceID);
								return;
							}
							if (deviceType == 8 || deviceType == 10 || deviceType == 9) {
								Intent intent2 = new Intent(this, WebViewActivity.class);
								Bundle bundle = new Bundle();
								// The base link is read from shared preferences under "qinqinghao"
								// with an empty default, so empty means none was stored. Only the
								// name is URI-encoded; for example "Li Ming" becomes "Li%20Ming",
								// while imei and devicetel are appended as they are.
								String qinQingUrl = (String) ShareUtil.getDataFromShare(this, "qinqinghao", "");
								if (TextUtils.isEmpty(qinQingUrl)) {
									ToastUtil.toastString("亲情号链接返回错误");
									return;
								}
								bundle.putString("url", qinQingUrl + "&name=" + Uri.encode(bean.getName()) + "&imei=" + deviceID + "&devicetel=" + bean.getDevicetel());
								intent2.putExtras(bundle);
								startActivity(intent2);
								return;
							} else {
								ToastUtil.toastString("未查询到您孩子的设备信息");
								return;
							}
						}
						getDeviceType(bean, bean.getImei(), 1);
						return;
					}
					break;
			}

			// Only cases that break out of the switch reach here; every early return has already
			// started its own screen or shown a toast.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET request with the IMEI and encoded name and parses the reply as SafeBean. Code
	 * "200" opens WebViewActivity with the message as its URL; "201" shows a not-yet-available
	 * toast. Other codes do nothing, and parse errors are caught. No loading dialog is shown for
	 * this request.
	 */
	private void getClickUrl(String name, String imei) {
		String url = Globals.DOMAIN + "index.php?r=webInterface/getdevicetypes&imei=" + imei + "&name=" + Uri.encode(name);
		final Intent intent = new Intent(ChoiceChildActivity.this, WebViewActivity.class);
		EasyHttp.get(url).execute(new SimpleCallBack<String>() {
			@Override
			public void onError(ApiException e) {
				e.printStackTrace();
			}

			@Override
			public void onSuccess(String s) {
				HttpLog.e(s + "==============asdasdas");
				// An empty body ends the handling with no feedback to the user.
				if (s.isEmpty()) {
					return;
				}
				try {
					Gson gson = new Gson();
					SafeBean bean = gson.fromJson(s, SafeBean.class);
					if ("200".equals(bean.getCode())) {
						Bundle bundle = new Bundle();
						bundle.putString("url", bean.getMessage());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("201".equals(bean.getCode())) {
						ToastUtil.toastString("功能暂未开发或等待接入中");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 获取设备类型
	 */
	private void getDeviceType(final StudentBean studentBean, final String imei, final int option) {
		// The connectivity check comes before showLoading, so an offline tap never leaves the
		// dialog open.
		if (!OtherUtils.isConnectNet(this)) {
			ToastUtil.toastString("网络连接出现问题，请检查网络");
			return;
		}
		showLoading();
		OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getDeviceType(imei), false, new BaseCallBack<DeviceTypeBean>() {
			@Override
			public void onFailure(Call call, Exception e) {
				ToastUtil.toastString("获取您孩子的设备信息失败");
				disLoading();

			}

			@Override
			public void onSuccess(Call call, DeviceTypeBean bean) {
				if (bean != null) {
					if (bean.getState() == 200) {
						int deviceType = bean.getDevicetype();
						// Caching the type on the bean held in mStudentList makes later taps on
						// the same row skip this request, because selectStudent checks for a
						// non-zero type.
						studentBean.setMyDeviceType(deviceType);
						handlerOption(option, deviceType, studentBean, imei);
					} else {
						ToastUtil.toastString(bean.getState_msg());
						disLoading();

					}
				} else {
					ToastUtil.toastString("获取您孩子的设备信息失败");
					disLoading();

				}
			}

			@Override
			public void onError(Call call, Response response) {
				ToastUtil.toastString("获取您的设备信息失败");
				disLoading();

			}
		});
	}

	/**
	 * Opens the tracking view that matches the device type. Type 1 goes to toJimi. Type 7 sets
	 * GlobalUtils.DEIVER_SN before opening LocationByGDActivity, which reads it from there. Types
	 * 8 and 9 open web pages keyed by IMEI, and type 10 needs the device phone number.
	 */
	private void jumpDevice(int deviceType, StudentBean studentBean, String imei) {
		if (deviceType == 1) {
			toJimi(studentBean, imei);
		} else if (deviceType == 7) {
			GlobalUtils.DEIVER_SN = imei;
			mContext.startActivity(new Intent(mContext, LocationByGDActivity.class));
		} else if (deviceType == 8) {
			mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", "http://device8.school-service.example?imei=" + imei));
		} else if (deviceType == 9) {
			mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("devicetype", deviceType)
					.putExtra("url", "http://www.device9.example:9108/h5app/gxnnh5_mainindex?usertype=yp&msimei=" + imei));
		} else if (deviceType == 10) {
			String devicetel = studentBean.getDevicetel();
			if (!TextUtils.isEmpty(devicetel)) {
				mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", "http://www.device10.example/wap/api/key_main?key=YOUR_API_KEY&tnum=" + devicetel));
			} else {
				ToastUtil.toastString("该设备未绑定手机号");
				// Without a device phone number this chooser also closes, so the user returns to
				// the previous screen.
				finish();
			}
		} else {
			ToastUtil.toastString("未查询到您孩子的设备信息");
		}
	}


	/**
	 * @param option 0表示孩子页面listVIew的点击事件
	 *               1表示孩子页面listView的绑定手机点击事件
	 */
	private void handlerOption(int option, int deviceType, StudentBean studentBean, String imei) {
		if (option == 0) {
			jumpDevice(deviceType, studentBean, imei);
			disLoading();
		} else if (option == 1) {
			if (deviceType == 7) {
				getLastLoction(imei);
				return;
			}
			if (deviceType == 8 || deviceType == 10 || deviceType == 9) {
				Intent intent2 = new Intent(this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				String qinQingUrl = (String) ShareUtil.getDataFromShare(this, "qinqinghao", "");
				if (TextUtils.isEmpty(qinQingUrl)) {
					ToastUtil.toastString("亲情号链接返回错误");
					disLoading();
					return;
				}
				bundle.putString("url", qinQingUrl + "&name=" + Uri.encode(studentBean.getName()) + "&imei=" + imei + "&devicetel=" + studentBean.getDevicetel());
				intent2.putExtras(bundle);
				startActivity(intent2);
				disLoading();
				return;
			}
			if (deviceType == 1) {
				Intent intent = new Intent();
				intent.setClass(this, BindPhoneActivity.class);
				intent.putExtra("studentBean", studentBean);
				startActivity(intent);
				disLoading();
				return;
			} else {
				disLoading();
				return;
			}
		}

	}

	/**
	 * When the student has no appurl_ios, the built-in TrackingActivity opens with the device ID
	 * as its user name. Otherwise the app named by getApppackage is launched if it is installed,
	 * and if not, appurl_ios is opened with ACTION_VIEW.
	 */
	public void toJimi(StudentBean studentBean, String deviceID) {
		Intent intent = new Intent();
		String appurl_ios = studentBean.getAppurl_ios();
		if (TextUtils.isEmpty(appurl_ios)) {
			intent.setClass(this, TrackingActivity.class);
			intent.putExtra("userName", deviceID);
			intent.putExtra("password", "123456");
			startActivity(intent);
		} else {
			String packageName = studentBean.getApppackage();
			if (FileUtils.isAppInstalled(this, packageName)) {
				FileUtils.startAppWithPackageName(this, packageName);
			} else {
				Uri uri = Uri.parse(appurl_ios);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent2);
			}
		}
	}

	/**
	 * Only records the device serial in GlobalUtils and closes the dialog; no screen is started
	 * from here.
	 */
	private void getLastLoction(String deviceID) {
		GlobalUtils.DEIVER_SN = deviceID;
		disLoading();
	}

	/**
	 * The null and isShowing checks make repeated calls harmless, since several callback paths may
	 * show or hide the dialog.
	 */
	public void showLoading() {
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		}
	}


	public void disLoading() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}
}
