/*
 * Shows the latest position of one tracked device on a Baidu map, with controls to switch device,
 * follow the phone's own position, ask for an immediate fix and navigate to the device. When the
 * launching intent carries credentials, creation logs in, then a device-list fetch stores the
 * first device in the "globalvariable" preferences and starts TrackingService; the fetch reads the
 * login type and ID that login saved there. The service's broadcasts reach TrackingReceiver, which
 * replaces trackingMod, starts an address lookup and posts to UIChangedHandler, which draws the
 * marker, error circle and info popup. Phone fixes from the LocationClient fill myLocationLatLng,
 * the start point for navigation. onResume starts the service and, unless the map follows the
 * phone, registers the receiver; onPause stops and unregisters them.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.service.TrackingService;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * The AsyncTasks, the receiver, the location listener and the handler are inner classes that read
 * and replace this activity's fields directly, and the doInBackground methods read trackingMod and
 * the shared preferences off the main thread.
 */
public class TrackingActivity extends Activity
{
	private TextView Location_Type;
	private TextView Tool_Tips;
	private ImageView Tool_Image;
	private ImageView Battery_ImageView;
	private ImageView Kids_ImageView;
	private ImageView Me_ImageView ;
	
	/**
	 * Created and registered in onResume only when the map is not following the phone; onPause
	 * unregisters it inside a try, which absorbs the case where it was never registered.
	 */
	private TrackingReceiver trackingRecever;
	/**
	 * Built in getView on the main thread, so each posted message is handled on that thread and
	 * may touch views.
	 */
	private Handler UIChangedHandler;
	/**
	 * Turns numeric codes such as status, acc and state into display text, and a battery
	 * percentage into an icon resource.
	 */
	private CaseData caseData;
	private CaseData caseState;
	private MapView mapView;
	private Projection projection;
	private BaiduMap mapController; // 地图控制器
	/**
	 * Each successful redraw appends the device point; the list is emptied when another device is
	 * chosen from the menu.
	 */
	private List<LatLng> geoPointList;
	/**
	 * Replaced by each successful broadcast from the service; latitude and longitude are held as
	 * strings and parsed each time they are drawn or navigated to.
	 */
	private TrackingModel trackingMod;// 当前的信息
	private AsyncGetTrackingAdress asyncGetTrackingAdress;
	private GetAddressDAL getAddress;
	private AsyncLogin asyncLogin;
	/**
	 * Written by the address task on its background thread, read on the main thread by setView and
	 * the task's onPostExecute, and reset to empty when another device is chosen.
	 */
	private String addressStr;
	private TextView trackingTittleTxt;
	private TextView trackingLocationAddressTxt;
	private RelativeLayout titleRelativeLayout;
	private LinearLayout historyLinearLayout;
	private LinearLayout geofecneLinearLayout;
	private LinearLayout terminalLinearLayout;
	private LinearLayout messageLinearLayout;
	private String toastStr;
	
	/**
	 * Intent that started TrackingService; null until startTimeService first runs, which is why
	 * several stop calls check it or sit in a try.
	 */
	private Intent timerService;
	private ImageView titleLeftBtn;
	private ImageView titleRightBtn;
	private ImageView carDetailesBtn;
	private Bundle bundle;
	/**
	 * Result code of the latest broadcast. UIChangedHandler draws only when it is 0, and otherwise
	 * shows the matching text and stops the service.
	 */
	private int state;
	private ProgressDialog mProgressDialog;
	private ImageView maptypechangeImageView;// 这个是右下方那个图片
	/**
	 * Flipped on each tap of the corner map-type image together with changeMaptype; true means the
	 * satellite layer was just chosen.
	 */
	private boolean setSatellite = false;// 判断是否卫星地图
	private boolean changeMaptype = false;// 判断右下方那个图片的状态

	/**
	 * True while the map follows the phone's own fixes. It decides whether fixes and redraws
	 * recentre the map, and whether onResume registers the tracking receiver or restarts phone
	 * location.
	 */
	private boolean ismylocation = false;
	/**
	 * Cleared after the first broadcast is handled, so the timeout and failure toasts and the
	 * automatic immediate-locate prompt can appear only for that first one.
	 */
	private boolean isfirst = true;
	private boolean isShowPopView = true;	
	
	/**
	 * 我的位置
	 */
	private LocationClient mLocClient = null;
	/**
	 * One listener instance is reused; the follow handlers unregister it before registering it
	 * again so the client does not hold it twice.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Latest phone fix in bd09ll coordinates; null until the first fix arrives, and used as the
	 * start point of navigation.
	 */
	private LatLng myLocationLatLng;
	
	/**
	 * Marker drawable chosen from status and dataType; a status outside 0 to 4 leaves the previous
	 * value in place.
	 */
	private int IconId;
	private Double latitude;
	private Double longitude;
	private LatLng geoPoint;
	
	// ===========================点击信息显示PopupWindow===============
	private View mPopupW;
	private TextView popDeviceName;
	private TextView popLocationTime;
	private TextView poplastCommunicationTime;
	private TextView popSpeed;
	private TextView popPower;
	private TextView popAcc;
	private TextView popStatus;
	private TextView popLocationType;// 定位方式
	private PopupWindow myMap;
	private ImageView fangda,suoxiao;
	/**
	 * Current zoom level, started at 16 and kept between 4 and 18 by the two zoom buttons.
	 */
	private int zoomlevel=16;
	private TextView maptypeText;
	private TextView satellitemaptypeText;
	/**
	 * //"立即定位"
	 */
	private ImageView immediately_locateImageView;
	private ImageView MylocationBtn,CarlocationBtn;
	
	/**
	 * 时区Str
	 */
	private String timeZoneStr;
	private PopupWindow devicePopupWindow;
	private ArrayList<DeviceStatusModel> deviceStatusModelList;
	private GetResponseDAL getResponseDAL;

	// / <summary>
	// / 登陆方式（0：平台账号登陆，1：终端账号登陆）
	// / </summary>
	private int loginType = 0;
	
	private String username = "";
	
	/**
	 * Shared by both dialog builders; each call replaces it, and the confirm and cancel listeners
	 * dismiss whichever popup is current.
	 */
	private PopupWindow popupWindow;

	/**
	 * Draws a filled circle around a coarse fix; callers pass 500 for dataType 2 and 80 for
	 * dataType 3. It reads res, so it must not run before onCreate has set that field.
	 */
	private void addCircle(BaiduMap mapView, LatLng latLng, int radius) {
		CircleOptions circleOpts = new CircleOptions();
		circleOpts.center(latLng);
		circleOpts.fillColor(res.getColor(R.color.tracking_circle));
		circleOpts.radius(radius);
		mapView.addOverlay(circleOpts);
	}

	/**
	 * Animates to the given level without moving the centre.
	 */
	private void setZoom(int level) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(level);
		mapController.animateMapStatus(u);

	}

	/**
	 * Animates the centre to the point while keeping the zoom.
	 */
	private void moveToPoint(LatLng point) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mapController.animateMapStatus(u);

	}

	/**
	 * The view is removed first because a view that already has a parent cannot be added again. A
	 * negative yOffset of the marker's height lifts the popup above the icon: a 48-pixel icon
	 * gives -48.
	 */
	private void showCarInfoView(View v, LatLng point, int by) {

		MapViewLayoutParams p = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
				.position(point).width(LayoutParams.WRAP_CONTENT)
				.height(LayoutParams.WRAP_CONTENT).yOffset(by).build();
		mapView.removeView(v);
		mapView.addView(v, p);
	}
	
	/**
	 * Opens a centred popup with two images that set the normal or satellite map type directly on
	 * the map controller.
	 */
	private void MappopoFilterMenu() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View pMenuView = layoutInflater.inflate(R.layout.changemaplayout,
				null, true);
		ImageView map = (ImageView) pMenuView.findViewById(R.id.map);
		ImageView imges = (ImageView) pMenuView.findViewById(R.id.Satelliteimages);
		map.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapController.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			}
		});
		imges.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapController.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			}
		});
		myMap = new PopupWindow(pMenuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		myMap.showAtLocation((View) findViewById(R.id.maplayout), Gravity.CENTER, 0, 0);
		myMap.update();
		
	}
	
	private SharedPreferences globalvariablesp;
	private String LanguageStr;
	// ===================公共类================
	private ToolClass toolClass;
	private String DeviceType;
	private int deviceIdInt;
	private DeviceInfoModel deviceInfo;
	private UserInfoModel userInfo;
	private Login2DAL login2dal;
	private DeviceDAL deviceDAL;
	// 资源对象
	private Resources res;
	private ResolveData resolveData;
	private Context context;
	private View deviceListMenuView;
	private DeviceListMenuAdapter deviceListMenuAdapter;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private AsyncGetDeviceList asyncGetDeviceList;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimi_tracking);
		context = this;
		resolveData = new ResolveData();
		// These preferences carry the login result, the chosen device and the device list between
		// this screen, its background tasks and other activities.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		toolClass = new ToolClass(globalvariablesp,context);		
		
		// System language codes "zh" and "en" are widened to "zh-CN" and "en-US"; any other code
		// is passed unchanged to the address lookup.
		LanguageStr = Locale.getDefault().getLanguage(); // 获取系统语言
		if (LanguageStr.equals("zh"))
		{
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en"))
		{
			LanguageStr = "en-US";
		}
		caseData = new CaseData();
		deviceStatusModelList = new ArrayList<DeviceStatusModel>();
		geoPointList = new ArrayList<LatLng>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		// An AsyncTask instance runs only once, so these are instances that onPause can cancel;
		// each real run creates a new one.
		asyncGetTrackingAdress = new AsyncGetTrackingAdress();
		asyncGetDeviceList = new AsyncGetDeviceList();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// Inflated before getView because getView looks up the popup's rows inside this view.
		mPopupW = mLayoutInflater.inflate(R.layout.popwindowlayout_tracking,
				null);
		// 界面固有自定义信息获取
		DeviceType = globalvariablesp.getString("DeviceType", "devicetype");
		// -1 marks that no device has been stored yet.
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		
		res = this.getResources();
	
		// Runs after res and mPopupW are set, since it reads both.
		getView();

		// =============================================
		mProgressDialog = new ProgressDialog(TrackingActivity.this); // 创建一个新的ProgressDialog


		mProgressDialog.setMessage((String) res
				.getText(R.string.app_dialog_getdata)); // 将Message设置给ProgressDialog
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
		mProgressDialog.setCancelable(true); // 设置是否可以通过点击Back键取消

		// The dialog stays up until TrackingReceiver handles the first broadcast, whatever state
		// that broadcast carries.
		try
		{
			mProgressDialog.show();

		} catch (Exception e)
		{
		}
		// ========判断是否是从登陆页面跳转或者重新启动=============================
		login();

	}
	

	
	/**
	 * @函数功能: 登陆到平台
	 */
	private void login()
	{
		// Without extras nothing is started from here. Errors while reading the extras or starting
		// the task are swallowed.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			try
			{
				username = bundle.getString("userName");
				String password = bundle.getString("password");
				asyncLogin = new AsyncLogin();
				asyncLogin.execute(username, password);
			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * Fills the popup rows and the address line from trackingMod and addressStr; UIChangedHandler
	 * calls it after adding the marker.
	 */
	private void setView()
	{

		// The address line is shown for dataType 1 or status 3 and hidden otherwise.
		if (trackingMod.dataType == 1 || trackingMod.status == 3)
		{
			trackingLocationAddressTxt.setVisibility(View.VISIBLE);
			trackingLocationAddressTxt.setText(addressStr);
			
		} else
		{
			trackingLocationAddressTxt.setVisibility(View.GONE);
		}

		// 文字显示
		popDeviceName.setText((globalvariablesp.getString("DeviceName", "设备名称")));
		popLocationTime.setText("定位时间:" + trackingMod.deviceUtcDate);
		
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+ trackingMod.speed+res.getString(R.string.app_unit));
		
		// Types 1 to 4 each get a label; any other value leaves the previous text.
		if (trackingMod.dataType == 1)
		{
			popLocationType.setText("定位方式:卫星");
		}
		else if (trackingMod.dataType == 2)
		{
			popLocationType.setText("定位方式:LBS");
		}
		else if (trackingMod.dataType == 3)
		{
			popLocationType.setText("定位方式:WIFI");
		}else if (trackingMod.dataType == 4)
		{
			popLocationType.setText("定位方式:网络");
		}
		// 电量、ACC、状态
		popPower.setText("电量:" + trackingMod.battery);
		poplastCommunicationTime.setText("通讯时间:" + trackingMod.lastCommunication);
		popAcc.setText("ACC状态: " + caseData.returnStr(this, "acc", trackingMod.acc));
		String status = caseData.returnStr(context, "status", trackingMod.status);
		popStatus.setText("状态:"+status);
		
		// battery arrives as text such as "85%": removing "%" gives 85 and the icon for that
		// value. Text that is not a number throws, and the calling handler's catch absorbs it,
		// skipping the popup placement and error circle for that redraw.
		Battery_ImageView.setImageResource(caseData.returnBatteryIcon(Integer.valueOf(trackingMod.battery.replace("%",""))));
		
	}

	// 普通提示框，t为100时隐藏取消按钮
	private void NormalpopoFilterMenu(String state, int t)
	{
		// Builds a centred message popup over the title text; t equal to 100 hides the cancel
		// button, and every caller here passes 100. Only confirm is wired, and it dismisses the
		// popup.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View pMenuView = layoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView tv_title = (TextView) pMenuView.findViewById(R.id.dialog_title);
		Button confirm = (Button) pMenuView.findViewById(R.id.confirm);
		Button cancel = (Button) pMenuView.findViewById(R.id.cancle);
		if (t == 100)
		{
			cancel.setVisibility(View.GONE);
		}
		tv_title.setText(state);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(pMenuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * Asks whether to request an immediate fix. Confirm starts a fresh AsyncSendOrder, shows the
	 * second progress dialog and closes the popup; cancel only closes it.
	 */
	private void LiJiDingWeiMenu(String state)
	{
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View pMenuView = layoutInflater.inflate(R.layout.dialog_lijidingwei, null,
				true);
		RelativeLayout Lijidingei_Rela = (RelativeLayout) pMenuView.findViewById(R.id.Lijidingei_Rela);
		TextView tv_title = (TextView) pMenuView.findViewById(R.id.dialog_title);
		EditText Lijidingwei_EditText = (EditText) pMenuView.findViewById(R.id.Lijidingwei_EditText);
		Button confirm = (Button) pMenuView.findViewById(R.id.confirm);
		Button cancel = (Button) pMenuView.findViewById(R.id.cancle);
		tv_title.setText(state);
		// Tapping the popup background hides the soft keyboard raised by the text field.
		Lijidingei_Rela.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View  v)
			{
				switch(v.getId()){
				case R.id.Lijidingei_Rela:
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
					break;
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialog2.show();
				popupWindow.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(pMenuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Runs once from onCreate to wire the bottom tabs, title buttons, zoom and map-type controls,
	 * the location client, the follow buttons and marker clicks.
	 */
	private void getView()
	{
		historyLinearLayout = (LinearLayout) findViewById(R.id.historyLinearLayout);
		historyLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DeviceHistoryTimePickerActivity.class);
				context.startActivity(intent);
				
			}
		});

		 geofecneLinearLayout = (LinearLayout) findViewById(R.id.geofecneLinearLayout);
		 geofecneLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GeoFecneMapSet.class);
				context.startActivity(intent);
			}
		});

		 terminalLinearLayout = (LinearLayout) findViewById(R.id.terminalLinearLayout);
		 terminalLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, JiMiOrderSetActivity.class);
				context.startActivity(intent);
			}
		});

		 messageLinearLayout = (LinearLayout) findViewById(R.id.messageLinearLayout);
		 messageLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, JiMiWarmTabhostActivity.class);
				context.startActivity(intent);
			}
		});

		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		
		Location_Type = (TextView) findViewById(R.id.Location_Type);
		
		// These rows live in the marker popup rather than the activity layout, so they are looked
		// up in mPopupW.
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		popLocationTime = (TextView) mPopupW
				.findViewById(R.id.popcarstatus_time);
		popLocationTime.setVisibility(View.GONE);
		poplastCommunicationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_lastCommunicationtime);
		poplastCommunicationTime.setVisibility(View.GONE);
		
		maptypeText = (TextView) findViewById(R.id.maptype);
		satellitemaptypeText = (TextView) findViewById(R.id.satellitemaptype);
		
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		popSpeed.setVisibility(View.GONE);
		popPower = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_power);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		// 1 shows the ACC row and 0 hides it; any other value leaves the layout's default.
		int isshowacc = globalvariablesp.getInt("IsShowAcc", 0);
		if (isshowacc == 1)
		{
			popAcc.setVisibility(View.VISIBLE);
		}else if (isshowacc == 0)
		{
			popAcc.setVisibility(View.GONE);
		}
		popStatus = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		popLocationType = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_locationtype);
		popLocationType.setVisibility(View.GONE);
		titleLeftBtn = (ImageView) findViewById(R.id.main_title_button_left);
		titleLeftBtn.setImageResource(R.drawable.backbaijiantou);
		titleLeftBtn.setVisibility(View.VISIBLE);	
		titleRightBtn = (ImageView) findViewById(R.id.main_title_button_right);// 右边按钮
		titleRightBtn.setVisibility(View.VISIBLE);
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);// 管理菜单图标
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);//我的位置
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);//车的位置
		
		UIChangedHandler = new UIChangedHandler();
		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);//baidu mapview
		mapController = mapView.getMap();//百度map mapcontroller
		mapView.showZoomControls(false);
		setZoom(zoomlevel);
		// Phone location uses GPS, bd09ll coordinates to match the map, and a 1000 ms scan span so
		// fixes keep coming while the client runs.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2); // 设置定位优先级
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// 提示对话框
		mProgressDialog2 = new ProgressDialog(TrackingActivity.this); // 创建一个新的ProgressDialog
		mProgressDialog2.setMessage((String) res
				.getText(R.string.app_dialog_getdata2)); // 将Message设置给ProgressDialog
		mProgressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
		mProgressDialog2.setCancelable(true); // 设置是否可以通过点击Back键取消
	
		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clamp at 18: at 18 a tap makes 19, which is reset to 18 with a toast, and the
				// unchanged level is applied again.
				zoomlevel += 1;
				if (zoomlevel == 19) {
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}
				setZoom(zoomlevel);
				
			}
		});
		
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clamp at 4: at 4 a tap makes 3, which is reset to 4 with a toast.
				zoomlevel -= 1;
				if (zoomlevel == 3) {
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}
				setZoom(zoomlevel);
			}
		});
		carDetailesBtn.setVisibility(View.GONE);
		// 点击图标，跳转到车辆详细信息
		carDetailesBtn.setOnClickListener(new OnClickListener()
		{// 点开图标按钮
				public void onClick(View v)
				{
					Intent intent = new Intent(TrackingActivity.this,DeviceDetailActivity.class);
					TrackingActivity.this.startActivity(intent);
				}
			});
		
		titleLeftBtn.setOnClickListener(new OnClickListener()
		{// 左上角按钮
			public void onClick(View v)
			{
				finish();
			}
		});
		titleRightBtn.setBackgroundResource(R.drawable.set_btn);//右上角按钮
		titleRightBtn.setOnClickListener(new OnClickListener()
		{// 右上角按钮
					public void onClick(View v)
					{
						Intent intent = new Intent(TrackingActivity.this,MoreActivity.class);
						TrackingActivity.this.startActivity(intent);	
					}
				});

		maptypechangeImageView = (ImageView) findViewById(R.id.maptypechangeImageView);
		maptypechangeImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both flags flip on each tap. From the defaults, the first tap shows the normal
				// icon, sets changeMaptype and setSatellite to true and switches to satellite; the
				// second tap reverses all three.
				if (changeMaptype) {
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);
				}else {
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}
				changeMaptype = !changeMaptype;
				if (!setSatellite) {
					setSatellite = true;
				}else {
					setSatellite = false;
				}
				
				if (setSatellite) {
					mapController.setMapType(BaiduMap.MAP_TYPE_SATELLITE);					
					
				}else {
					mapController.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});
		
		immediately_locateImageView = (ImageView) findViewById(R.id.immediately_locateImageView);
		try {
			Log.i("GT400",""+globalvariablesp.getString("DeviceType", "DeviceType"));
			// GT400 devices get no immediate-locate button; the same check runs again after a
			// device switch and on each broadcast because DeviceType may change.
			if("GT400".equals(globalvariablesp.getString("DeviceType", "DeviceType"))){
				immediately_locateImageView.setVisibility(View.GONE);
			}else {
				immediately_locateImageView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		immediately_locateImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LiJiDingWeiMenu("立即定位");
			}
		});
		
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);//我的位置
		MylocationBtn.setVisibility(View.GONE);
		MylocationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(TrackingActivity.this,JiMiWarmTabhostActivity.class);
				TrackingActivity.this.startActivity(intent);
			}
		});
		

		Kids_ImageView = (ImageView) findViewById(R.id.Kids_ImageView);//孩子的位置
		Kids_ImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches to following the device. The location layer stops while phone fixes keep
				// arriving for navigation, and the map centres on the last device point. Empty or non-numeric
				// coordinates make parseDouble throw, and the move is skipped.
				ismylocation = false;
				if (mLocClient != null)
				{
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.registerLocationListener(myListener);
					mLocClient.start();
				}
				mapController.setMyLocationEnabled(false);
				try {
					moveToPoint(new LatLng(Double.parseDouble(trackingMod.latitude),Double.parseDouble(trackingMod.longitude)));
				} catch (Exception e) {
					
				}
			}
		});
		
		Me_ImageView = (ImageView) findViewById(R.id.Me_ImageView);//我的位置
		Me_ImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches to following the phone: the listener is removed and the client stopped
				// before re-registering and starting, the location layer is turned on, and each
				// later fix recentres the map.
				if (mLocClient != null)
				{
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();// 停止定位
				}
				ismylocation = true;
				mapController.setMyLocationEnabled(true);
				mLocClient.registerLocationListener(myListener); // 注册监听函数
				mLocClient.start();
			}
		});
		
		Battery_ImageView = (ImageView) findViewById(R.id.Battery_ImageView);
		Battery_ImageView.setVisibility(View.GONE);
		
		Tool_Tips = (TextView) findViewById(R.id.Tool_Tips);
		Tool_Tips.setVisibility(View.GONE);
		
		Tool_Image = (ImageView) findViewById(R.id.Tool_Image);
		Tool_Image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Status 0, 3 or 4 only asks for a device check. For status 1 or 2, a dataType of
				// 2, 3 or -1 offers an immediate fix, and any other dataType starts navigation
				// from the phone to the device.
				if(trackingMod.status == 0 || trackingMod.status == 3 || trackingMod.status == 4){
					Toast.makeText(context, "请检查设备!", Toast.LENGTH_SHORT).show();
				}else if (trackingMod.status == 1 || trackingMod.status == 2) {
					if(trackingMod.dataType == 2 || trackingMod.dataType == 3 || trackingMod.dataType == -1){
						LiJiDingWeiMenu("立即定位");
					}else {
						try
						{
							NaviParaOption para = new NaviParaOption();
							//百度地图
							para.startPoint(myLocationLatLng);
							para.startName(context.getString(R.string.Navigation_Start));
							para.endPoint(new LatLng(Double.parseDouble(trackingMod.latitude),Double.parseDouble(trackingMod.longitude)));
							para.endName(context.getString(R.string.Navigation_End));
							// 打开百度地图导航客户端
							File file = new File("/data/data/com.baidu.BaiduMap");
							// The app data folder is tested to see whether the Baidu Map client is
							// installed; if it is, a bdapp intent carrying both coordinates opens
							// its driving route, otherwise the web navigation page opens.
							if (file.exists())
							{
								Toast.makeText(context, "正在打开百度导航...", Toast.LENGTH_SHORT).show();
								// Built from myLocationLatLng, so before any phone fix the null
								// reference throws here and the catch shows the failure toast.
								Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"+myLocationLatLng.latitude+","+myLocationLatLng.longitude+"|name:开始位置&destination=latlng:"+Double.parseDouble(trackingMod.latitude)+","+Double.parseDouble(trackingMod.longitude)+"|name:结束位置&mode=driving&region=&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
								startActivity(intent);
							} else
							{
								Toast.makeText(context, "未安装百度地图,正在为您跳转至网页导航...", Toast.LENGTH_SHORT).show();
								BaiduMapNavigation.openWebBaiduMapNavi(para,context);
							}
						}catch (Exception e)
						{
							Toast.makeText(context, "导航启动失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		});
		
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);//车的位置
		CarlocationBtn.setVisibility(View.GONE);
		CarlocationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles between following the device and following the phone, swapping its
				// background and the address line's visibility; getView hides the button itself.
				if (ismylocation)
				{
					CarlocationBtn.setBackgroundResource(R.drawable.mylocation_btn2);
					trackingLocationAddressTxt.setVisibility(View.VISIBLE);
					
					ismylocation = false;
					if (mLocClient != null)
					{
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();// 停止定位
					}
					mapController.setMyLocationEnabled(false);
					try {
						moveToPoint(new LatLng(Double.parseDouble(trackingMod.latitude),Double.parseDouble(trackingMod.longitude)));
					} catch (Exception e) {
						
					}
				} else
				{
					if (mLocClient != null)
					{
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();// 停止定位
					}
					CarlocationBtn.setBackgroundResource(R.drawable.carlocation3);
					trackingLocationAddressTxt.setVisibility(View.GONE);
					ismylocation = true;
					mapController.setMyLocationEnabled(true);
					mLocClient.registerLocationListener(myListener); // 注册监听函数
					mLocClient.start();
				}
			}
		});

		
		mapController.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker tap flips the info popup between shown and hidden and records the
				// result in isShowPopView.
				if (!mPopupW.isShown())
				{
					mPopupW.setVisibility(View.VISIBLE);
					isShowPopView = true;
				}else {
					mPopupW.setVisibility(View.GONE);
					isShowPopView = false;
				}
				return false;
			}
		});
	}

	private ProgressDialog mProgressDialog2;
	
	// ====================BaiduMap_Listener============================
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix feeds the map's location layer with a fixed direction of 100, stores
		 * myLocationLatLng for navigation, and recentres the map only while ismylocation is true.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or a missing map view ends the call with nothing changed.
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			try {
				mapController.setMyLocationData(locData);
			} catch (Exception e) {
			}
			myLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			if (ismylocation) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
		    	mapController.animateMapStatus(u);
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * @函数功能: AsyncTask方式获取当前定位的地址
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {
		/**
		 * Looks up a street address for the current trackingMod coordinates in LanguageStr;
		 * doInBackground stores it in addressStr and returns null, and onPostExecute copies
		 * addressStr into the address line for every data type.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			// A failed lookup is only logged, and addressStr keeps whatever it held before.
			try {
				getAddress.getAddressData(TrackingActivity.this,
						trackingMod.latitude, trackingMod.longitude,
						LanguageStr);
				addressStr = getAddress.returnAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		/**
		 * 这个函数在doInBackground调用完成后被调用， 在这里面修改UI 参数:doInBackground返回的值
		 * */
		protected void onPostExecute(String result) {
			// 更新地址信息
			if (trackingMod.dataType == 2) {
				trackingLocationAddressTxt.setText(addressStr);
			}else {
				trackingLocationAddressTxt.setText(addressStr);
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Drops the device menu under the title bar. A width of 2/5 of the screen and an x-offset of
	 * 3/5 put it against the right edge: on a 1080-pixel screen it is 432 wide and starts at 648.
	 */
	private void DeviceListMenupopupWindow()
	{
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View v = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int contentTop = frame.top;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		deviceListMenuView = layoutInflater.inflate(R.layout.devicelist_menu,
				null, true);

		devicePopupWindow = new PopupWindow(deviceListMenuView,
				(this.getResources().getDisplayMetrics().widthPixels*2)/5, LayoutParams.WRAP_CONTENT,
				true);
		// // 设置背景，这个地方就算没什么也要加上
		 devicePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// // 使其聚集，要想监听菜单里控件的事件就必须要调用此方法
		 devicePopupWindow.setFocusable(true);
		 devicePopupWindow.setTouchable(true);
		 devicePopupWindow.setOutsideTouchable(true);
		devicePopupWindow.showAsDropDown(titleRelativeLayout,(this.getResources().getDisplayMetrics().widthPixels*3)/5, 0);
		devicePopupWindow.update();
		
		// The list is re-parsed only when the stored string is non-empty; otherwise the previous
		// list, empty at first, is shown.
		if (!(globalvariablesp.getString("DeviceListString", "").equals(""))) {
			deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
		}
		// ===========================ListView 点击＝========================
		ListView menudevice_ListView = (ListView) deviceListMenuView.findViewById(R.id.menudevice_ListView);
		deviceListMenuAdapter = new DeviceListMenuAdapter(context);
		menudevice_ListView.setAdapter(deviceListMenuAdapter);
		menudevice_ListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id)
			{
				// Choosing a device writes its ID, name, type, status and flags to the
				// preferences, then copies its last coordinates and status into trackingMod before
				// TrackingService is restarted.
				globalvariablesp.edit()
				.putInt("DeviceID", deviceStatusModelList.get(position).id)
				.putString("DeviceName", deviceStatusModelList.get(position).name)
				.putString("DeviceType", deviceStatusModelList.get(position).type)
				.putInt("DeviceStatus", deviceStatusModelList.get(position).status)
				.putInt("IsShowAcc", deviceStatusModelList.get(position).isShowAcc)
				.putInt("IsCarDevice", deviceStatusModelList.get(position).isCarDevice)
				.commit();
				if("GT400".equals(globalvariablesp.getString("DeviceType", "DeviceType"))){
					immediately_locateImageView.setVisibility(View.GONE);
				}else {
					immediately_locateImageView.setVisibility(View.VISIBLE);
				}
				// Only coordinates and status are copied; other trackingMod fields such as
				// dataType and battery keep the earlier values until the next broadcast.
				trackingMod.latitude = deviceStatusModelList.get(position).lat;
				trackingMod.longitude = deviceStatusModelList.get(position).lng;
				trackingMod.status = deviceStatusModelList.get(position).status;
				if (timerService != null) {
					stopService(timerService);
				}
				startTimeService();
				// The old address, map overlays and points are dropped before a new lookup and an
				// immediate redraw from the list coordinates.
				addressStr = "";
				mapController.clear();
				try {
					geoPointList.clear();
				} catch (Exception e) {
					
				}
				asyncGetTrackingAdress = new AsyncGetTrackingAdress();
				asyncGetTrackingAdress.execute(0);
				// The redraw checks the state of the last broadcast, so it draws only if that
				// state was 0.
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
				devicePopupWindow.dismiss();
			}
		});
		
	}
	
	/**
	 * @函数功能: UI事件处理Handler，处理接收到的服务发送过来的消息，更改里面的UI控件的事件
	 */
	class UIChangedHandler extends Handler {
		/**
		 * Redraws the device after a broadcast or a device switch. It picks the marker icon and
		 * location-type text from status and dataType, then, when state is 0, clears the map and
		 * draws marker, popup and error circle; any other state shows its text and stops the
		 * service.
		 */
		@Override
		public void handleMessage(Message msg) {
			// 更新位置
			try {
				Log.i("TrackingModeParams", "Status="+trackingMod.status+",datatype="+trackingMod.dataType);
				// Status 0, 3 or 4 get the offline icon and hide the tool button and tips; 1 or 2
				// show the tool button, with dataType 1 treated as a precise fix and every other
				// dataType as a coarse one in red text.
				if(trackingMod.status == 0 || trackingMod.status == 3 || trackingMod.status == 4){
					IconId = R.drawable.trackingoffline;
					Tool_Image.setVisibility(View.GONE);
					Tool_Tips.setVisibility(View.GONE);
					Location_Type.setText("");
				}else if (trackingMod.status == 1 || trackingMod.status == 2) {
					Tool_Image.setVisibility(View.VISIBLE);
					if (trackingMod.dataType == 1) {
						Tool_Tips.setVisibility(View.GONE);
						Location_Type.setTextColor(res.getColor(R.color.black));
						Location_Type.setText("精确定位");
						IconId = R.drawable.trackingonline;
						Tool_Image.setImageResource(R.drawable.goto_image);
					}else if(trackingMod.dataType == 2){
						IconId = R.drawable.trackingonlinegree;
						Tool_Image.setImageResource(R.drawable.location_image);
						Location_Type.setTextColor(res.getColor(R.color.red));
						Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
					}else if (trackingMod.dataType == 3) {
						IconId = R.drawable.trackingonlinegree;
						Tool_Image.setImageResource(R.drawable.location_image);
						Location_Type.setTextColor(res.getColor(R.color.red));
						Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
					}else if (trackingMod.dataType == 4) {
						IconId = R.drawable.trackingonlinegree;
						Tool_Image.setImageResource(R.drawable.location_image);
						Location_Type.setTextColor(res.getColor(R.color.red));
						Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
					}else {
						IconId = R.drawable.trackingonlinegree;
						Tool_Image.setImageResource(R.drawable.location_image);
						Location_Type.setTextColor(res.getColor(R.color.red));
						Location_Type.setText("刚采用的是网络粗略定位，孩子目前处于地图中灰色圆圈范围内");
					}
				}
				
				// 设置图标边界为其原始大小
				Drawable marker = getResources().getDrawable(IconId); // 显示icon
				// The drawable is kept only for its height, which sets the popup offset. On the
				// first message a status outside 0 to 4 leaves IconId at 0, so the lookup above
				// throws and the catch below logs it.
				marker.setBounds(0, 0, marker.getIntrinsicWidth(),
						marker.getIntrinsicHeight());
				BitmapFactory.decodeResource(getResources(),IconId);
				if (state == 0){

					// Clearing removes the previous marker and circle so only the latest position
					// is on the map.
					mapController.clear();					
					// 获取经纬度
					latitude = Double.parseDouble(trackingMod.latitude);
					longitude = Double.parseDouble(trackingMod.longitude);
					geoPoint = new LatLng(latitude, longitude);//BaiDu
					// While following the phone the marker is redrawn but the map is not moved.
					if (!ismylocation) {
						moveToPoint(geoPoint);//地图移动
					}
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(IconId);
			        MarkerOptions ooA = new MarkerOptions().position(geoPoint).icon(bdA);
			        
			        mapController.addOverlay(ooA);
					// ================Show Insert================
					setView();// 更新UI
					showCarInfoView(mPopupW, geoPoint, -marker.getIntrinsicHeight());

					// 粗略定位时画出误差范围
					if (trackingMod.dataType == 2)
					{
						// Error circles are drawn only for dataType 2 (500) and dataType 3 (80);
						// other coarse types get none.
						addCircle(mapController, geoPoint, 500);
					}else if(trackingMod.dataType == 3)
					{
						addCircle(mapController, geoPoint, 80);
					}
						
					geoPointList.add(geoPoint);
					geoPoint = null;
					
				}else{					
					// ===========返回提示信息==========================
					toastStr = caseData.returnStr(TrackingActivity.this, "state",state);
					// Non-zero states are mapped to text through CaseData; stopping the service
					// ends updates until onResume or a device choice starts it again.
					Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_LONG).show();
					stopService(timerService);
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}// end try
			
		}
	}

	/**
	 * @函数功能: 使用自定义泛型异步处理函数 用于跟服务器交互获取数据
	 */
	class AsyncLogin extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Logs in on a background thread with the user name and password from the intent; the
		 * result is a state code, 0 meaning success.
		 */
		@Override
		protected Integer doInBackground(String... params)
		{
			login2dal = new Login2DAL();
			login2dal.getLoginData(TrackingActivity.this, params[0],params[1], loginType);
			return login2dal.returnState();
		}// end doInBackground

		@Override
		protected void onPostExecute(Integer result)
		{

			// =====登陆成功======
			if (result == 0)
			{
				// ==========获取异步结果===================================
				int returnLoginType = login2dal.returnLoginType();
				// Login type 0 stores the user ID; type 1 stores the device ID and name. Both
				// store the login type and time zone, which the device-list fetch reads next.
				if (returnLoginType == 0)
				{// 用户登陆
					userInfo = login2dal.returnUserModel();
					globalvariablesp.edit()
							.putInt("UserID", userInfo.userID)
							.putInt("LoginType", returnLoginType).putString("TimeZone", userInfo.timeZone).commit();	
				} else if (returnLoginType == 1)
				{// 设备登陆
					deviceInfo = new DeviceInfoModel();
					deviceInfo = login2dal.returnDeviceModel();
					globalvariablesp
							.edit()
							.putInt("DeviceID", deviceInfo.deviceID)
							.putInt("LoginType", returnLoginType)
							.putString("TimeZone", deviceInfo.timeZone).putString("DeviceName", deviceInfo.deviceName)
							.commit();
				}
				// Runs on a new cached thread pool rather than the default serial executor, so it
				// does not queue behind other AsyncTasks.
				new AsyncGetDeviceListLogin().executeOnExecutor(Executors.newCachedThreadPool(),0);
			} else if (result == 100)
			{// 服务器可能连接失败。
				// 100 is treated as a connection timeout; it and every other non-zero result close
				// the screen after a toast.
				Toast.makeText(TrackingActivity.this,"网络连接超时",Toast.LENGTH_SHORT).show();
				finish();
			} else
			{
				caseState = new CaseData();
				toastStr = caseState.returnStr(TrackingActivity.this, "state",result);
				Toast.makeText(TrackingActivity.this, toastStr,Toast.LENGTH_SHORT).show();
				finish();
			}

		}

	}

	/**
	 * @函数功能: 获取设备列表方式获取设备ID
	 */
	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Fetches the device list by user ID for login type 0, or by device ID otherwise, and on
		 * success opens the device menu; an error while building the menu is swallowed.
		 */
		@Override
		protected Integer doInBackground(Integer... params)
		{
			deviceDAL = new DeviceDAL();
			if (globalvariablesp.getInt("LoginType", 0) == 0) {
				deviceDAL.getDeviceData(context,
						globalvariablesp.getInt("UserID", 0), globalvariablesp.getInt("LoginType", 0),true);
			}else {
				deviceDAL.getDeviceData(context,
						globalvariablesp.getInt("DeviceID", 0), globalvariablesp.getInt("LoginType", 0),true);
			}
			return deviceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (result == 0)
			{
				// ========弹出层选择车辆========================
				try {
					DeviceListMenupopupWindow();
				} catch (Exception e) {
				}
				// ============================================
			}
		}
	}


	/**
	 * @函数功能: 获取设备列表方式获取设备ID
	 */
	class AsyncGetDeviceListLogin extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Same fetch as AsyncGetDeviceList, but on success it stores the first device of the
		 * stored list string as the selected one and restarts TrackingService for it.
		 */
		@Override
		protected Integer doInBackground(Integer... params)
		{
			deviceDAL = new DeviceDAL();
			if (globalvariablesp.getInt("LoginType", 0) == 0) {
				deviceDAL.getDeviceData(context,
						globalvariablesp.getInt("UserID", 0), globalvariablesp.getInt("LoginType", 0),true);
			}else {
				deviceDAL.getDeviceData(context,
						globalvariablesp.getInt("DeviceID", 0), globalvariablesp.getInt("LoginType", 0),true);
			}
			return deviceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (result == 0)
			{
				// ======第一台设备的信息写入共享组件========================
				ArrayList<DeviceStatusModel> deviceStatusModelList = new ArrayList<DeviceStatusModel>();
				deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp
								.getString("DeviceListString", ""));
				  globalvariablesp.edit()
								.putInt("DeviceID", deviceStatusModelList.get(0).id)						
								.putString("DeviceName", deviceStatusModelList.get(0).name)									
								.putString("DeviceType",deviceStatusModelList.get(0).type)
								.putInt("DeviceStatus",deviceStatusModelList.get(0).status)
								.putInt("IsShowAcc",deviceStatusModelList.get(0).isShowAcc)
								
								.putInt("IsCarDevice",deviceStatusModelList.get(0).isCarDevice)
								.commit(); 
				// Stop and start are wrapped separately, so a failed stop, such as when
				// timerService is still null, does not prevent the start.
				try {
					stopService(timerService);
				} catch (Exception e) {
				}
				try {
					startTimeService();
				} catch (Exception e) {
				}
				
			}
		}
	}

	/**
	 * Shows the outer deviceStatusModelList, which the menu re-reads before each showing; getItem
	 * and getItemId both return the position.
	 */
	private class DeviceListMenuAdapter extends BaseAdapter
	{
		private Context mContext;

		public DeviceListMenuAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			// Reports zero rows if the list cannot be read.
			try {
				return deviceStatusModelList.size();
			} catch (Exception e) {
				return 0;
			}
			
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// ==一级menu列表item布局==
			DevicesView levelfirst;
			// Rows are reused: a row is inflated and its views cached in a DevicesView tag only
			// when convertView is null.
			if (convertView == null)
			{
				convertView = ((LayoutInflater) TrackingActivity.this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trackingmenudevicelist_item,
						null);
				levelfirst = new DevicesView();
				levelfirst._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
				levelfirst._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
				levelfirst._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
				levelfirst._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(levelfirst);
			} else
			{
				levelfirst = (DevicesView) convertView.getTag();
			}
			res = context.getResources();
			
			
			
			// The next line uses the same grouping as the map marker: status 0, 3 or 4 gets the
			// offline icon and any other status the online one.
			String deviceCar = "";
			// 获取在线状态
			int Image = deviceStatusModelList.get(position).status == 0 || deviceStatusModelList.get(position).status == 3 || deviceStatusModelList.get(position).status == 4 ? R.drawable.trackingoffline : R.drawable.trackingonline;
			String Status = caseData.returnStr(context, "status",deviceStatusModelList.get(position).status);
			levelfirst._deviceName.setText(deviceStatusModelList.get(position).name);
			deviceCar = deviceStatusModelList.get(position).car;
			// An empty car number is replaced with the localized placeholder text.
			if (deviceCar.length() == 0 )
			{
				deviceCar = res.getString(R.string.app_nocarnumber);
			}
			levelfirst._deviceCar.setText(deviceCar);
			levelfirst._deviceStatus.setText(Status);
			levelfirst._deviceImage.setBackgroundResource(Image);
			
			// Status 1 colours the car text as moving, 2 as static, and every other status as
			// offline.
			if (deviceStatusModelList.get(position).status == 1)
			{
				// 移动状态，运行状态
				levelfirst._deviceCar.setTextColor(res.getColor(R.color.movingcolor));
			} else if(deviceStatusModelList.get(position).status == 2)
			{
				// 静止状态
				levelfirst._deviceCar.setTextColor(res
						.getColor(R.color.staticcolor));
			}else{
				levelfirst._deviceCar.setTextColor(res
						.getColor(R.color.offonlinecolor));
			}
			return convertView;
		}
	}
	
	/**
	 * Holder for one device row, kept in the row's tag so findViewById runs once per inflated row.
	 */
	static class DevicesView
	{
		TextView _deviceCar;
		ImageView _deviceImage;
		TextView _deviceName;
		TextView _deviceStatus;
	}
	
	/**
	 * @函数功能:	service 轨迹实时刷新具体执行
	 */
	private void startTimeService()
	{
		// The Intent is kept in timerService so later stopService calls can target it; starting a
		// service that is already running does not create a second instance.
		Log.i("MainActivity.startTimeService", "In");
		// 自定义service类 消息异步通知客户端程序
		startService(timerService = 
	    		new Intent(TrackingActivity.this, TrackingService.class));
	}
	
	/*
	 * 菜单、返回键响应 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen, and the event still goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			// 关闭当前页面
			finish();
		return super.onKeyDown(keyCode, event);
	}

	private static Boolean isExit = false;	

	/**
	 * Stops the service and phone location, and passes destroy on to the MapView, which needs this
	 * lifecycle call.
	 */
	@Override
	protected void onDestroy()
	{
		Log.v("TrackingonDestroy", "TrackingActivityonDestroy"); 
		if (timerService != null) {
			stopService(timerService);
		}
		if (mLocClient != null)
		mLocClient.stop();	
		
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Everything that delivers updates is stopped while the screen is hidden: phone location,
		// address and list tasks, the map, the receiver and the service.
		mLocClient.stop();// 停止定位
		try
		{
			
			Log.v("TrackingonPause", "TrackingActivityonPause"); 
			asyncGetTrackingAdress.cancel(true);
			asyncGetDeviceList.cancel(true);
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			// Throws if the receiver was not registered, as when onResume found the map following
			// the phone; the try absorbs that.
			unregisterReceiver(trackingRecever);
		} catch (Exception e)
		{
		}
		if (mLocClient != null)
		mLocClient.stop();	
		// 停止timerService
		if (timerService != null) {
			stopService(timerService);
		} 
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.v("TrackingonSaveInstanceState", "TrackingActivityonSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(@SuppressWarnings("null") Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("TrackingonRestoreInstanceState", "TrackingActivityonRestoreInstanceState");
	}

	@Override
	protected void onResume()
	{
		Log.v("TrackingonResume", "TrackingActivityonResume");
		// Restarts the updates that onPause stopped.
		startTimeService();// 打开服务
		if(!ismylocation){
			trackingRecever = new TrackingReceiver();
			IntentFilter intentFilter;
			intentFilter = new IntentFilter();
			intentFilter.addAction("com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking");
			// Android 13 and later accept an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts
			// sent by other apps from reaching this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(trackingRecever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(trackingRecever, intentFilter);
			}
		}else {
			mLocClient.registerLocationListener(myListener); // 注册监听函数
			mLocClient.start();		
		}
		System.out.println("TrackingActivity --->onResume");

		 mapView.setVisibility(View.VISIBLE);
		 mapView.onResume();

		 // Phone location is started on every resume, whether or not the map follows it.
		 mLocClient.start();
		super.onResume();
	}

	/**
	 * Receives the service's tracking broadcasts. State 0 carries a serialized TrackingModel that
	 * replaces trackingMod, starts an address lookup, saves the coordinates and posts a redraw;
	 * other states only toast, and only on the first broadcast.
	 */
	public class TrackingReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			if(intent.getAction().equals("com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking"))
			{

				// 从intent中获取我们需要的值
				state = intent.getIntExtra("state", 2002);												
				// 2002 is stored when the broadcast has no state extra; only state 0 carries
				// location data.
				if (state == 0)
				{
					bundle = intent.getExtras();
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
					Log.i("TrackingReceiver", "dataType="+trackingMod.dataType);
					// The lookup and the posted redraw run independently: setView shows addressStr
					// as it stands at redraw time, and the lookup's onPostExecute later overwrites
					// the address line with the new result.
					asyncGetTrackingAdress = new AsyncGetTrackingAdress();
					asyncGetTrackingAdress.execute(0);
					if("GT400".equals(globalvariablesp.getString("DeviceType", "DeviceType"))){
						immediately_locateImageView.setVisibility(View.GONE);
					}else {
						immediately_locateImageView.setVisibility(View.VISIBLE);
					}
					
					
					globalvariablesp.edit().putString("Latitude", trackingMod.latitude).putString("Longitude", trackingMod.longitude).commit();
					// The message is handled after onReceive returns, on the same main thread, so
					// it sees the trackingMod set above.
					Message msg  = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg);
					//第一次立即定位
					if (isfirst) {
						// On the first broadcast a coarse fix, dataType 2 or 3, brings up the
						// immediate-locate prompt at once.
						if (trackingMod.dataType == 2 || trackingMod.dataType == 3) {
							LiJiDingWeiMenu("立即定位");
						}
					}
				}else if(state == 100){
					if (isfirst) {
						Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();						
					}
				}else {					
					if (isfirst) {
						Toast.makeText(context, "获取定位信息失败...", Toast.LENGTH_SHORT).show();
					}
				}
				
				// Dismissed on every broadcast; dismissing a dialog that is already closed has no
				// effect.
				mProgressDialog.dismiss();
				isfirst = false;
			}
		}
		
	}

	/**
	 * @函数功能: 使用自定义泛型异步处理函数 用于跟服务器交互获取数据
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Sends the immediate-locate command. BD309 and BD309W types, compared without case, get
		 * command 199 and all other types command 27, both with the same "5" argument; the DAL's
		 * state string is returned.
		 */
		@Override
		protected String doInBackground(Integer... params)
		{
			String stateStr = "";
			if ("BD309W".equalsIgnoreCase(globalvariablesp.getString("DeviceType", "DeviceType")) || "BD309".equalsIgnoreCase(globalvariablesp.getString("DeviceType", "DeviceType"))) {

				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				sendDeviceCommandDAL.sendDeviceCommand(
						context,
						globalvariablesp.getInt("DeviceID", -1), 199, "5", "", "");
				stateStr = sendDeviceCommandDAL.returnStateStr(context);
				
			}else {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				sendDeviceCommandDAL.sendDeviceCommand(
						context,
						globalvariablesp.getInt("DeviceID", -1), 27, "5", "", "");
				stateStr = sendDeviceCommandDAL.returnStateStr(context);
			}						
			return stateStr;
		}

		@Override
		protected void onPostExecute(String stateStr)
		{
			try
			{
			// Four fixed state strings count as failures and are shown in a dialog, with "Error"
			// replaced by the timeout text. Any other string is handed to AsyncGetResponse, which
			// polls with it for the device's reply.
			if (stateStr.trim().equals("设备不在线!")
					|| stateStr.trim().equals("DeviceID无效")
					|| stateStr.trim().equals("设备无返回")
					|| stateStr.trim().equals("Error"))
			{
				if (stateStr.trim().equals("Error"))
				{
					NormalpopoFilterMenu("网络连接超时...", 100);
					mProgressDialog2.dismiss();
				} else
				{
					NormalpopoFilterMenu(stateStr, 100);
					mProgressDialog2.dismiss();
				}
			}
				else
			{
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(stateStr);
			}
				
				
			} catch (Exception e)
			{
				// A null state string throws on trim and lands here, which still closes the
				// progress dialog.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialog2.dismiss();
			}
		}
	}

	/**
	 * @函数功能: 使用自定义泛型异步处理函数 用于跟服务器交互. 等待获取服务器返回信息
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{
		/**
		 * Polls for the device's reply up to 12 times, 5 seconds apart. "Error" stops at once with
		 * timeout text, non-empty text stops with that text, and 12 empty replies return an empty
		 * string after about 60 seconds of sleeping, since the twelfth empty poll also sleeps.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			String stateStr = "";
			for (int i = 1; i <= 12; i++)
			{
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				stateStr = getResponseDAL.returnStateStr(context);

				if (stateStr.trim().equals("Error"))
				{
						stateStr = "网络连接超时....";
						break;
				} else
				{
					if (stateStr.trim().length() > 0)
					{
						break;
					}
				}
				try
				{
					// An interrupted sleep is logged and polling goes on.
					Thread.sleep(5000);// 单位：毫秒
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return stateStr;
		}// 实现与服务器交互内容

		@Override
		protected void onPostExecute(String s)
		{
			// Any exception, including one from a null result, shows "Wrong" and still closes the
			// progress dialog.
			try
			{
			// Only an empty result, meaning all 12 polls came back empty, takes the "no device
			// return" branch. The substituted timeout text is shown as it is, a device reply
			// after the opening notice.
			if (s.equals("网络连接超时...."))
			{
				NormalpopoFilterMenu(s, 100);
				mProgressDialog2.dismiss();
			} else if (s.trim().length() > 0)
			{
				NormalpopoFilterMenu("GPS定位正在打开中\n" + s.trim(), 100);
				mProgressDialog2.dismiss();
			} else
			{
				NormalpopoFilterMenu(context.getResources().getString(
						R.string.nodevicereturn), 100);
				mProgressDialog2.dismiss();
			}
			} catch (Exception e)
			{
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialog2.dismiss();
			}
		}
	}		

	
}
