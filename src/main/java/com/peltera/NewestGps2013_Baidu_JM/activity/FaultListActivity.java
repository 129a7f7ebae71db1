/*
 * Shows a paged list of fault records for the device ID held in shared preferences, and keeps the
 * first page in a local SQLite cache. onCreate first shows cached rows through getDataFromSQLite.
 * If the cache is empty, reNewList starts a background thread that fills the shared
 * GetFaultListDAL and then posts to reNewListHandler on the UI thread, which appends rows to
 * faultList, advances pageNo and rewrites the cache for page 1. Scrolling onto the footer requests
 * the next page, and the refresh button clears the list and restarts at page 1. The fetch path and
 * the adapter share listNow and listMore, which block overlapping fetches and choose the footer
 * text.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FaultListSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetFaultListDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FaultListActivity extends Activity {
	private Context context;
	
	private ImageView faultBackBtn;
	private ImageView faultRefreshBtn;
	
	private ListView faultLv;
	
	private FaultListAdapter faultListAdapter;
	/**
	 * Rows backing the adapter; getDataFromSQLite replaces this reference with the cached list,
	 * and the adapter always reads the field, so the replacement is picked up.
	 */
	private List<FaultModel> faultList;

	private TextView tittleTxt;
	
	private int deviceId;
	private String userStr;

	private int ID;
	/**
	 * Number of the next page to request; it is advanced after each successful non-empty page or
	 * after a cache hit.
	 */
	private int pageNo = 1;
	private int pageCount;
	
	private int typeId;
	
	/**
	 * Cleared once a page returns fewer than pageCount rows or none, which stops further
	 * scroll-triggered fetches until refresh sets it again.
	 */
	private boolean listMore = true;
	/**
	 * True from the start of a fetch until reNewListHandler handles its result; while set,
	 * reNewList starts nothing.
	 */
	private boolean listNow = false;
	
	private int state;
	
	private RelativeLayout listvFooter;
	private TextView _textView;
	
	private String timeZone;
	
	private String toastStr;

	private GetFaultListDAL getFaultListDAL;
	private FaultListSQLiteDAL faultListSQLiteDAL;
	
	private CaseData caseData;
	
	/**
	 * Latest fetch thread; the scroll listener starts another only after this one has terminated.
	 */
	private Thread reNewThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faultlist);
		
		context = FaultListActivity.this;

		caseData = new CaseData();

		getFaultListDAL = new GetFaultListDAL();
		faultListSQLiteDAL = new FaultListSQLiteDAL();
		
		Intent typeIntent = getIntent();
		typeId = typeIntent.getIntExtra("Type", 0);

		faultBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		faultBackBtn.setImageResource(R.drawable.back);
		faultLv = (ListView) this.findViewById(R.id.faultList_ListView);
		deviceId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		timeZone = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		pageCount = 10;
		ID = deviceId;
		faultBackBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        params1.setMargins(0,0,0,0);
        faultLv.setLayoutParams(params1);
        
        // The empty string forces string concatenation, so ID 5 and typeId 2 give the cache key
        // "52", not 7.
        userStr = ID + "" + typeId;
		
		faultRefreshBtn = (ImageView) this.findViewById(R.id.main_title_button_right);
		faultRefreshBtn.setImageResource(R.drawable.refresh);
		faultRefreshBtn.setVisibility(View.VISIBLE);
		
		tittleTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		
		tittleTxt.setText(R.string.app_warmlist);

		tittleTxt.setVisibility(View.VISIBLE);
		
		// Footer row whose text the adapter switches between more, loading and no-more-data.
		listvFooter = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_loading, null);
		faultLv.addFooterView(listvFooter);
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);

		faultList = new LinkedList<FaultModel>();
		
		faultListAdapter = new FaultListAdapter(FaultListActivity.this);
		
		faultLv.setAdapter(faultListAdapter);
		
		// Runs after the adapter is attached; because the adapter reads the faultList field, the
		// cached list appears without setting a new adapter.
		getDataFromSQLite();

		faultLv.setTextFilterEnabled(true);
		faultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});
		
		// Loads the next page once the list has been scrolled to its last row
		faultLv.setOnScrollListener(new OnScrollListener() {
			// Position and screen Y of the last row that triggered a fetch, so a second idle event
			// at the same spot does not fetch again; both reset when the list stops elsewhere.
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;

			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// ListView counts the footer in getCount, so this holds only when the footer
					// row is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int y = location[1];
						if (view.getLastVisiblePosition() != getLastVisiblePosition
								&& lastVisiblePositionY != y) {
							getLastVisiblePosition = view.getLastVisiblePosition();
							lastVisiblePositionY = y;
							// With no earlier thread, a fetch always starts; otherwise only when
							// more pages remain and the previous thread has finished. The redraw
							// message is handled after reNewList has set listNow, so the footer
							// shows the loading text.
							if (reNewThread != null) {
								if (listMore
										&& (reNewThread.getState() == Thread.State.TERMINATED)) {
									reNewHandler.sendEmptyMessage(0);
									reNewList();
								}
								return;
							} else {
								reNewHandler.sendEmptyMessage(0);
								reNewList();
								return;
							}
						}
					}
					getLastVisiblePosition = 0;
					lastVisiblePositionY = 0;
				}
			}
		});

		faultRefreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If a fetch is still running, the reNewList call below does nothing because
				// listNow is set, leaving the list empty until the next trigger.
				faultList.clear();
				faultListAdapter.notifyDataSetChanged();
				pageNo = 1;
				listMore = true;
				reNewList();
			}
		});
		
		faultBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	
	private List<FaultModel> getDataFromSQLite(){
		
		try{

			faultList = faultListSQLiteDAL.selFault(context, userStr);
			// An empty cache starts a network fetch of page 1 with pageNo still 1.
			if (faultList.size() == 0) {
				reNewList();
			}
			else {
				// the cache holds page 1, so the next fetch is page 2
				pageNo = pageNo + 1;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return faultList;
	}
		
	private void reNewList(){

        try{
			// Only one fetch at a time; listNow is cleared in reNewListHandler once the result has
			// been handled.
			if(!listNow)
			{
				listNow = true;
				reNewThread = new Thread(){
					public void run(){
						// The thread writes its results into the shared getFaultListDAL, and the
						// message goes out only after the call returns, so the handler reads a
						// finished result.
						getFaultListDAL.getFaultListData(context, ID, pageNo, pageCount, timeZone);
						Message msg = reNewListHandler.obtainMessage();
			        	reNewListHandler.sendMessage(msg);
		        	}
		        };

		    	reNewThread.start();
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	final Handler reNewHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			faultListAdapter.notifyDataSetChanged();			
		}	
	};
	
	/**
	 * Writes one fault row to the cache under userStr off the UI thread.
	 */
	class AsyncSQL extends AsyncTask<FaultModel, Integer, Integer>{
		@Override
		protected Integer doInBackground(FaultModel... laModels) {			
			try{
				faultListSQLiteDAL.addFaultList(context, laModels[0], userStr);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}		
	}
	
	/**
	 * Re-fetches page 1 with its own DAL instance so the shared getFaultListDAL keeps the page-2
	 * result. The cache is deleted and rewritten only when state is 0 and rows came back, so a
	 * failed or empty response keeps the old cache.
	 */
	class AsyncGetData extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... IntVal) {
			try{
		
				GetFaultListDAL pageOneDAL = new GetFaultListDAL();
				pageOneDAL.getFaultListData(context, ID, 1, pageCount, timeZone);
				
				int pageOneState = pageOneDAL.returnState();
				
				if (pageOneState == 0) {
					ArrayList<FaultModel> reFuelLevelSensorRecord = pageOneDAL.returnFaultList();
					
					int faultListCount = reFuelLevelSensorRecord.size();

					if (faultListCount > 0) {
						faultListSQLiteDAL.delFaultList(context, userStr);
						
						for (int i = 0; i < faultListCount; i++) {
							FaultModel entity = new FaultModel();
							entity.id = reFuelLevelSensorRecord.get(i).id;
							entity.deviceUtcTimeStr = reFuelLevelSensorRecord.get(i).deviceUtcTimeStr;
							entity.faultCodeStr = reFuelLevelSensorRecord.get(i).faultCodeStr;
							entity.faultDetailStr = reFuelLevelSensorRecord.get(i).faultDetailStr;
							reFuelLevelSensorRecord.add(entity);
							
							faultListSQLiteDAL.addFaultList(context, entity, userStr);
						}						
					}
				}				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer IntVal) {
			try{
				faultListAdapter.notifyDataSetChanged();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Created on the UI thread, so it can touch the list and show toasts; it reads the result that
	 * the fetch thread left in getFaultListDAL.
	 */
	final Handler reNewListHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			try{
				state = getFaultListDAL.returnState();
				
				// State 0 is handled as success; any other state is turned into a message by
				// caseData and shown as a toast.
				if (state == 0) {
					ArrayList<FaultModel> recordList = getFaultListDAL.returnFaultList();
					
					int recordCount = recordList.size();
					
					if (recordCount > 0) {

						// With pageCount 10, a page of 7 rows marks this as the last page, while a
						// full page of 10 leaves listMore set.
						if (recordCount < pageCount) {
							listMore = false;
						}
						
						// A fresh page 1 replaces the whole cache; each row is then saved by
						// AsyncSQL inside the loop.
						if (pageNo == 1) {
							faultListSQLiteDAL.delFaultList(context, userStr);
						}
						else if (pageNo == 2) {
							// Page 2 is requested right after page 1 came from the cache, so this
							// refreshes the cached first page in the background.
							new AsyncGetData().execute(0);
						}
						
						for (int i = 0; i < recordCount; i++) {
							FaultModel entity = new FaultModel();
							entity.id = recordList.get(i).id;
							entity.deviceUtcTimeStr = recordList.get(i).deviceUtcTimeStr;
							entity.faultCodeStr = recordList.get(i).faultCodeStr;
							entity.faultDetailStr = recordList.get(i).faultDetailStr;
							faultList.add(entity);
							
							if (pageNo == 1) {
								new AsyncSQL().execute(entity);
							}
						}						
						pageNo = pageNo + 1;
						faultListAdapter.notifyDataSetChanged();
					}
					else {
						listMore = false;
					}
					listNow = false;
					faultListAdapter.notifyDataSetChanged();
				}
				else {
					toastStr = caseData.returnStr(context, "state", state);
					listNow = false;
					Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
				}			
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	
	};
	
	/**
	 * Each row shows one FaultModel from faultList by position.
	 */
	private class FaultListAdapter extends BaseAdapter {

		private Context mContext;

		public FaultListAdapter(Context c) {
			mContext = c;
		}

		
		public int getCount() {
			return faultList.size();
		}

		
		/**
		 * Returns the position itself, not the FaultModel.
		 */
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewFault viewAlarmInfo;
			// Row views are reused; the ViewFault tag avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.faultlist_item, parent, false);

				viewAlarmInfo = new ViewFault();
				viewAlarmInfo._faultCode = (TextView) convertView
						.findViewById(R.id.faultlist_faultCode_content);				
				viewAlarmInfo._faultTime= (TextView) convertView
						.findViewById(R.id.faultlist_faultTime_content);
				viewAlarmInfo._faultDetail= (TextView) convertView
						.findViewById(R.id.faultlist_faultDetail_content);
				
				convertView.setTag(viewAlarmInfo);
			} else {
				viewAlarmInfo = (ViewFault) convertView.getTag();
			}

			viewAlarmInfo._faultCode.setText(faultList.get(position).faultCodeStr);

			viewAlarmInfo._faultTime.setText(faultList.get(position).deviceUtcTimeStr);

			viewAlarmInfo._faultDetail.setText(faultList.get(position).faultDetailStr);
			
			// The footer text is refreshed whenever any row is bound, so notifyDataSetChanged also
			// updates it.
			if (listMore) {
				if (!listNow) {
					_textView.setText(R.string.list_more);
				}
				else {
					_textView.setText(R.string.list_loading);
				}
				
			}
			else {
				_textView.setText(R.string.list_nomoredata);
			}

			return convertView;
		}
	}

	/**
	 * Holds the three text views of one row, stored as the row view's tag.
	 */
	static class ViewFault {
		TextView _faultCode;
		TextView _faultTime;
		TextView _faultDetail;
	}
	
}
