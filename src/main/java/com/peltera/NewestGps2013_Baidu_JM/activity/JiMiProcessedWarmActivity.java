/*
 * Shows a paged list of processed warning records for either the signed-in user or the selected
 * device, chosen by the Type extra and keyed by IDs read from the "globalvariable" preferences.
 * Each page is fetched off the UI thread by AsyncGetWarmData through the shared
 * GetWarnListForJiMiDAL, then appended to jimiwarmList, which WarmListAdapter renders. The scroll
 * listener, refresh button, onPause and onResume coordinate through pageNo and the flags
 * loadfinish and loadMore: loadfinish blocks a second request while one runs, and loadMore stops
 * paging after a short or failed page.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetWarnListForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.LinkedList;
import java.util.List;

public class JiMiProcessedWarmActivity extends Activity{
	private WarmListAdapter warmListAdapter;
	private SharedPreferences globalvariablesp;

	private ListView warmLv;
	private ImageView warmBackBtn;
	private ImageView warmRefreshBtn;
	private RelativeLayout listvFooter;
	private TextView _textView;
	private TextView tittleTxt;
	
	private int userId;
	private int deviceId;

	private int typeId;
	private int ID;
	private String timeZone;
	private String userStr;
	private String notificationTypeStr;
	private int notificationType;
	/**
	 * Page size sent with each fetch and used to detect the last page; set to 10 in onCreate.
	 */
	private int pageCount;

	/**
	 * Last page number requested; each scroll load increments it first, so the first
	 * scroll-triggered request asks for page 1, and refresh sets it back to 1.
	 */
	private int pageNo = 0;

	private AsyncGetWarmData asyncGetWarmData;
	private GetWarnListForJiMiDAL getWarnListForJiMiDAL;
	private List<JiMiWarmListModel> jimiwarmList;
	private List<JiMiWarmListModel> jimiwarmListUp;
	private CaseData caseData;
	private Resources res;

	/**
	 * False while a fetch is outstanding; only onPostExecute sets it back to true, so a cancelled
	 * task leaves it false and onResume reissues the request.
	 */
	private boolean loadfinish = true;
	/**
	 * Cleared once a page shorter than pageCount or a failed fetch arrives; only the refresh
	 * button turns paging back on.
	 */
	private boolean loadMore = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.warmlist);


		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);

		caseData = new CaseData();
		getWarnListForJiMiDAL = new GetWarnListForJiMiDAL();
		asyncGetWarmData = new AsyncGetWarmData();
		
		// 0 keys the query by user ID and 1 by device ID; any other value leaves ID at 0.
		typeId = this.getIntent().getIntExtra("Type", 0);	
		pageCount = 10;
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		warmBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.backbaijiantou);
		warmLv = (ListView) findViewById(R.id.warmList_ListView);

		if(typeId == 0){
			// A missing preference gives -1, which is passed to the fetch as is.
			ID = userId = globalvariablesp.getInt("UserID", -1);
			if(this.getIntent().getIntExtra("backBtn", 0) != 1){
				warmBackBtn.setVisibility(View.GONE);
			}else{
				warmBackBtn.setVisibility(View.VISIBLE);	
				// When a back button is requested, the list gets full-size layout params with zero
				// margins.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}
		}
		if(typeId == 1){
			ID = deviceId = globalvariablesp.getInt("DeviceID", -1);
			if(this.getIntent().getIntExtra("Where", 0) != 1){
				warmBackBtn.setVisibility(View.VISIBLE);
			}
			if(this.getIntent().getIntExtra("backBtn", 0) == 1){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}
		}
		// For example, ID 25 and typeId 1 give "251".
		userStr = ID + "" + typeId+"";
		warmRefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);		
		warmRefreshBtn.setVisibility(View.VISIBLE);
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText("信息中心");
		tittleTxt.setVisibility(View.VISIBLE);
		// 加载更多数据布局
		listvFooter = (RelativeLayout) LayoutInflater.from(JiMiProcessedWarmActivity.this).inflate(R.layout.list_loading, null);
		// The footer counts in totalItemCount, so with no rows totalItemCount is 1 and the scroll
		// check below can fire the first load.
		warmLv.addFooterView(listvFooter);
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);

		jimiwarmList = new LinkedList<JiMiWarmListModel>();
		jimiwarmListUp = new LinkedList<JiMiWarmListModel>();
		warmListAdapter = new WarmListAdapter(JiMiProcessedWarmActivity.this);
		warmLv.setAdapter(warmListAdapter);
		warmLv.setTextFilterEnabled(true);
		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		warmLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0;

			private int lastVisiblePositionY = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passes when the last visible item is the final one, the footer; with 10 rows
				// plus footer, totalItemCount is 11 and it passes once position 10 shows.
				if (warmLv.getLastVisiblePosition() + 1 == totalItemCount
						&& totalItemCount > 0) {
					// Both flags must hold: one request at a time, and none after the last page.
					if(loadfinish && loadMore){
						loadfinish = false;					
					_textView.setText(R.string.list_loading);
					pageNo++;
					// A new task per page, because an AsyncTask instance can be executed only
					// once.
					asyncGetWarmData = new AsyncGetWarmData();
					asyncGetWarmData.execute(0);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rows are cleared and paging restarts at page 1; cancelling the running task
				// keeps its onPostExecute from appending an old page to the new list.
				jimiwarmList.clear();
				warmListAdapter.notifyDataSetChanged();
				loadMore = true;
				loadfinish = false;
				pageNo = 1;
				asyncGetWarmData.cancel(true);
				asyncGetWarmData = new AsyncGetWarmData();	
				asyncGetWarmData.execute(0);
			}
		});
		warmBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onPause() {
		// A cancelled AsyncTask skips onPostExecute, so loadfinish stays false and onResume starts
		// the same page again.
		asyncGetWarmData.cancel(true);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!loadfinish){
			asyncGetWarmData = new AsyncGetWarmData();
			asyncGetWarmData.execute(0);
		}
	}
	/**
	 * Returns the number of rows fetched, or -1 if the fetch threw. The page is kept in
	 * the task for the UI thread to append.
	 */
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer>{			
		/**
		 * Starts empty, so if the fetch throws before this is replaced, onPostExecute appends
		 * nothing.
		 */
		private List<JiMiWarmListModel> page = new LinkedList<JiMiWarmListModel>();
		@Override
		protected Integer doInBackground(Integer... params) {
			int size;
			try{
				// ID, pageNo, pageCount, typeId and timeZone are read from the activity when this
				// runs, not when the task was created.
				getWarnListForJiMiDAL.getGetWarnListForJiMiData(JiMiProcessedWarmActivity.this, ID, pageNo, pageCount, typeId, timeZone ,1);
				page = getWarnListForJiMiDAL.returnJiMiWarmList();
				size = page.size();
		}catch(Exception e){
			e.printStackTrace();
			size = -1;
		}
			return size;
		}
		@Override
		protected void onPostExecute(Integer result){
			// A short page ends paging: 7 rows against pageCount 10 shows the no-more text, as
			// does a failure result of -1, while exactly 10 rows keeps loadMore on.
			if(result < pageCount){
				loadMore = false;						
				_textView.setText(R.string.list_nomoredata);					
			}else{
				_textView.setText(R.string.list_more);
			}
			try{ 
				jimiwarmList.addAll(page);
				warmListAdapter.notifyDataSetChanged();
				// Set only after the append succeeds; if addAll or the notify throws, loadfinish
				// stays false and no scroll load starts until refresh or resume.
				loadfinish = true;	
			}catch(Exception e){
				e.printStackTrace();

			}
		}			
	}

	private class WarmListAdapter extends BaseAdapter{
		private Context mContext;
		public WarmListAdapter(Context cnt){
			mContext = cnt;
		}
		@Override
		public int getCount() {
			return jimiwarmList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row model; getView reads rows straight from
			// jimiwarmList.
			return position;		
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewWarm vw = null;

			// Only a new view is inflated and has its three text views cached in a ViewWarm tag;
			// recycled views reuse that tag.
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.jimiprocessedwarmlist_item, parent, false);
				vw = new ViewWarm();
				vw._deviceDate = (TextView) view.findViewById(R.id.warmList_deviceDate);
				vw._notificationType = (TextView) view.findViewById(R.id.warmList_notificationType);
				vw._adress = (TextView) view.findViewById(R.id.warmList_address);
				view.setTag(vw);
			}else{
				vw = (ViewWarm) view.getTag();
			}
			// The notification type code is turned into display text by CaseData under the
			// "notificationType" key, passing through the activity-wide notificationTypeStr field.
			notificationTypeStr = caseData.returnStr(JiMiProcessedWarmActivity.this, "notificationType", jimiwarmList.get(position).notificationType);
			vw._deviceDate.setText(jimiwarmList.get(position).deviceDate);
			vw._notificationType.setText(notificationTypeStr);
			vw._adress.setText(jimiwarmList.get(position).address);
			return view;
		}
	}
	
	/**
	 * Holds one row's text views, stored as that row view's tag.
	 */
	static class ViewWarm{
		TextView _deviceDate;
		TextView _notificationType;
		TextView _adress;
	}
}
