/*
 * Plays back a device's recorded track on a Baidu map, one point per timer tick. The device ID,
 * time zone and time window come from the "globalvariable" preferences. getDataThread fetches a
 * batch through DeviceHistoryDAL on a pooled thread, and getDataHandler takes the result on the
 * main thread and starts a Timer. Each tick goes through `handler` to UIChangedHandler, which
 * draws the next point and the route line, asks for the next batch halfway through, and shows an
 * end popup when no points remain. The play/pause button, the speed seek bar and onPause/onResume
 * cancel the Timer and build a new one, sharing the timeCount, isplay and STOP flags.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity extends Activity {
	private TextView deviceHistoryLocationTimeTxt, deviceHistoryLatTxt,
			deviceHistoryLonTxt, deviceHistorySpeedTxt;
	
	private TextView deviceHistoryTittleTxt;
	private ImageView deviceHistoryBackBtn, deviceHistoryRightBtn;
	private BaiduMap mapController;
	private MapView mapView;
	private LatLng geoPoint;
	private List<LatLng> geoPointList;
	/**
	 * Coordinates of the point being drawn, in microdegrees (degrees times 1E6, truncated).
	 */
	private int latitude,longitude;
	private ProgressDialog mProgressDialogSend;
	private SharedPreferences globalvariablesp;
	private Handler getDataHandler_2;
	private ExecutorService executorService;
	private int deviceIDInt;
	private String startTimeStr, endTimeStr, timeZoneStr, toastStr;
	private int showLBSInt, state;
	private String mapTypeStr;
	private DeviceHistoryModel deviceHistoryM;
	/**
	 * deviceHistoryList holds the latest fetched batch; deviceHistoryListBackUp is the copy being
	 * played, refilled from it once playback reaches its end.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList,deviceHistoryListBackUp;
	private DeviceHistoryDAL devicehistoryDal;
	private Resources res;
	private Context context;
	private RelativeLayout seekbarRelativeLayout;
	private TextView radiusTxt;
	private SeekBar radiusSeekBar;
	private ImageView fangda, suoxiao;
	private CaseData caseData;
	private PopupWindow popupWindow;
	private Handler UIChangedHandler;
	
	/**
	 * Index into deviceHistoryListBackUp of the next point to play; 0 also tells getDataHandler
	 * that no playback is running yet.
	 */
	private int timeCount=0;
	private int size,IconId;
	
    private Timer timer;
    private TimerTask task;
    private boolean STOP=false;
    private boolean isplay=true;
    private boolean isshowpopupWindow=true;
    private boolean destroyed=false;
	private int zoomlevel = 15;
	/**
	 * Timer period in milliseconds; 650 applies until the seek bar is first moved.
	 */
	private int TimeGreed=650;
	
	/**
	 * Built on the main thread, so Timer ticks posted here from the Timer's own thread are handled
	 * on the UI thread before being passed to UIChangedHandler.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 100:
				Log.i("task", "更新UI");
				Message message = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(message);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistory);
		globalvariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
        
        timer=new Timer();
        // This first task is never scheduled; it only gives onPause a non-null task to cancel
        // before data arrives.
        task=new TimerTask()
        {
        	
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=100;
				handler.sendMessage(msg);
			}
        	
        };
        
		seekbarRelativeLayout = (RelativeLayout) findViewById(R.id.maplayout);
		seekbarRelativeLayout.setVisibility(View.GONE);
		
		context = this;
		caseData = new CaseData();
		// -1 is passed to the fetch unchanged when no device has been chosen.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
		endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
		showLBSInt = 0;
		mapTypeStr = "Baidu";
		geoPointList = new ArrayList<LatLng>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		res = this.getResources();
		getView();
        mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapController = mapView.getMap();
		mapView.showZoomControls(false);
		
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16);
		mapController.animateMapStatus(mapStatusUpdate);

		executorService = Executors.newCachedThreadPool();// 线程控制池
		devicehistoryDal = new DeviceHistoryDAL();
		getDataHandler_2 = new getDataHandler();
		
		UIChangedHandler = new UIChangedHandler();
		// The fetch result is handled on the main looper only after onCreate returns, so the
		// progress dialog created below already exists when getDataHandler dismisses it.
		executorService.submit(new getDataThread());
		
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mProgressDialogSend.show();
        
        radiusTxt=(TextView)findViewById(R.id.SeekBar_CurrentTxt);
		radiusTxt.setText(2+"");
        radiusSeekBar=(SeekBar)findViewById(R.id.SeekBar);
        // Set before the listener is attached, so it does not change TimeGreed.
        radiusSeekBar.setProgress(2);
        //初始化滑动条
        radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				radiusTxt.setText(progress+"");				
				// Maps the bar's positions 0 to 4 to periods 1200, 1000, 800, 600 and 400 ms; any
				// other value leaves TimeGreed unchanged.
				switch (progress) {
				case 0:
					TimeGreed=1200;
					break;
				case 1:
					TimeGreed=1000;
					break;
				case 2:
					TimeGreed=800;
					break;
				case 3:
					TimeGreed=600;
					break;
				case 4:
					TimeGreed=400;
					break;

				}
				
				// Only a running playback is rescheduled, so the new speed takes effect at once;
				// when paused or stopped, the next start uses it.
				if (isplay && !STOP && deviceHistoryListBackUp.size()!=0) {
				timer.cancel();
				Log.i("task", "timer.cancel()");
				task.cancel();
				Log.i("task", "task.cancel()");
				// A cancelled java.util.Timer cannot schedule again, so every restart builds a new
				// Timer and TimerTask.
				timer=new Timer();
	        	task = new TimerTask() {

	    			@Override
	    			public void run() {
	    				Message msg = new Message();
	    				msg.what = 100;
	    				handler.sendMessage(msg);
	    			}

	    		};

				timer.schedule(task, 0, TimeGreed);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
        	
        });
        
        deviceHistoryRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isplay means playing; a press while playing pauses by cancelling the timer and
				// leaves timeCount where it is, so resuming continues from the same point.
				if(isplay)
				{
					isplay=!isplay;
					deviceHistoryRightBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.playbtn_old));
					timer.cancel();
					Log.i("task", "timer.cancel()");
					task.cancel();
					Log.i("task", "task.cancel()");
				}else
				{
					isplay=!isplay;
					deviceHistoryRightBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.pausebtn_old));
					
					try {
						
						// STOP is set when playback has run out; replay then reloads the original
						// window from preferences, clears the map and lists and fetches again.
						// timeCount is 0, so getDataHandler starts the timer.
						if(STOP)
						{
					        STOP=false;
					        timeCount=0;
							startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
							endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
					        mapController.clear();
							geoPointList.clear();
							deviceHistoryList.clear();
							deviceHistoryListBackUp.clear();
							executorService.submit(new getDataThread());
					        mProgressDialogSend = new ProgressDialog(DevicesHistoryActivity.this);
							mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_loading));
							mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);

					        mProgressDialogSend.show();
						}
						else
						{
							// Resume after a pause: a fresh timer fires at once and then every
							// TimeGreed ms from the current timeCount.
							timer=new Timer();
				        	task = new TimerTask() {

				    			@Override
				    			public void run() {
				    				Message msg = new Message();
				    				msg.what = 100;
				    				handler.sendMessage(msg);
				    			}

				    		};

				    		timer.schedule(task, 0, TimeGreed);
				    		Log.i("task", "timer.schedule(task,0,1000)");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        	
        });
        
        fangda = (ImageView) findViewById(R.id.fangda);
        fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomlevel = zoomlevel + 1;
				// Level 19 is requested, but the counter is held at 18, so each further press asks
				// for 19 again and repeats the toast.
				if (zoomlevel == 19) {
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.zoomTo(zoomlevel);
					mapController.animateMapStatus(mapStatusUpdate);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				} else {
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.zoomTo(zoomlevel);
					mapController.animateMapStatus(mapStatusUpdate);
				}
			}
		});

		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomlevel = zoomlevel - 1;
				// The counter stops at 4: a press that would reach 3 is set back to 4 and the map
				// is zoomed to 4.
				if (zoomlevel == 3) {
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.zoomTo(zoomlevel);
				mapController.animateMapStatus(mapStatusUpdate);
			}
		});
        deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Finds the detail text views and configures the title bar; the right button starts with the
	 * pause image because playback begins on its own.
	 */
	private void getView(){
		deviceHistoryLocationTimeTxt = (TextView) findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView) findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView) findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView) findViewById(R.id.deviceHistorySpeed);
		
		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText("轨迹回放");

		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
		deviceHistoryRightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceHistoryRightBtn.setVisibility(View.VISIBLE);
		deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);
		
	}
	
	/**
	 * Shows the current point's date, latitude, longitude and speed from deviceHistoryM, so
	 * deviceHistoryM must be set before this is called.
	 */
	private void setView(){
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la)
				+ deviceHistoryM.lat);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo)
				+ deviceHistoryM.lng);
		deviceHistorySpeedTxt.setText(res
				.getString(R.string.popcarstatus_speed)
				+ deviceHistoryM.s
				+ res.getString(R.string.app_unit));
	}

	public void showLine(List<LatLng> latLngList) {
		for (int i=1; i<latLngList.size(); i++) {
		}

	}

	/**
	 * 显示折线
	 */
	private void drawLine(List<LatLng> latLngList) {
		// Adds a new polyline through every point collected so far, on top of earlier overlays.
		OverlayOptions polylineOption = new PolylineOptions().width(5).color(0xAA00FF00).points(latLngList);
        mapController.addOverlay(polylineOption);
	}

	private void moveToPoint(LatLng locInfo) {

		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(locInfo);
		mapController.animateMapStatus(mapStatusUpdate);

	}

	private void setZoom(int i) {
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(i);
		mapController.animateMapStatus(mapStatusUpdate);
	}
	
	
	 /**
     * 弹出选择类型 的窗口
     */

    private void popoFilterMenu(String GPSwarm, int i) {
    	
    	 // Builds a focusable popup with a title and confirm/cancel buttons, centred over the
    	 // title view.
    	 LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
         View view = layoutInflater.inflate(R.layout.setlocationwarmdialog, null, true);
         TextView dialog_title=(TextView)view.findViewById(R.id.dialog_title);
         EditText editText=(EditText)view.findViewById(R.id.locationwarmEdi);
         Button Confirm=(Button)view.findViewById(R.id.confirm);
         Button Cancle=(Button)view.findViewById(R.id.cancle);
         // Modes 2 and 3 hide the text field; mode 100 hides both the field and the cancel button,
         // leaving a plain notice.
         if(i==2||i==3)
         {
         	editText.setVisibility(View.GONE);
         }
         if(i==100)
         {
         	editText.setVisibility(View.GONE);
         	Cancle.setVisibility(View.GONE);
         }

         dialog_title.setText(GPSwarm);
         Confirm.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
         	 popupWindow.dismiss();
         	 // Only confirm re-arms the end-of-playback popup; cancel leaves isshowpopupWindow
         	 // false.
         	 isshowpopupWindow=true;
             }
         });

         Cancle.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
         	 popupWindow.dismiss();
             }
         });

         popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);

         popupWindow.showAtLocation((View) findViewById(R.id.device_history_title),Gravity.CENTER, 0, 0);
         popupWindow.update();

    }
	@Override
	protected void onResume() {
		// The timer is restarted only if a batch is loaded, playback was playing and has not
		// finished, matching what onPause stopped.
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		
		if(deviceHistoryListBackUp.size()!=0 && isplay && !STOP){
			
		timer=new Timer();
		
		task = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}

		};

		timer.schedule(task, 0, TimeGreed);
		
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops ticks while the activity is hidden; onResume builds a new timer because this one
		// cannot be reused.
		timer.cancel();
	     task.cancel();
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Marks the activity as gone so a fetch that finishes later does not start a new timer.
		destroyed=true;
		timer.cancel();
		task.cancel();
		mapView.onDestroy();
		super.onDestroy();
		
	}
    
	/**
	 * Runs once per tick on the main thread and advances playback by one point.
	 */
	class UIChangedHandler extends Handler{
		public void handleMessage(Message msg) {
    		try {
    			int n;
    			// When nothing is loaded or every point has been shown, the play list is refilled
    			// from the latest batch, but only if it holds more than two points; otherwise n
    			// stays 0 and the end branch runs.
    			if(deviceHistoryListBackUp.size()==0||timeCount==deviceHistoryListBackUp.size()){
    				
    				deviceHistoryListBackUp.clear();
    				
    				if(deviceHistoryList.size()>2){
    					deviceHistoryListBackUp.addAll(deviceHistoryList);
    				}
        			timeCount=0;
    			}

    			n=deviceHistoryListBackUp.size();
    			Log.i("task", "timeCount="+timeCount+",n="+n);
    			
				// Example: with n = 10, ticks show indexes 0 to 9; on the tick with timeCount 10
				// the list is refilled and timeCount restarts at 0.
				if (timeCount< n) {
					
					deviceHistoryM =deviceHistoryListBackUp.get(timeCount);// 获取具体站点数据                            
					
					getResources().getDrawable(R.drawable.historymark);// 获取站点图片
					
					// A value of "22.5" becomes 22500000.
					latitude = (int) (Double.parseDouble(deviceHistoryM.lat) * 1E6);
					longitude = (int) (Double.parseDouble(deviceHistoryM.lng) * 1E6);
					
					// geoPoint is set back to null at the end of this block, so a new point and
					// marker are made on each tick.
					if(geoPoint==null){
						
						// LatLng expects degrees, the fields hold microdegrees
						geoPoint= new LatLng(latitude / 1E6, longitude / 1E6);
						
						setView();
						
						BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.historymark);
						
						moveToPoint(geoPoint);
						OverlayOptions option = new MarkerOptions().position(geoPoint).icon(bd);
		                
						mapController.addOverlay(option);
						geoPointList.add(geoPoint);
						
						geoPoint=null;
						
					}
					
					// A line needs at least two points, so the first tick draws only the marker.
					size = geoPointList.size();
					if (size >= 2) {
						drawLine(geoPointList);// 在地图上画线
					}
				} else {
					// The flag lets the end popup open once until confirm re-arms it; the timer is
					// cancelled and STOP is set so the play button reloads from the start.
					if (isshowpopupWindow) {
						isshowpopupWindow=false;
						popoFilterMenu("历史轨迹播放结束!",100);
						
						try {
							timer.cancel();
							task.cancel();
							STOP=true;
							isplay=false;
							deviceHistoryRightBtn.setImageDrawable(getResources()
									.getDrawable(R.drawable.playbtn_old));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Halfway through the list, fetch the next batch starting at its last point
				if(timeCount==(int)Math.ceil(n/2)&&n>0){
					
					// n/2 is integer division, so with n = 7 this runs at index 3; the next fetch
					// starts at the date of the batch's last point and leaves the end time
					// unchanged.
					startTimeStr=deviceHistoryListBackUp.get(n-1).date;
					
					executorService.submit(new getDataThread());
					
				}

				// Also counts up after the end branch, which keeps timeCount past n until the next
				// refill.
				timeCount = timeCount + 1;

			} catch (Exception e) {

				e.printStackTrace();
			}
		}		
	}

	/**
	 * Runs the blocking fetch off the main thread and then posts an empty message to
	 * getDataHandler, which reads the outcome from devicehistoryDal.
	 */
	class getDataThread implements Runnable {

		public void run() {
			try {
				// A new DAL instance per fetch; the handler reads whichever instance was assigned
				// last.
				devicehistoryDal = new DeviceHistoryDAL();
				devicehistoryDal.getDeviceData(DevicesHistoryActivity.this,
						deviceIDInt, startTimeStr, endTimeStr, timeZoneStr,
						showLBSInt, mapTypeStr);
				Message m = getDataHandler_2.obtainMessage();
				getDataHandler_2.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class getDataHandler extends Handler { //还是单线程，严格遵守消息队列的发送和处理消息，因此消息处理的代码是依次承接着放的

		public void handleMessage(Message msg) {
			// State 0 means success, 100 shows a network timeout toast, and any other value a
			// generic failure toast.
			state = devicehistoryDal.returnState();
			mProgressDialogSend.dismiss();
			if (state == 0) {
				deviceHistoryList = devicehistoryDal.returnDeviceHistoryList();
				// Halfway fetches arrive while timeCount is above 0, so they only replace
				// deviceHistoryList and do not start a second timer.
				if (timeCount == 0 && !destroyed) {					
					
		            timer=new Timer();
		        	task = new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}

					};

					timer.schedule(task, 0, TimeGreed);
				}
			} else if (state == 100) {
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {

				}
				Toast.makeText(DevicesHistoryActivity.this, "网络连接超时...",Toast.LENGTH_SHORT).show();
			} else {
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {

				}
				Toast.makeText(DevicesHistoryActivity.this, "获取历史数据失败...",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
