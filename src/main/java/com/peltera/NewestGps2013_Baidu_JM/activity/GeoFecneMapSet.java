/*
 * Shows a device's geofences on a Baidu map and lets the user add, resize, rename and delete them,
 * sending each change to a server through DAL objects run inside AsyncTasks. onResume starts
 * AsyncGetGeofenceList, whose result replaces defultgeofenceModelList and is drawn by drawPoint.
 * Map taps append or move one unsaved candidate at the end of that list, and marker taps select an
 * entry by index. The add, change and delete buttons open forms or start tasks. Each send or
 * delete task either reloads the list directly or hands a command ID to AsyncGetResponse, which
 * polls and then reloads. All of these share currentPoint, Progress, several flags and one
 * progress dialog, and the fence limit comes from the stored DeviceType.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeleteGeofenceNew1DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceEditDAL2;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendGeofenceNew3DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.ArrayList;

public class GeoFecneMapSet extends Activity
{
	/**
	 * One spinner shared by every network step. It is shown when a task starts and dismissed in
	 * each task's onPostExecute, including its error and exception paths. Cancelling it by back
	 * press cancels all seven tasks at once.
	 */
	private ProgressDialog mProgressDialogSend;
	/**
	 * An AsyncTask can be executed only once, so each handler assigns a new instance to these
	 * fields before calling execute. The dialog's cancel listener then reaches whichever instance
	 * is current.
	 */
	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncGetResponse asyncGetResponse;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;
	private AsyncSendGeoFenceNew3 asyncSendGeoFenceNew3;
	private AsyncSendGeofenceEdit2 asyncSendGeofenceEdit2;
	private Context context;
	private MapView mapView;  	//地图视图
	private BaiduMap mapController;  	//地图控制器
	private View mPopupW;
	/**
	 * GeoFecnepopupWindow holds the add or edit form and popupWindow holds the message popup from
	 * popoFilterMenu; each is rebuilt every time it is shown.
	 */
	private PopupWindow GeoFecnepopupWindow,popupWindow,MenupopupWindow;
	private Drawable marker;
	private TextView tittleCenterTxt;
	private GetGeofenceListDAL getGeofenceListDAL;
	private SendGeofenceNew2DAL sendGeofenceNew2DAL;
	private SendGeofenceNew3DAL sendGeofenceNew3DAL;
	private DeleteGeofenceNew1DAL deleteGeofenceNew1DAL;
	private GetResponseDAL getResponseDAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	private SendGeofenceEditDAL2 sendGeofenceEditDAL2;
	private ImageView backBtn,deviceListBtn,PopfenceInformation,fangda,suoxiao;
	private Button geoFenceAddBtn,geoFenceChangeBtn,geoFenceDelectBtn;
	private SeekBar radiusSeekBar;
	private TextView radiusTxt,PopfenceNo,PopfenceName,PopfenceRadius,PopfenceAlarmType,PopfenceAlarmUpType;
	private SharedPreferences globalvariablesp;
	/**
	 * The string a create, edit or delete call returned when it was neither a known error nor
	 * "1000"; AsyncGetResponse polls the server with it.
	 */
	private String commandID;
	/**
	 * deviceInt comes from the stored DeviceID, or -1 if absent. radiusUnit is metres per seek-bar
	 * step, and geoFecneNumber is the fence limit for this device type. zoomlevel is what the zoom
	 * buttons step from. currentPoint is the selected index in defultgeofenceModelList and also
	 * the marker's zIndex. Progress is the selected fence's radius in steps, for example 3 for 300
	 * m.
	 */
	private int deviceInt,radiusUnit=100,geoFecneNumber=10,zoomlevel=15,currentPoint=0,Progress=0;
	private double latDou=0,lngDou=0;
	/**
	 * TemporaryLat and TemporaryLng hold the candidate's position strings captured on a map tap
	 * and are cleared to "" on each successful load. alarmType is the form's choice: "IN", "OUT"
	 * or "" for both.
	 */
	private String TemporaryLat="",TemporaryLng="",alarmType="null";
	/**
	 * isFirst makes the next drawPoint take the selected radius from the model rather than
	 * Progress. isAdd means taps no longer append. isDrawPoint stops the seek-bar listener from
	 * redrawing during drawPoint. isAddlast marks a candidate appended within the limit.
	 * fenceaDevice routes confirms to the delivery-aware tasks.
	 */
	private boolean isFirst=true,isAdd=false,isExistNewGeoFecne=false,isDrawPoint=false,isAddlast=false,fenceaDevice=false;
	/**
	 * Delivery choice sent only for GK309 and GK306D, "0" or "1"; the edit task turns the initial
	 * "null" into "".
	 */
	private String fencealarmType="null";
	/**
	 * defultgeofenceModelList is the list every handler reads: the server's fences, plus at most
	 * one unsaved candidate appended at the end after a map tap.
	 */
	private ArrayList<GeofenceModel>geofenceModelList,defultgeofenceModelList;
	private LatLng geopoint,CarLocationGeoPoint;
	private ScreenListener screenListener;
	/**
	 * Starts true and turns false once the screen goes off or the user unlocks; onResume reloads
	 * the list only while it is true, so coming back after that keeps the on-screen state.
	 */
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift","GeoFecneMapSetonCreate");
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created empty before any load so the seek-bar, button and marker handlers can test its
		// size before the first list arrives.
		defultgeofenceModelList= new ArrayList<GeofenceModel>();
		setContentView(R.layout.geofenceset);
		// This preference file supplies DeviceType, DeviceID, Latitude and Longitude for the whole
		// screen.
		globalvariablesp=getSharedPreferences("globalvariable",Context.MODE_PRIVATE);

		// Eighteen listed device types allow 1 fence and five allow 5. Any other value, including
		// a missing key read as "", allows 10.
		if (globalvariablesp.getString("DeviceType", "").equals("GS200")
				|| globalvariablesp.getString("DeviceType", "").equals("GS503D")
				|| globalvariablesp.getString("DeviceType", "").equals("GT06N")
				|| globalvariablesp.getString("DeviceType", "").equals("GT100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT200")
				|| globalvariablesp.getString("DeviceType", "").equals("GT230")
				|| globalvariablesp.getString("DeviceType", "").equals("GT250")
				|| globalvariablesp.getString("DeviceType", "").equals("GT280")
				|| globalvariablesp.getString("DeviceType", "").equals("GT600")
				|| globalvariablesp.getString("DeviceType", "").equals("PA100")
				|| globalvariablesp.getString("DeviceType", "").equals("PA200")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03D")
				|| globalvariablesp.getString("DeviceType", "").equals("WK03D")
				|| globalvariablesp.getString("DeviceType", "").equals("ET100")
				|| globalvariablesp.getString("DeviceType", "").equals("ET130")
				|| globalvariablesp.getString("DeviceType", "").equals("ET150")
				|| globalvariablesp.getString("DeviceType", "").equals("ET200")
				|| globalvariablesp.getString("DeviceType", "").equals("GK306D")) {
			geoFecneNumber=1;
		}else if (globalvariablesp.getString("DeviceType", "").equals("GK309")
				|| globalvariablesp.getString("DeviceType", "").equals("GS100")
				|| globalvariablesp.getString("DeviceType", "").equals("GT300")
				|| globalvariablesp.getString("DeviceType", "").equals("TR300")
				|| globalvariablesp.getString("DeviceType", "").equals("GW100")) {
			geoFecneNumber = 5;
		}else {
			geoFecneNumber=10;
		}
		context=this;
		// Only constructed here; it is registered in onResume and unregistered on back press and
		// in onDestroy.
		screenListener = new ScreenListener(context);
		geofenceModelList= new ArrayList<GeofenceModel>();
		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
		sendGeofenceNew3DAL = new SendGeofenceNew3DAL();
		deleteGeofenceNew1DAL = new DeleteGeofenceNew1DAL();
		getResponseDAL = new GetResponseDAL();
		sendGeofenceEditDAL= new SendGeofenceEditDAL();
		sendGeofenceEditDAL2 = new SendGeofenceEditDAL2();
		// Initial instances exist so the cancel listener can call cancel on every field even
		// before that task has ever run.
		asyncGetGeofenceList= new AsyncGetGeofenceList();
		asyncSendGeoFenceNew=new AsyncSendGeoFenceNew();
		asyncGetResponse = new AsyncGetResponse();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
		asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
		asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();

		mProgressDialogSend=new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A cancelled AsyncTask skips onPostExecute, so cancelling leaves the list, flags and
		// selection exactly as they were before the request.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetGeofenceList.cancel(true);
				asyncSendGeoFenceNew.cancel(true);
				asyncGetResponse .cancel(true);
				asyncDelectGeoFenceNew.cancel(true);
				asyncSendGeofenceEdit.cancel(true);
				asyncSendGeoFenceNew3.cancel(true);
				asyncSendGeofenceEdit2.cancel(true);
			}
		});
		// -1 when no device is stored; it is passed unchanged to every server call.
		deviceInt=globalvariablesp.getInt("DeviceID", -1);
		mapView=(MapView) findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController=mapView.getMap();
		setZoom(14);
		// Inflated once and reused for every fence; showCarInfoView moves it by removing and
		// re-adding it to the map.
		mPopupW = LayoutInflater.from(context).inflate(
				R.layout.popwindowlayout_geofecne, null);
		PopfenceNo=(TextView) mPopupW.findViewById(R.id.fenceNo);
		PopfenceName=(TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius=(TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType=(TextView) mPopupW.findViewById(R.id.AlarmType);
		PopfenceAlarmUpType=(TextView) mPopupW.findViewById(R.id.FencealAlarmType);
		PopfenceInformation=(ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		// Hidden here, so this click path, which opens the add form, is reachable only if the view
		// is made visible.
		PopfenceInformation.setVisibility(View.GONE);
		PopfenceInformation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GeoFecneInformationPop();
			}
		});
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);

		// The stored Latitude and Longitude must parse as doubles. An absent key yields "",
		// parseDouble throws, and onCreate ends there.
		CarLocationGeoPoint = new LatLng(
				Double.parseDouble(globalvariablesp.getString("Latitude", "")),
				Double.parseDouble(globalvariablesp.getString("Longitude", "")));
		// This car marker lasts only until the first drawPoint, because that call clears all
		// overlays.
		addCarLocationMark(CarLocationGeoPoint);
		fangda=(ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps one level and clamps at 18: from 18, a press computes 19, resets to 18 and
				// shows a toast.
				zoomlevel=zoomlevel + 1;
				if(zoomlevel==19){
					zoomlevel=18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}
				setZoom(zoomlevel);
			}
		});
		suoxiao=(ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps down one level and clamps at 4: from 4, a press computes 3, resets to 4
				// and shows a toast.
				zoomlevel=zoomlevel - 1;
				if(zoomlevel==3){
					zoomlevel=4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}
				setZoom(zoomlevel);
			}
		});
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {// 设置返回按钮
					@Override
					public void onClick(View v) {
						// Unregisters before finishing; onDestroy unregisters again.
						screenListener.unregisterListener();
						finish();
					}
				});
		deviceListBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		radiusSeekBar=(SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Ignored while no fence is loaded or placed. A value of 0 is raised to 2 steps
				// and the label shows 200M; any other value becomes Progress, for example 5 for
				// 500 m. Only the last entry, the candidate slot, has its stored radius rewritten.
				// A saved fence keeps its stored radius, and the new value reaches the server only
				// as Progress in an edit request. The redraw is skipped when drawPoint's own
				// setProgress caused this call.
				if(defultgeofenceModelList.size()==0){

				}else{
					if(progress>0){
						Progress=progress;
					}else{
						Progress=2;
						radiusTxt.setText(radiusUnit*2 + "M");
					}
					if(currentPoint==defultgeofenceModelList.size()-1){
						defultgeofenceModelList.get(currentPoint).radius=Progress*radiusUnit;
					}
					if(isDrawPoint==false){
						drawPoint(defultgeofenceModelList);
					}
				}
			}
		});
		radiusTxt=(TextView)findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// Starts at 0 steps, so the label reads 0M until a fence is drawn.
		radiusTxt.setText(radiusUnit*0 + "M");
		geoFenceAddBtn=(Button) findViewById(R.id.geoFenceAddBtn);
		geoFenceAddBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The form opens only after a map tap has placed a candidate in a non-empty list;
				// otherwise a toast asks for a tap on blank map.
				if(isExistNewGeoFecne==true && defultgeofenceModelList.size()!=0){
					GeoFecneInformationPop();
				}else{
					Toast.makeText(context, "请点击地图空白处新建围栏...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		geoFenceChangeBtn=(Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unsaved candidate is always the last entry; at geoFecneNumber it exists only
				// if one was placed since the list loaded.
				if(defultgeofenceModelList.size()>=geoFecneNumber){
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT)
								.show();
					}else{
						if (isExistNewGeoFecne == true
								&& currentPoint == defultgeofenceModelList.size() - 1 && isAddlast) {
							Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...",
									Toast.LENGTH_SHORT).show();
						}else {
							EditGeoFecneInformationPop();
						}
					}
				}else{
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT)
								.show();
					}else{
						if (isExistNewGeoFecne == true
								&& currentPoint == defultgeofenceModelList.size() - 1) {
							Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...",
									Toast.LENGTH_SHORT).show();
						} else {
							EditGeoFecneInformationPop();
						}
					}
				}
			}
		});
		geoFenceDelectBtn=(Button) findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Uses the same checks as the change button to refuse the unsaved candidate, then
				// deletes whichever entry currentPoint selects.
				if(defultgeofenceModelList.size()>=geoFecneNumber){
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					}else{
						if (isExistNewGeoFecne == true
								&& currentPoint == defultgeofenceModelList.size() - 1 && isAddlast) {
							Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...",
									Toast.LENGTH_SHORT).show();
						}else {
							// A fresh task each time, since the previous instance may already have
							// run.
							asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
							asyncDelectGeoFenceNew.execute(0);
							mProgressDialogSend.show();
						}
					}
				}else{
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					}else{
						if (isExistNewGeoFecne == true
								&& currentPoint == defultgeofenceModelList.size() - 1) {
							Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...",
									Toast.LENGTH_SHORT).show();
						} else {
							asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
							asyncDelectGeoFenceNew.execute(0);
							mProgressDialogSend.show();
						}
					}
				}
			}
		});
		mapController.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			// A tap on blank map places the candidate new fence. Only the first tap since the list
			// was loaded appends an entry, with 200 m, an empty name, an empty alarm type, which is
			// read as in-and-out, and platform delivery ("0"), which the GK309/GK306D form reads.
			// isAdd then stays true, so later taps move that same last entry instead of adding
			// another.
			@Override
			public void onMapClick(LatLng point) {
				Log.i("onTap", "空白区域");
				// Set on every tap, even when the list is full and nothing is appended or moved.
				isExistNewGeoFecne=true;

				if(isAdd==false){
					GeofenceModel modle=new GeofenceModel();
					modle.AlarmType="";
					modle.FencealarmType="0";
					modle.name="";
					modle.radius=200;
					modle.latitude=String.valueOf(point.latitude);
					modle.longitude=String.valueOf(point.longitude);
					defultgeofenceModelList.add(modle);
					
					// isAddlast is set only when the append keeps the list within the limit. It is
					// cleared only by a load that returns a full list.
					if(defultgeofenceModelList.size()<=geoFecneNumber){
						isAddlast=true;
					}
					isAdd=true;
					// Read from the last entry before the code below moves it, so these strings
					// hold the candidate's position as of before this tap. On the first tap, that
					// is the tap itself.
					TemporaryLat=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).latitude;
					TemporaryLng=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).longitude;
					Log.v("isAdd", isAdd + "" + defultgeofenceModelList.size());
				}else{
					TemporaryLat=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).latitude;
					TemporaryLng=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).longitude;
					Log.v("isAddelse", isAdd + "" + defultgeofenceModelList.size());
				}
				// After a full list loads, isAdd is already true and isAddlast false, so a tap
				// appends nothing. Because the size is at the limit, it only logs, and no saved
				// fence is moved.
				if(isAddlast==false){
					if(defultgeofenceModelList.size()>=geoFecneNumber){
						Log.v("int", "----------" );

					}else{
						currentPoint=defultgeofenceModelList.size()-1;
						defultgeofenceModelList.get(currentPoint).latitude=String.valueOf(point.latitude);
						defultgeofenceModelList.get(currentPoint).longitude=String.valueOf(point.longitude);
						// Radius in metres divided by 100 gives seek-bar steps; a new candidate's
						// 200 gives 2.
						Progress=defultgeofenceModelList.get(currentPoint).radius/100;
						drawPoint(defultgeofenceModelList);
					}
				}else{
					// Moves the candidate to the tapped point, selects it and redraws so the popup
					// and seek bar follow it.
					currentPoint=defultgeofenceModelList.size()-1;
					defultgeofenceModelList.get(currentPoint).latitude=String.valueOf(point.latitude);
					defultgeofenceModelList.get(currentPoint).longitude=String.valueOf(point.longitude);
					Progress=defultgeofenceModelList.get(currentPoint).radius/100;
					drawPoint(defultgeofenceModelList);
				}
			}
		});
		mapController.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				
				if (defultgeofenceModelList.size() == 0) {
					return false;
				}
				// drawPoint gives each fence marker its list index as zIndex, so this maps the
				// tapped marker back to an entry.
				currentPoint=clickedMarker.getZIndex();
				// No candidate was placed since the list loaded (TemporaryLat is cleared then): the
				// last entry is a saved fence, so there is nothing to search for or put back.
				if (!TemporaryLat.equals("")) {
				int i=0;
				// Stops before the last entry, so only entries before the candidate slot are
				// checked against the temporary strings.
				for (i = 0; i < defultgeofenceModelList.size()-1; i++) {
					if (defultgeofenceModelList.get(i).latitude == TemporaryLat
							&& defultgeofenceModelList.get(i).longitude == TemporaryLng) {
						break;
					}
				}
				// no stored fence matched the temporary position
				if (i >= defultgeofenceModelList.size()-1) {
					i = -1;
				}
				if (i == -1) {
					isExistNewGeoFecne = true;
				} else {
					isExistNewGeoFecne = false;
				}
				}
				// Loads the selected fence's radius into Progress, for example 300 m gives 3,
				// before drawPoint sets the seek bar from it.
				Progress=defultgeofenceModelList.get(currentPoint).radius/100;
				if (!TemporaryLat.equals("")) {
				// Puts TemporaryLat and TemporaryLng back into the last entry before redrawing, so
				// the candidate is drawn at that captured position.
				defultgeofenceModelList.get(defultgeofenceModelList.size()-1).latitude=TemporaryLat;
				defultgeofenceModelList.get(defultgeofenceModelList.size()-1).longitude=TemporaryLng;
				}
				drawPoint(defultgeofenceModelList);
				return false;
			}
		});
	}
	/**
	 * The popup is anchored at the fence's own coordinates and lifted by the red marker's height,
	 * which sits it above the pin. The entry's latitude and longitude must parse as doubles.
	 */
	public void showPopwindow(GeofenceModel modle) {
		LatLng loc = new LatLng( Double.parseDouble(modle.latitude),Double.parseDouble(modle.longitude));
		setPopView(modle);
		showCarInfoView(
				mPopupW,
				loc,-getResources().getDrawable(R.drawable.iconmarka_red).getIntrinsicHeight());
	}
	/**
	 * The alarm type accepts both word and digit forms: "IN" or "1", "OUT" or "2", and "All", "3"
	 * or "" for both. Any other value leaves the type text empty.
	 */
	public void setPopView(GeofenceModel modle) {
		PopfenceNo.setText(modle.fenceNo + "");
		PopfenceName.setText(modle.name);
		PopfenceRadius.setText("半径:" + modle.radius + "米");
		String alarmType="";
		if(modle.AlarmType.equals("IN") || modle.AlarmType.equals("1")){
			alarmType="进围栏报警";
		}else if(modle.AlarmType.equals("OUT") || modle.AlarmType.equals("2")){
			alarmType="出围栏报警";
		}else if(modle.AlarmType.equals("All") || modle.AlarmType.equals("3") || modle.AlarmType.equals("")){
			alarmType="进出围栏报警";
		}
		PopfenceAlarmType.setText("围栏类型:" + alarmType);
		String alarmTypeUp = "";
		// The key's default is the string "DeviceType", so a missing key matches neither model.
		// The delivery line is shown only for GK309 and GK306D, and nothing here hides it again.
		if ("GK309".equals(globalvariablesp.getString("DeviceType", "DeviceType")) || "GK306D".equals(globalvariablesp.getString("DeviceType", "DeviceType"))) {
			{
				if ("0".equals(modle.FencealarmType)) {
					alarmTypeUp = "平台报警";

				} else if ("1".equals(modle.FencealarmType)) {
					alarmTypeUp = "平台+短信报警";

				}
			}
			PopfenceAlarmUpType.setText("围栏报警方式：" + alarmTypeUp);
			PopfenceAlarmUpType.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds the car icon with no zIndex, unlike the fence markers.
	 */
	private void addCarLocationMark(LatLng carLocation) {

		BitmapDescriptor bd = BitmapDescriptorFactory
		.fromResource(R.drawable.item_27_0_xx);
		MarkerOptions MO = new MarkerOptions().position(carLocation).icon(bd);
		mapController.addOverlay(MO);

	}
	/**
	 * Redraws every fence in the list. It first clears all overlays, which also removes the car
	 * marker added in onCreate. It then adds a red marker and a circle per entry and shows the
	 * info popup for currentPoint, again too after an empty list hid it. currentPoint must be a
	 * valid index, or the final get throws.
	 */
	private void drawPoint(ArrayList<GeofenceModel> defultgeofenceModel) {
		// drawPoint calls radiusSeekBar.setProgress, which fires the seek-bar listener. This flag
		// keeps that listener from calling drawPoint again while the redraw is in progress.
		isDrawPoint=true;
		try {
			// Any exception from clearing is ignored, and drawing continues on top of whatever
			// remains.
			mapController.clear();
		} catch (Exception e) {
		}
		for (int i = 0; i < defultgeofenceModel.size(); i++) {

			int radius = 0;
			getResources().getDrawable(R.drawable.iconmarka_red);

			Log.i("..........", "" + i);
			LatLng geopoint = new LatLng( Double.parseDouble(defultgeofenceModel.get(i).latitude),Double.parseDouble(defultgeofenceModel.get(i).longitude));
			// The selected fence is centred. Its circle and seek bar use the stored radius on the
			// first draw after a load, and Progress afterwards. For example, a stored 500 m shows
			// 5 and 500M, and a later seek to 7 draws that fence at 700 m while its stored radius
			// is unchanged.
			if (i == currentPoint) {
				Log.i("定位到当前围栏", "选中第" + i + "个");
				moveToPoint(geopoint);
				if (isFirst == true) {
					radius = defultgeofenceModel.get(i).radius / 100;
					radiusSeekBar.setProgress(radius);
					isFirst = false;
				} else {
					radius = Progress;
				}
				radiusSeekBar.setProgress(radius);
				radiusTxt.setText(radiusUnit * radius + "M");
			} else {
				// Unselected fences always use their stored radius in steps.
				radius = defultgeofenceModel.get(i).radius / 100;
			}
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.iconmarka_red);
			// zIndex(i) is what the marker-click handler reads back as currentPoint.
			MarkerOptions MO = new MarkerOptions().position(geopoint).icon(bd).zIndex(i);
			mapController.addOverlay(MO);
			addCircle(mapController, geopoint, radius);
		}
		isDrawPoint=false;
		mPopupW.setVisibility(View.VISIBLE);
		showPopwindow(defultgeofenceModelList.get(currentPoint));
	}
	/**
	 * Form for naming the candidate fence and choosing its alarm type. Confirm requires a name
	 * that is not blank after trimming. It then copies the choices onto the last entry
	 * and sends the create request.
	 */
	private void GeoFecneInformationPop() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popleave = inflater.inflate(R.layout.geofecneinformation_popview,
				null, true);

		final EditText GeofecneName = (EditText) popleave
				.findViewById(R.id.GeofecneName);
		final Button confirmBtn=(Button) popleave.findViewById(R.id.confirm);
		final Button concelBtn=(Button) popleave.findViewById(R.id.cancle);
		RadioGroup AlarmTypegroup = (RadioGroup) popleave.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) popleave.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) popleave.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) popleave.findViewById(R.id.ALL);

		final LinearLayout Fence_Alarm;
		final RadioGroup Fence_AlarmGroup;
		final RadioButton Fence_AlarmTypeOne;
		final RadioButton Fence_AlarmTypeTwo;
		Fence_Alarm= (LinearLayout) popleave.findViewById(R.id.Fence_Alarm);//围栏报警提醒
		Fence_AlarmGroup = (RadioGroup) popleave.findViewById(R.id.Fence_AlarmTypeRadioGroup);
		Fence_AlarmTypeOne = (RadioButton) popleave.findViewById(R.id.Fence_AlarmTypeOne);//平台报警
		Fence_AlarmTypeTwo= (RadioButton) popleave.findViewById(R.id.Fence_AlarmTypeTwo);//平台+短信报警
		confirmBtn.setText("添加");
		// The form is prefilled from the selected entry, but Confirm writes to the last entry. The
		// two are the same only when the candidate is selected.
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN")){
			RadioIN.setChecked(true);
		}else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("OUT")){
			RadioOUT.setChecked(true);
		}else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("3") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("")){
			RadioALL.setChecked(true);
		}
		// The radio listener is attached after setChecked, so prefilling fires no callback.
		// alarmType therefore stays "", meaning both directions, unless the user picks another
		// option.
		alarmType="";
		AlarmTypegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group,int checkedId)
			{
				if(RadioIN.getId() == checkedId) {//进入围栏
					alarmType="IN";
				}else if(RadioOUT.getId() == checkedId) {//离开围栏
					alarmType="OUT";
				}else if(RadioALL.getId() == checkedId) {//进入离开围栏
					alarmType="";
				}
			}
		});
		// Only these two models show the delivery choice. Once set, fenceaDevice stays true until
		// the next list load, and delivery defaults to "0" unless changed.
		if ("GK309".equals(globalvariablesp.getString("DeviceType", "DeviceType")) || "GK306D".equals(globalvariablesp.getString("DeviceType", "DeviceType"))) {
			fenceaDevice = true;
			Fence_Alarm.setVisibility(View.VISIBLE);
			if (defultgeofenceModelList.get(currentPoint).FencealarmType.equals("0")) {
				Fence_AlarmTypeOne.setChecked(true);
			} else if (defultgeofenceModelList.get(currentPoint).FencealarmType.equals("1")) {
				Fence_AlarmTypeTwo.setChecked(true);
			}
			fencealarmType = "0";
			Fence_AlarmGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (Fence_AlarmTypeOne.getId() == checkedId) {
						fencealarmType = "0";
					} else if (Fence_AlarmTypeTwo.getId() == checkedId) {
						fencealarmType = "1";
					}
				}
			});
		}
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A name that is empty after trimming shows a toast and leaves the form open.
				if ("".equals(GeofecneName.getText().toString().trim())) {
					Toast.makeText(context, "请填写围栏名称", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The delivery-aware request, AsyncSendGeoFenceNew3, also sends
					// FencealarmType; the other request, AsyncSendGeoFenceNew, sends only name,
					// position, radius and alarm type.
					if (fenceaDevice) {
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name = GeofecneName.getText().toString().trim();
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType = alarmType;
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType = fencealarmType;
						asyncSendGeoFenceNew3 = new AsyncSendGeoFenceNew3();
						asyncSendGeoFenceNew3.execute(0);
						GeoFecnepopupWindow.dismiss();
						mProgressDialogSend.show();
					} else {
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name = GeofecneName.getText().toString().trim();
						defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType = alarmType;
						asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
						asyncSendGeoFenceNew.execute(0);
						GeoFecnepopupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}
			}
		});
		concelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();
			}
		});

		// Created focusable so the name field can take input, and centred over the title view.
		GeoFecnepopupWindow = new PopupWindow(popleave,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}
	private void EditGeoFecneInformationPop() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popleave = inflater.inflate(R.layout.geofecneinformation_popview,
				null, true);

		final EditText GeofecneName = (EditText) popleave.findViewById(R.id.GeofecneName);
		final Button confirmBtn = (Button) popleave.findViewById(R.id.confirm);
		final Button concelBtn = (Button) popleave.findViewById(R.id.cancle);
		RadioGroup AlarmTypegroup = (RadioGroup) popleave.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) popleave.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) popleave.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) popleave.findViewById(R.id.ALL);

		final LinearLayout Fence_Alarm;
		final RadioGroup Fence_AlarmGroup;
		final RadioButton Fence_AlarmTypeOne;
		final RadioButton Fence_AlarmTypeTwo;
		Fence_Alarm = (LinearLayout) popleave.findViewById(R.id.Fence_Alarm);//围栏报警提醒
		Fence_AlarmGroup = (RadioGroup) popleave.findViewById(R.id.Fence_AlarmTypeRadioGroup);
		Fence_AlarmTypeOne = (RadioButton) popleave.findViewById(R.id.Fence_AlarmTypeOne);//平台报警
		Fence_AlarmTypeTwo = (RadioButton) popleave.findViewById(R.id.Fence_AlarmTypeTwo);//平台+短信报警

		confirmBtn.setText("修改");
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN")){
			RadioIN.setChecked(true);
		}else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("OUT")){
			RadioOUT.setChecked(true);
		}else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("3") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("")){
			RadioALL.setChecked(true);
		}
		// Normalises the stored type so an untouched form resends it: "1" or "IN" gives "IN", "2"
		// or "OUT" gives "OUT", and anything else gives "", meaning both. For example, a stored
		// "2" is sent as "OUT".
		String storedAlarmType = defultgeofenceModelList.get(currentPoint).AlarmType;
		alarmType = (storedAlarmType.equals("IN") || storedAlarmType.equals("1")) ? "IN" : ((storedAlarmType.equals("OUT") || storedAlarmType.equals("2")) ? "OUT" : "");
		AlarmTypegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group,int checkedId)
			{
				if(RadioIN.getId() == checkedId) {//进入围栏
					alarmType="IN";
				}else if(RadioOUT.getId() == checkedId) {//离开围栏
					alarmType="OUT";
				}else if(RadioALL.getId() == checkedId) {//进入离开围栏
					alarmType="";
				}
			}
		});

		// fencealarmType is set only when the stored value is "0" or "1". Otherwise it keeps its
		// previous value, initially "null", which AsyncSendGeofenceEdit2 turns into "".
		if ("GK309".equals(globalvariablesp.getString("DeviceType", "DeviceType")) || "GK306D".equals(globalvariablesp.getString("DeviceType", "DeviceType"))) {
			Fence_Alarm.setVisibility(View.VISIBLE);
			fenceaDevice = true;
			Fence_Alarm.setVisibility(View.VISIBLE);
			if (defultgeofenceModelList.get(currentPoint).FencealarmType.equals("0")) {
				Fence_AlarmTypeOne.setChecked(true);
				fencealarmType = "0";
			} else if (defultgeofenceModelList.get(currentPoint).FencealarmType.equals("1")) {
				Fence_AlarmTypeTwo.setChecked(true);
				fencealarmType = "1";
			}
			Fence_AlarmGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (Fence_AlarmTypeOne.getId() == checkedId) {//平台
						fencealarmType = "0";
					} else if (Fence_AlarmTypeTwo.getId() == checkedId) {//平台+短信
						fencealarmType = "1";
					}
				}
			});
		}

		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit tasks take the name, alarm type and, for GK309 and GK306D, the delivery
				// choice as parameters. Id, position and Progress are read from currentPoint when
				// the task runs.
				if (!"".equals(GeofecneName.getText().toString().trim())) {

					if (fenceaDevice == true) {
						asyncSendGeofenceEdit2 = new AsyncSendGeofenceEdit2();
						asyncSendGeofenceEdit2.execute(GeofecneName.getText()
								.toString().trim(), alarmType, fencealarmType);
						GeoFecnepopupWindow.dismiss();
						mProgressDialogSend.show();
					}else{
						asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
						asyncSendGeofenceEdit.execute(GeofecneName.getText()
								.toString().trim(), alarmType);
						GeoFecnepopupWindow.dismiss();
						mProgressDialogSend.show();
					}
				} else {
					Toast.makeText(context, "请填写围栏名称", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		concelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GeoFecnepopupWindow.dismiss();
			}
		});

		GeoFecnepopupWindow = new PopupWindow(popleave,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}
	/**
	 * Shows content as the title of a small popup in which both buttons only dismiss it. Codes 2
	 * and 3 hide the text field. Code 100, which every call here passes, also hides Cancel and
	 * leaves just the confirm button.
	 */
	private void popoFilterMenu(String content, final int failureState) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popleave = inflater.inflate(R.layout.setlocationwarmdialog, null,
				true);
		TextView dialogTittle=(TextView) popleave.findViewById(R.id.dialog_title);
		EditText dialogEdi=(EditText) popleave.findViewById(R.id.locationwarmEdi);
		final Button confirmBtn=(Button) popleave.findViewById(R.id.confirm);
		final Button concelBtn=(Button) popleave.findViewById(R.id.cancle);
		if(failureState==2 || failureState==3){
			dialogEdi.setVisibility(View.GONE);
		}
		if(failureState==100){
			dialogEdi.setVisibility(View.GONE);
			concelBtn.setVisibility(View.GONE);
		}
		dialogTittle.setText(content);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		concelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popleave, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {
		Log.i("Trackinglift","GeoFecneMapSetonResume");
		// Unregistering first keeps repeated resumes from registering the receiver twice.
		screenListener.unregisterListener();
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onScreenOn() {
			}

			@Override
			public void onScreenOff() {
				solution = false;
			}

			@Override
			public void onUserPresent() {
				solution = false;
			}
		});
		// The list is reloaded on first start and on later resumes only until the screen turns off
		// or the user unlocks.
		if(solution){
			solution = true;
			asyncGetGeofenceList = new AsyncGetGeofenceList();
			asyncGetGeofenceList.execute(0);
			mProgressDialogSend.show();
		}
		mapView.setVisibility(View.VISIBLE);
		// The MapView lifecycle is forwarded here, in onPause and in onDestroy, as the map view
		// requires.
		mapView.onResume();
		super.onResume();
	}
	/**
	 * Fetches the device's fence list. A state of 0 is success and 100 a timeout, and any other
	 * value shows a generic failure; only success replaces the list.
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// A new DAL per run so the list it returns is not shared with an earlier load.
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context, deviceInt,"baidu");
			return getGeofenceListDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				// Resets the candidate state. With TemporaryLat "", marker taps stop restoring a
				// position, and isFirst makes the next draw use stored radii.
				fenceaDevice=false;
				isExistNewGeoFecne = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				defultgeofenceModelList= getGeofenceListDAL.returnGeofenceModelList();
				if (defultgeofenceModelList.size() > 0) {
					// At the limit, the add button is hidden and isAdd set so taps append nothing.
					// Below it, isAdd is cleared so the next tap appends one candidate.
					if(defultgeofenceModelList.size()>=geoFecneNumber){
						geoFenceAddBtn.setVisibility(View.GONE);
						isAdd=true;
						isAddlast=false;
					}else{
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd=false;
					}
					// Keeps the selection valid when the list shrank: for example, index 3 in a
					// new list of 3 falls back to 0.
					if(currentPoint>=defultgeofenceModelList.size()){
						currentPoint=0;
					}
					drawPoint(defultgeofenceModelList);
				} else {
					try {
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd=false;
					} catch (Exception e) {
					}
					// With no fences, the map centres on the car and the fence popup is hidden.
					moveToPoint(CarLocationGeoPoint);
					mPopupW.setVisibility(View.GONE);
				}
			} else {
				if (result == 100) {
					Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(context, "获取围栏列表失败...", Toast.LENGTH_SHORT)
					.show();
				}
			}
			// Reached on every result, so the spinner closes whether the load succeeded or not.
			mProgressDialogSend.dismiss();
		}
	}
	/**
	 * Sends the last entry as a new fence, with its radius in steps: 300 m is sent as 3.
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendGeofenceNew2DAL.sendGeofenceNew2(context, 
					deviceInt, 
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).name, 
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).latitude, 
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).longitude, 
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).radius / 100,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType);
			return sendGeofenceNew2DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The listed texts are server errors shown as they are, except "Error", which is
				// shown as a timeout. "1000" reloads the list without polling, and any other
				// string is taken as a command ID and polled. An exception, such as from a null
				// result, shows a "Wrong" toast.
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("围栏个数超过限制")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error")) {
					if (result.trim().equals("1000")) {
						popoFilterMenu(getResources().getString(R.string.state_0),100);
						mProgressDialogSend.dismiss();
						asyncGetGeofenceList = new AsyncGetGeofenceList();
						asyncGetGeofenceList.execute(0);
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(0);
					}
				} else {
					if (result.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Like AsyncSendGeoFenceNew but also sends the last entry's FencealarmType, for the GK309 and
	 * GK306D form.
	 */
	class AsyncSendGeoFenceNew3 extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendGeofenceNew3DAL.sendGeofenceNew3(context, 
					deviceInt, 
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).name,
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).latitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).longitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size()-1).radius / 100,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).FencealarmType);
			return sendGeofenceNew3DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("围栏个数超过限制")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error")) {
					if (result.trim().equals("1000")) {
						popoFilterMenu(getResources().getString(R.string.state_0),100);
						mProgressDialogSend.dismiss();
						asyncGetGeofenceList = new AsyncGetGeofenceList();
						asyncGetGeofenceList.execute(0);
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(0);
					}
				} else {
					if (result.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Polls the command result up to 12 times, sleeping 5 seconds after each empty answer, so
	 * about 60 seconds when nothing arrives. "Error" ends early with a timeout text. An interrupt
	 * from cancel(true) also ends the loop.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String stateStr = null;
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				stateStr = getResponseDAL.returnStateStr(context);
				if (stateStr.trim().equals("Error")) {
					stateStr = "网络连接超时....";
					break;
				} else {
					if (stateStr.trim().length() > 0) {
						break;
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return stateStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A non-empty answer is shown and triggers a reload. An empty one after all
				// attempts shows the no-return message and keeps the current list.
				if (result.trim().length() > 0) {
					popoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList =new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu(getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Deletes the selected entry by its fenceNo and id. Unlike the create tasks, the fence-count
	 * error is not among the texts it checks.
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceNew1DAL=new DeleteGeofenceNew1DAL();
			deleteGeofenceNew1DAL.deleteGeofenceNew(context,
					deviceInt,
					defultgeofenceModelList.get(currentPoint).fenceNo,
					defultgeofenceModelList.get(currentPoint).id
					);
			return deleteGeofenceNew1DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error")) {
					if (result.trim().equals("1000")) {
						popoFilterMenu(getResources().getString(R.string.state_0),100);
						mProgressDialogSend.dismiss();
						asyncGetGeofenceList= new AsyncGetGeofenceList();
						asyncGetGeofenceList.execute(0);
					} else {
						commandID = result;
						// Reset before polling, so the reload after deletion selects the first
						// fence. On "1000" it is left to the reload's range check instead.
						currentPoint=0;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(0);
					}
				} else {
					if (result.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Edits the selected fence with the given name and alarm type, its current position, and
	 * Progress as the radius in steps, so seek-bar changes made since selecting it are included.
	 */
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String alertTypeStr=params[1];
			// "All" or "ALL" is sent as "", the form used for both directions.
			if(alertTypeStr.equals("All") || alertTypeStr.equals("ALL")){
				alertTypeStr="";
			}
			sendGeofenceEditDAL.sendGeofenceEdit(context,
					deviceInt,
					defultgeofenceModelList.get(currentPoint).id,
					params[0],
					defultgeofenceModelList.get(currentPoint).latitude,
					defultgeofenceModelList.get(currentPoint).longitude,
					Progress,
					alertTypeStr,
					"baidu");
			return sendGeofenceEditDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error")) {
					if (result.trim().equals("1000")) {
						popoFilterMenu(getResources().getString(R.string.state_0),100);
						mProgressDialogSend.dismiss();
						asyncGetGeofenceList = new AsyncGetGeofenceList();
						asyncGetGeofenceList.execute(0);
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(0);
					}
				} else {
					if (result.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Same edit as AsyncSendGeofenceEdit plus the delivery choice as the last argument, where the
	 * placeholder "null" is sent as "".
	 */
	class AsyncSendGeofenceEdit2 extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String alertTypeStr=params[1];
			if(alertTypeStr.equals("All") || alertTypeStr.equals("ALL")){
				alertTypeStr="";
			}
			String alertsmsStr = params[2];
			if(alertsmsStr.equals("null")){
				alertsmsStr="";
			}
			sendGeofenceEditDAL2.sendGeofenceEdit2(context,
					deviceInt,
					defultgeofenceModelList.get(currentPoint).id,
					params[0],
					defultgeofenceModelList.get(currentPoint).latitude,
					defultgeofenceModelList.get(currentPoint).longitude,
					Progress,
					alertTypeStr,
					"baidu",
					alertsmsStr);
			return sendGeofenceEditDAL2.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error")) {
					if (result.trim().equals("1000")) {
						popoFilterMenu(getResources().getString(R.string.state_0),100);
						mProgressDialogSend.dismiss();
						asyncGetGeofenceList = new AsyncGetGeofenceList();
						asyncGetGeofenceList.execute(0);
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(0);
					}
				} else {
					if (result.trim().equals("Error")) {
						popoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * List adapter over defultgeofenceModelList showing number, name, radius and type per row. It
	 * maps "IN" or "1", "OUT" or "2" and "All" or "3", and leaves the type blank for anything
	 * else.
	 */
	private class MenuDeviceListAdapter extends BaseAdapter {
		private Context mContext;
		public MenuDeviceListAdapter(Context context) {
			this.mContext = context;
		}
		@Override
		public int getCount() {

			return defultgeofenceModelList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the model.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuDeviceListView view;

			// Inflates a row only when none is recycled and keeps its views in a
			// MenuDeviceListView tag, so reused rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menudevicelist_item, parent, false);
				view = new MenuDeviceListView();
				view.number = (TextView) convertView.findViewById(R.id.number);
				view.name = (TextView) convertView.findViewById(R.id.name);
				view.type = (TextView) convertView.findViewById(R.id.type);
				view.radius = (TextView) convertView.findViewById(R.id.radius);
				view.delectBtn = (ImageView) convertView
						.findViewById(R.id.delectBtn);

				convertView.setTag(view);
			} else {
				view = (MenuDeviceListView) convertView.getTag();
			}

			view.number.setText(defultgeofenceModelList.get(position).fenceNo
					+ "");
			view.name.setText(defultgeofenceModelList.get(position).name);
			view.radius.setText("半径:"
					+ defultgeofenceModelList.get(position).radius + "米");
			String alarmType="";
			if(defultgeofenceModelList.get(position).AlarmType.equals("IN") || defultgeofenceModelList.get(position).AlarmType.equals("1")){
				alarmType="进围栏报警";
			}else if(defultgeofenceModelList.get(position).AlarmType.equals("OUT") || defultgeofenceModelList.get(position).AlarmType.equals("2")){
				alarmType="出围栏报警";
			}else if(defultgeofenceModelList.get(position).AlarmType.equals("All") || defultgeofenceModelList.get(position).AlarmType.equals("3")){
				alarmType="进出围栏报警";
			}
			view.type.setText("围栏类型:" + alarmType);
			return convertView;
		}
	}
	static class MenuDeviceListView {
		TextView number,name,type,radius;
		ImageView delectBtn;
	}
	/**
	 * Animates the map centre to loc and keeps the zoom.
	 */
	private void moveToPoint(LatLng loc) {
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory
				.newLatLng(loc);
		mapController.animateMapStatus(mapUpdate);
	}
	private void setZoom(int i) {
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory
				.zoomTo(i);
		mapController.animateMapStatus(mapUpdate);
	}
	/**
	 * radius is in steps and becomes metres here: 3 draws a 300 m circle.
	 */
	private void addCircle(BaiduMap mapController, LatLng loc, int radius) {

		CircleOptions circle = new CircleOptions().center(loc)
				.fillColor(getResources().getColor(R.color.geofencemap_circle)).radius(radius * 100);
		mapController.addOverlay(circle);
	}
	private void showCarInfoView(View popView,
			LatLng position, int y) {

		// mapMode anchors the view to the coordinate so it moves with the map, and the yOffset
		// shifts it vertically by the given pixels.
		MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder()
		.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
		.position(position).width(LayoutParams.WRAP_CONTENT)
		.height(LayoutParams.WRAP_CONTENT).yOffset(y).build();
		// A view can have only one parent, so it is removed before being re-added at the new
		// position on each redraw.
		mapView.removeView(popView);
		mapView.addView(popView, layoutParam);
	}
	@Override
	protected void onPause() {
		Log.i("Trackinglift","GeoFecneMapSetonPause");
		// Hides the map while paused and forwards the pause to the MapView.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		Log.i("Trackinglift","GeoFecneMapSetonDestroy");
		// Unregisters the screen receiver and releases the MapView before the activity goes away.
		screenListener.unregisterListener();
		mapView.onDestroy();
		super.onDestroy();
	}

}
