/*
 * Lets the user pick a geofence centre and radius on a Baidu map, then passes the fence to
 * NewGeoFenceChangeActivity. onCreate runs initView, which binds the map, the radius controls and
 * the listeners. It then runs initTitle, which reads the mode and the GeofenceModel from the
 * intent, centres the map and starts an address lookup. When the map stops moving, its centre
 * becomes the fence centre and is reverse-geocoded. The radius bar sets the radius in 100 m steps,
 * and Circle resizes a grey circle image to match. The model is the state that every listener
 * reads and writes.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.util.concurrent.Executors;

/**
 * 围栏选点界面
 */
public class NewGeoFecneMapSetActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	/**
	 * Static, so it is shared by every instance of this activity. onDestroy clears it only while
	 * it still holds this activity's own map.
	 */
	private static MapView mapView;
	private Drawable marker;
	private static Projection projection;
	private TextView tittleCenterTxt;
	private ImageView backBtn;
	private TextView AddressText;
	private GeofenceModel geofenceModel;
	/**
	 * Holds "Add" or "Edit" once initTitle reads it from the intent, and is forwarded to the next
	 * screen.
	 */
	private String FromMark = "";
	private AsyncGetTrackingAdress asyncGetTrackingAdress;//地址解析
	private String addressStr;
	private GetAddressDAL getAddress;
	private BaiduMap mapController;
	public static NewGeoFecneMapSetActivity instance = null;
	private ImageView CircleGrey_ImageView;
	private TextView rightText;
	private TextView MaxRadiusText;
	private TextView MinRadiusText;
	private SeekBar Radius_SeekBar;//进度条
	private ImageView seekbar_add_Btn;
	private ImageView seekbar_minus_Btn;
	/**
	 * Radius bar step, kept within 1..50 by the buttons and the change listener. The radius in
	 * metres is 100 times the step, so the default 3 means 300 m.
	 */
	private Integer Progress=3;
	private RelativeLayout shizhiLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_geofence_set_layout);//设置布局
		// initView must run first, because initTitle uses the map controller, the preferences and
		// the address text that initView assigns.
		initView();//初始化View
		initTitle();//初始化标题
	}
	/**
	 * The Baidu MapView needs the activity's resume, pause and destroy calls forwarded to it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((MapView) findViewById(R.id.geofenceMapview_baidu)).onResume();
	}
	@Override
	protected void onPause() {
		((MapView) findViewById(R.id.geofenceMapview_baidu)).onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		MapView ownMapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		ownMapView.onDestroy();
		// Another instance may have replaced the shared static map and projection since, so only
		// references to this activity's map are cleared.
		if (mapView == ownMapView) {
			mapView = null;
			projection = null;
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * 初始化View
	 */
	private void initView(){
		context = NewGeoFecneMapSetActivity.this;
		instance = NewGeoFecneMapSetActivity.this;
		globalvariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getMap();
		projection = mapController.getProjection();
		MapStatusUpdate mapYouhua=MapStatusUpdateFactory.zoomTo(14);
		mapController.animateMapStatus(mapYouhua);//设置缩放级别
		mapView.showZoomControls(false);//隐藏缩放控件
		shizhiLayout=(RelativeLayout)findViewById(R.id.shizhi_RelativeLayout);
		MaxRadiusText=(TextView)findViewById(R.id.MaxRadiusText);//最大半径
		MaxRadiusText.setText(5000+context.getString(R.string.Geofence_Meter));
		MinRadiusText=(TextView)findViewById(R.id.changeedText);//半径
		seekbar_add_Btn=(ImageView)findViewById(R.id.seekbar_add_Btn);//+
		AddressText=(TextView) findViewById(R.id.address_text);//地址
		CircleGrey_ImageView=(ImageView)findViewById(R.id.CircleGrey_ImageView);//灰色背景框
		Radius_SeekBar=(SeekBar)findViewById(R.id.radiusSeekBar);//半径滑动条
		seekbar_add_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps Progress within 1..50. setProgress then fires onProgressChanged, which
				// recomputes the radius and resizes the circle.
				if (Progress<50) {
					Progress++;
					Radius_SeekBar.setProgress(Progress);
				}
			}
		});
		seekbar_minus_Btn=(ImageView)findViewById(R.id.seekbar_minus_Btn);
		seekbar_minus_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Progress>1) {
					Progress--;
					Radius_SeekBar.setProgress(Progress);
				}
			}
		});
		Radius_SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {//进度条
				Log.i("metersToRadius","onProgressChanged");
				Progress=progress;
				// Clamps the step to 1..50 and derives the radius; for example, step 7 gives 700
				// m, and the bounds give 100 m and 5000 m. This relies on geofenceModel, which
				// initTitle assigns.
				if (Progress>50) {//大于最大半径，50
					Radius_SeekBar.setProgress(50);
					geofenceModel.radius=5000;
				}else if (Progress<1) {//小于最小半径，1
					Radius_SeekBar.setProgress(1);
					geofenceModel.radius=100;
				}else {//正常
					Radius_SeekBar.setProgress(Progress);
					geofenceModel.radius=100*Progress;
				}
				MinRadiusText.setText(geofenceModel.radius+getResources().getString(R.string.Geofence_Meter));//显示半径
				Circle(geofenceModel);//设置半径转换成像素的转换
			}
		});
		//设置地图状态改变监听器
		mapController.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus cameraPosition) {
				// When a pan or zoom ends, the new map centre is written into the model as strings
				// and a lookup for it starts.
				LatLng latlng = new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
				Log.i("Test", "Lan="+latlng.latitude+" Lon="+latlng.longitude);
				geofenceModel.latitude=String.valueOf(cameraPosition.target.latitude);
				geofenceModel.longitude=String.valueOf(cameraPosition.target.longitude);
				//执行异步Task
				asyncGetTrackingAdress = new AsyncGetTrackingAdress(); //初始化获取地址异步类
				// Each time the map stops moving, a new lookup starts on its own pool. Only the
				// most recently started lookup sets the text.
				asyncGetTrackingAdress.executeOnExecutor(
						Executors.newCachedThreadPool(), geofenceModel.latitude,geofenceModel.longitude);//线程池异步
			}
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// The scale changes while the map moves, so the circle is resized continuously for
				// the current radius.
				Circle(geofenceModel);//设置半径转换成像素的转换
			}
		});
	}
	/**
	 * 按状态栏高度设置布局边距
	 */
	private void setLayout(){
		// Takes the top of the window's visible frame as the status bar height and pushes
		// shizhiLayout down by that many pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		Rect rectgle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int StatusBarHeight = rectgle.top;
		params.setMargins(0, StatusBarHeight, 0, 0);
		Log.i("Test", StatusBarHeight+"  "+(contentViewTop - StatusBarHeight));
		shizhiLayout.setLayoutParams(params);
	}
	/**
	 * 设置半径转换成像素的转换
	 */
	public void Circle(GeofenceModel geofenceModel){
		Log.i("metersToRadius","Circle");
		// Sizes the square grey image to the fence diameter, twice the radius, converted at the
		// model's latitude. A 300 m radius, for example, gives 600 m to convert.
		LatLng latLng = new LatLng(Double.parseDouble(geofenceModel.latitude),Double.parseDouble(geofenceModel.longitude));
		int size = metersToRadius(geofenceModel.radius*2,mapView,latLng.latitude);
		Log.i("metersToRadius","size="+size);
		ViewGroup.LayoutParams params = CircleGrey_ImageView.getLayoutParams();
		params.height = size;
		params.width  = size;
		CircleGrey_ImageView.setLayoutParams(params);
	}
	/**
	 * 半径转换成像素
	 */ 
	public static int metersToRadius(final float meters, MapView map,double latitude) {
		Log.i("metersToRadius", "meters="+meters+",latitude="+latitude);
		try{
			// Converts at equator scale, then divides by cos(latitude) to widen the result. For
			// example, 120 px at the equator becomes 240 px at 60°, where the cosine is 0.5.
			double size =map.getMap().getProjection().metersToEquatorPixels(meters);
			return (int)(size / Math.cos(Math.toRadians(latitude)));
		}
		catch(Exception e){ }
		// Any failure, such as a null map, yields 0 and collapses the circle.
		return 0;
	}
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);//返回键
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
	 		public void onClick(View v) {
				finish();
	 		}
	 	});	
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center); //标题
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.GONE);
		rightText=(TextView) findViewById(R.id.main_title_text_right);//右侧下一步
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("创建围栏");
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,NewGeoFenceChangeActivity.class);
				if (FromMark.equals("Add")) {//若是新建围栏
					intent.putExtra("FromMark", "Add");
				}
				else if (FromMark.equals("Edit")) {//若是编辑围栏
					intent.putExtra("FromMark", "Edit");
				}
				// The model carries the current centre and radius as updated by the map and bar
				// listeners.
				intent.putExtra("GeoFenceModel", geofenceModel);
				startActivity(intent);
			}
		});
		// The intent must carry FromMark and a Serializable GeofenceModel. The listeners set up in
		// initView then read and write this model.
		FromMark = getIntent().getStringExtra("FromMark");
		geofenceModel=(GeofenceModel)getIntent().getSerializableExtra("GeoFenceModel");
		if (FromMark.equals("Add")) {//若是新建围栏
			rightText.setText("创建围栏");
			// A new fence starts at the last location saved in the preferences, where it is stored
			// as strings.
			geofenceModel.latitude=globalvariablesp.getString("Latitude", "");
			geofenceModel.longitude=globalvariablesp.getString("Longitude", "");
			moveToPoint(new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude)));
			//执行异步Task
			asyncGetTrackingAdress = new AsyncGetTrackingAdress(); //初始化获取地址异步类
			asyncGetTrackingAdress.executeOnExecutor(Executors.newCachedThreadPool(), geofenceModel.latitude,geofenceModel.longitude);//线程池异步
		}
		else if (FromMark.equals("Edit")) {//若是编辑围栏
			rightText.setText("修改围栏");
			moveToPoint(new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude)));
			// Integer division drops the remainder, so a saved 250 m gives step 2. If the change
			// listener then runs, the radius is rewritten as 200 m.
			Progress=geofenceModel.radius/100;
			// An empty saved address triggers a lookup. Otherwise the stored text is shown without
			// a network call.
			if (geofenceModel.Address.equals("")) {//若是地址为空，执行异步Task；否则显示获取的地址
				//执行异步Task
				asyncGetTrackingAdress = new AsyncGetTrackingAdress(); //初始化获取地址异步类
				asyncGetTrackingAdress.executeOnExecutor(Executors.newCachedThreadPool(), geofenceModel.latitude,geofenceModel.longitude);//线程池异步
			}else {
				AddressText.setText(geofenceModel.Address);
			}
		}
		Log.i("Test", "Progress="+Progress);
		// After an 800 ms pause, AsyncCilcle applies Progress to the bar and places the marker.
		new AsyncCilcle().executeOnExecutor(Executors.newCachedThreadPool(), 0);
	}
	/**
	 * 异步延迟
	 */
	private class AsyncCilcle extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// An interrupted sleep is ignored, and onPostExecute still runs.
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			Radius_SeekBar.setProgress(Progress);
			// The marker goes at the location saved in the preferences, not at the fence centre.
			addCarLocationMark(new LatLng(Double.parseDouble(globalvariablesp.getString(
					"Latitude", "")), Double.parseDouble(globalvariablesp.getString(
							"Longitude", ""))));
			super.onPostExecute(result);
		}
	}
	
	private void moveToPoint(LatLng point){
		// Animates only the centre, so the zoom set in initView is kept.
		MapStatusUpdate mapstateup=MapStatusUpdateFactory.newLatLng(point);
		mapController.animateMapStatus(mapstateup);
	}
	/**
	 * 给地图添加标注
	 * @param point
	 */
	private void addCarLocationMark(LatLng point) {
		BitmapDescriptor bm=BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx);
		MarkerOptions options = new MarkerOptions().position(point).icon(bm);
		// Each call adds a further overlay, and nothing here removes earlier ones.
		mapController.addOverlay(options);
	}

	/**
	 * 异步获取地址信息
	 */
	class AsyncGetTrackingAdress extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			try {
				GetAddressDAL addressDal = new GetAddressDAL();
				// params[0] is the latitude and params[1] the longitude, both as strings. The
				// language passed is the one that ToolClass reports.
				addressDal.getAddressData(context, params[0],params[1], new ToolClass().GetLanguage());
				return addressDal.returnAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null whenever the lookup throws.
			return null;
		}
		protected void onPostExecute(String result) {
			// A failed lookup prints its error and clears the text, so no address of an earlier
			// position is shown.
			if (this == asyncGetTrackingAdress) {
				addressStr = result;
				AddressText.setText(addressStr);
			}
			super.onPostExecute(result);
		}
	}
}
