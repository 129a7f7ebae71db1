/*
 * Shows a paged list of alarm messages for either the logged-in user or one device, chosen by the
 * "Type" intent extra, and lets a tap mark one alarm as handled. Pages are fetched by
 * AsyncGetWarmData when the list is scrolled to its loading footer, and each result is appended to
 * jimiwarmList, which WarmListAdapter renders. The flags loadfinish and loadMore gate the scroll
 * trigger, so only one page request runs at a time and none runs after a short page. The refresh
 * button, onPause and onResume cancel or restart that task, and AsyncClearWarnMessage updates one
 * row's handled state.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.ClearWarnMessageDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetWarnListForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.LinkedList;
import java.util.List;

public class JiMiUntreatedWarmActivity extends Activity 
{
	private TextView tittleTxt;
	private ImageView warmRefreshBtn;
	private ImageView warmBackBtn;
	private ListView warmLv;
	private RelativeLayout listvFooter;
	private WarmListAdapter warmListAdapter;
	private SharedPreferences globalvariablesp;
	
	private ClearWarnMessageDAL clearWarnMessageDAL ;
	private GetWarnListForJiMiDAL getWarnListForJiMiDAL;
	private List<JiMiWarmListModel> jimiwarmList;
	private List<JiMiWarmListModel> jimiwarmListUp;										   
	
	/**
	 * Incremented before each scroll-triggered fetch, so the first request asks for page 1;
	 * refresh also resets it to 1.
	 */
	private int pageNo = 0;
	private int pageCount;
	private int typeId;
	private int userId;
	private int deviceId;
	private int clickPosition;
	/**
	 * Holds the user id when typeId is 0 and the device id when it is 1, or -1 if the preference
	 * is missing. Any other Type leaves it 0. It is sent as the id for every page request.
	 */
	private int ID;
	private Resources res;
	
	private TextView _textView;
	
	private String timeZone;
	private String notificationTypeStr;
	private String userStr;
	
	private CaseData caseData ;
    
	private AsyncClearWarnMessage asyncClearWarnMessage;
	private AsyncGetWarmData asyncGetWarmData;
	private int notificationType;
	private boolean loadfinish = true ;  //加载的状态。加载中为false，加载完成为true
	private boolean loadMore = true ; //是否有更多
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.warmlist);
		
		globalvariablesp  =  this.getSharedPreferences("globalvariable", android.content.Context.MODE_PRIVATE);
		
	 
		caseData = new CaseData ();
		clearWarnMessageDAL = new ClearWarnMessageDAL ();
		getWarnListForJiMiDAL = new GetWarnListForJiMiDAL ();
		
		asyncGetWarmData = new AsyncGetWarmData();
	    asyncClearWarnMessage = new AsyncClearWarnMessage ();
		
		typeId = getIntent().getIntExtra("Type", 0);
		
	    pageCount = 10;
	    
	    // If no time zone was stored, this fallback text is what gets passed to every page
	    // request.
	    timeZone = globalvariablesp.getString("TimeZone","时区获取失败");
	
	//====================控件初始化=======================	
	    warmBackBtn = (ImageView)findViewById(R.id.main_title_button_left);
	    warmBackBtn.setImageResource(R.drawable.backbaijiantou);
	
	    warmLv = (ListView)findViewById(R.id.warmList_ListView);
	    
	    //根据typeId判断按用户还是按设备获取报警列表
	    if (typeId == 0)
	    {
	    	ID = userId = globalvariablesp.getInt("UserID",-1);	
	    	//根据从哪个界面跳转过来，设置warmBackBtn
	    	if(getIntent().getIntExtra("backBtn", 0) == 1)
	    	{
	    		warmBackBtn.setVisibility(View.VISIBLE);
	    		
	    		// Fill-parent size with zero margins lets the list take the whole layout when the
	    		// activity is opened with backBtn 1.
	    		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	    		mParam.setMargins(0, 0, 0, 0);

	    		warmLv.setLayoutParams(mParam);
	    	}
	    	else
	    	{
	    	    warmBackBtn.setVisibility(View.GONE);
	    	}
	    }
	    
	    if (typeId == 1)
	    {
	    	ID = deviceId = globalvariablesp.getInt("DeviceID",-1);
	    	
	    	//根据从哪个界面跳转过来，设置warmBackBtn
	    	
	    	if(getIntent().getIntExtra("Where", 0) != 1)
	    	{
	    		warmBackBtn.setVisibility(View.VISIBLE);
	    	}
	    	
	    	if(getIntent().getIntExtra("backBtn", 0) == 1)
	    	{	    		
	    		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	    		mParam.setMargins(0, 0, 0, 0);

	    		warmLv.setLayoutParams(mParam);
	    	}

	    }
	    
	    
    	userStr= ID+""+typeId ;
	    
	    
	    warmRefreshBtn = (ImageView)findViewById(R.id.main_title_button_right);
	    warmRefreshBtn.setImageResource(R.drawable.title_refresh);
	    warmRefreshBtn.setVisibility(View.VISIBLE);
	
	    tittleTxt = (TextView)findViewById(R.id.main_title_textview_center);
	    tittleTxt.setText("信息中心");
	    tittleTxt.setVisibility(View.VISIBLE);
	
	// ======================加载list尾部控件，并初始化对应模块=================================
	    listvFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_loading, null);
    
	    // The footer counts toward totalItemCount in onScroll, so even an empty list reports one
	    // item, and that is what starts the first load.
	    warmLv.addFooterView(listvFooter) ;
    
	    _textView = (TextView) listvFooter.findViewById(R.id.loading_textView);
	//=======================================================================
	
	   jimiwarmList = new LinkedList<JiMiWarmListModel>();
	   jimiwarmListUp = new LinkedList<JiMiWarmListModel>();
	   warmListAdapter = new WarmListAdapter(this);
	   warmLv.setAdapter(warmListAdapter);
	   warmLv.setTextFilterEnabled(true);
	
	   warmLv.setOnItemClickListener(new OnItemClickListener()
	   {
		public void onItemClick(AdapterView<?> parent, View view,
	    			int position, long id) 
		{			
			try 
			{
				// The position comes from the ListView, which shares indexes with jimiwarmList.
				// The footer row's position equals the list size, so get throws and the catch
				// below drops the tap without sending a request.
				clickPosition = position;
				asyncClearWarnMessage = new AsyncClearWarnMessage ();
				
				// LoginType 0 sends the stored user id with the clear request; any other login
				// type sends 0.
				if (globalvariablesp.getInt("LoginType",-1) == 0)
			    {
					asyncClearWarnMessage.execute(jimiwarmList.get(position).id,globalvariablesp.getInt("UserID",-1));
					
			    }
				else
				{
					asyncClearWarnMessage.execute(jimiwarmList.get(position).id,0);
				}
				
				Toast.makeText(JiMiUntreatedWarmActivity.this, "处理报警信息中...", Toast.LENGTH_SHORT).show();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	  });
	
	
	  warmLv.setOnScrollListener(new OnScrollListener() 
	  {
		  int getLastVisiblePosition = 0;
          int lastVisiblePositionY = 0;

		  @Override
          public void onScrollStateChanged(AbsListView view, int scrollState)
		  {

          }

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount)
          {				
               // Fires when the last visible row is the footer. With no data, totalItemCount is 1
               // and getLastVisiblePosition is 0, so 0 + 1 == 1 starts page 1. After ten rows
               // load, the check is met again only when index 10, the footer, scrolls into view.
               if (warmLv.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0) 
               {    
            	   if (loadfinish && loadMore)
                   {   
                	   // Cleared here and set back only in AsyncGetWarmData.onPostExecute, so
                	   // repeated onScroll calls while a page loads start no second task.
                	   loadfinish = false ;
                       
                       _textView.setText(R.string.list_loading);                            
                       pageNo++;
                       asyncGetWarmData = new AsyncGetWarmData ();
                       asyncGetWarmData.execute(0);
                   }
                }
            }
      });
	
	
	  warmRefreshBtn.setOnClickListener(new OnClickListener() 
	  {			
		
		@Override
		public void onClick(View v) 
		{
			// The running page task and any clear task are cancelled before the list is emptied,
			// so a late result cannot append stale rows or mark a row that is gone.
			asyncGetWarmData.cancel(true);
			asyncClearWarnMessage.cancel(false);
			jimiwarmList.clear();	
			
			warmListAdapter.notifyDataSetChanged();
			loadMore = true ;
			// loadfinish is set false so the onScroll caused by the emptied list does not start a
			// second fetch, and pageNo 1 restarts from the first page.
			loadfinish = false ;			
			pageNo = 1 ;
			
			asyncGetWarmData = new AsyncGetWarmData ();
    		asyncGetWarmData.execute(0);					
		}
	  });
	
	
	  warmBackBtn.setOnClickListener(new OnClickListener() 
	  {			
		
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	  });
	}
	
	
	 /**
	  * Reads jimiwarmList directly, so every change to that list must be followed by
	  * notifyDataSetChanged on the UI thread.
	  */
	 private class WarmListAdapter extends BaseAdapter 
	 {
		 private Context mContext;
		 
		 public WarmListAdapter(Context context) 
		  {
			 mContext = context;
		  }
		 
		 public int getCount() 
		 {
		    return jimiwarmList.size();
		 }
	
		 public Object getItem(int position) 
		 {
			// Returns the position, not the model; callers look rows up in jimiwarmList by index
			// instead.
			return position;
		 }
	
		 public long getItemId(int position)
         {
			return position;
		 }
	
		 public View getView(final int position, View convertView, ViewGroup parent)
         {
			 ViewWarm holder;
		
			 // Only new rows inflate the layout and cache their four text views in a ViewWarm tag;
			 // recycled rows reuse the cached holder.
			 if (convertView == null)
			 {
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.jimiuntreatedwarmlist_item, parent, false);
				
				 holder = new ViewWarm();
				
				 // Creates a ViewWarm and stores references to the intems views.
				 // Then you can indicate that the view holds on to these items
				 // by calling setTag()
				
				 holder._deviceDate = (TextView) convertView.findViewById(R.id.warmList_deviceDate);
				 holder._notificationType = (TextView) convertView.findViewById(R.id.warmList_notificationType);
				 holder._adress = (TextView) convertView.findViewById(R.id.warmList_address);
				 holder._isClean = (TextView) convertView.findViewById(R.id.warmList_isClean);
				
				 convertView.setTag(holder);//设置一个标记
			 } 
			 else
			 {
				 // Get the ViewWarm back so you can re-use it
				 holder = (ViewWarm) convertView.getTag();
			 }
			 
			//----------------notificationType类型获取-----------------------------
				notificationTypeStr= caseData.returnStr(JiMiUntreatedWarmActivity.this,"notificationType",jimiwarmList.get(position).notificationType);
		     //------------------------------------------------------------	
				
		 		holder._deviceDate.setText(jimiwarmList.get(position).deviceDate);
		 		holder._notificationType.setText(notificationTypeStr);
		 		holder._adress.setText(jimiwarmList.get(position).address);
		 		
		 		// isClear 0 shows as untreated; any other value, including the 1 set after a
		 		// successful clear, shows as handled.
		 		if(jimiwarmList.get(position).isClear == 0)
		 		{
		 			holder._isClean.setText("未处理");
		 		}
		 		else
		 		{
		 			holder._isClean.setText("已处理");
		 		}
		 		 		
		 	
		 	
		 	    return convertView;
		 }
	 }
	
	
	 static class ViewWarm 
	 {
		 TextView _deviceDate;
		 TextView _notificationType;
		 TextView _adress;
		 TextView _isClean;
	 }
		
	 
	 //--------------------------------------------------------------------------
	
	 @Override
	 protected void onPause()
	 {		
	     // A cancelled task skips onPostExecute, so loadfinish stays false and onResume can tell
	     // that a page was left unloaded.
	     asyncGetWarmData.cancel(true);
	     super.onPause();
	 }
	 
	 @Override
	 protected void onResume()
	 {
	     super.onResume();
	     // A fetch cancelled by onPause is started again for the same page.
	     if (!loadfinish && asyncGetWarmData.isCancelled())
	     {
	         asyncGetWarmData = new AsyncGetWarmData ();
	         asyncGetWarmData.execute(0);
	     }
	 }
	 
	 
	 class AsyncGetWarmData extends AsyncTask <Integer,Integer,Integer>
	 {
		/**
		 * Stays -1 when the request throws, which is below pageCount and so ends paging with the
		 * no-more-data text.
		 */
		int lenght = -1 ;
		@Override
	    protected Integer doInBackground(Integer... integers) 
		{		
			try
			{
			    jimiwarmListUp = new LinkedList<JiMiWarmListModel>();
			    // Runs on a background thread and reads the shared ID, pageNo, pageCount and
			    // typeId fields as they are at that moment; the rows are then read back from the
			    // DAL object.
			    getWarnListForJiMiDAL.getGetWarnListForJiMiData(JiMiUntreatedWarmActivity.this, ID, pageNo, pageCount, typeId, timeZone,0);
				jimiwarmListUp = getWarnListForJiMiDAL.returnJiMiWarmList();
				lenght = jimiwarmListUp.size();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return lenght;
		}
	
		@Override
		protected void onPostExecute(Integer result) 
		{
				
				// A page shorter than pageCount (10) means there are no further pages. For
				// example, 7 rows set loadMore false, while 10 rows leave it true, so the next
				// footer scroll asks for pageNo + 1.
				if (result < pageCount) 
				{
					loadMore = false ;
					_textView.setText(R.string.list_nomoredata);
				}
				else
				{
					_textView.setText(R.string.list_more);				
				}
			  try
			 {
				// Appending on the UI thread keeps the adapter's list from changing under the
				// ListView. loadfinish is reset only if this succeeds.
				jimiwarmList.addAll(jimiwarmListUp);
				warmListAdapter.notifyDataSetChanged();	
				
				loadfinish = true;
			 }
			catch (Exception e)
			{
				e.printStackTrace();
			} 
		}
	}
	 
	
	 class AsyncClearWarnMessage extends AsyncTask <Integer,Integer,Integer>
	 {
		 @Override
		protected Integer doInBackground(Integer... integers) 
		 {
			 // integers[0] is the alarm id and integers[1] is the user id or 0, as passed from the
			 // item click.
			 clearWarnMessageDAL.getClearWarnMessageData(JiMiUntreatedWarmActivity.this, integers[0], integers[1]);
			
			 return clearWarnMessageDAL.returnState();
		 }

		 @Override
		 protected void onPostExecute(Integer result)
		 {
			 // Only state 3001 marks the row handled, and 100 gets its own network-error message;
			 // every other state is reported as a failure. The row updated is clickPosition, which
			 // is the most recent tap at the time the result arrives.
			 if (result == 3001)
		     {	
				jimiwarmList.get(clickPosition).isClear = 1;
				warmListAdapter.notifyDataSetChanged();
				Toast.makeText(JiMiUntreatedWarmActivity.this, "报警信息处理成功！", Toast.LENGTH_SHORT).show();		
		     }
			 else if (result == 100)
			 {
			    Toast.makeText(JiMiUntreatedWarmActivity.this, "网络异常,报警信息处理失败！", Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				Toast.makeText(JiMiUntreatedWarmActivity.this, "报警信息处理失败！", Toast.LENGTH_SHORT).show();
			 }
		 }
		
 }


	 
	
}
