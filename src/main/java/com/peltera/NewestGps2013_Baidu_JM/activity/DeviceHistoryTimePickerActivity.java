/*
 * Lets the user choose a time range for device history (today, the last three days, or a custom
 * start and end), saves it and opens the history screen. The radio group only records the mode in
 * timeTypeInt and shows or hides the two custom time fields. Tapping either field opens a popup of
 * five wheels whose confirm button writes a year-month-day hour:minute string into that field. The
 * confirm button then calls getTime to build startTimeStr and endTimeStr for the current mode,
 * writes them to the "globalvariable" preferences and starts DevicesHistoryActivity.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistoryTimePickerActivity extends Activity {
   private RadioGroup timePickerRadioGroup;
   private RadioButton timePickerRadioBtn_Today,
                       timePickerRadioBtn_LastThreeDay,
                       timePickerRadioBtn_SelfDefined;
   private Button comfirmBtn,popWinComfirmBtn,popWinCancelBtn;
   private ImageView backBtn;
   private TextView deviceHistoryTimePickerTittle,startTimeTxt,endTimeTxt;
   /**
    * timeTypeInt holds the range mode (0 today, 1 last three days, 2 custom); timeInt records
    * which field the wheel popup fills, compared against STARTTIME and ENDTIME.
    */
   private int timeTypeInt,timeInt;
   private final int STARTTIME = 0;
   private final int ENDTIME = 1;
   private SharedPreferences globalvariablesp;
   private String startTimeStr,endTimeStr;
   private View timePickView;
   private PopupWindow popupWindow;
   private WheelView timePicker_Year = null;
   private WheelView timePicker_Month = null;
   private WheelView timePicker_Day = null;
   private WheelView timePicker_Hour = null;
   private WheelView timePicker_Min = null;
   /**
    * These arrays hold the labels for the wheels; a wheel's current index is looked up in its
    * array to get the text shown in a time field.
    */
   private String[] year;
   private String[] month;
   private String[] day;
   private String[] hour;
   private String[] mins;
   
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; Android rejects the
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicehistorytimepicker);
        
        // init must run before the listeners below are attached, because it assigns every view
        // field they use.
        init();
        
        // Choosing a mode stores it and toggles the custom fields; no time is computed until the
        // confirm button is pressed.
        timePickerRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(checkedId == timePickerRadioBtn_Today.getId())
				{
					timeTypeInt = 0;
					editeTextShowOrClose(timeTypeInt);
				}
				else if(checkedId == timePickerRadioBtn_LastThreeDay.getId())
				{
					timeTypeInt = 1;
					editeTextShowOrClose(timeTypeInt);
				}
				else if(checkedId == timePickerRadioBtn_SelfDefined.getId())
				{
					timeTypeInt = 2;
					editeTextShowOrClose(timeTypeInt);
				}
			}		
		});
        
        //时间确定按钮
        comfirmBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{	
			//调用获取时间处理方法
			getTime();
			
			//将时间字符串保存到SharedPreferences
			globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
			// commit writes synchronously, so the values are already stored when the history
			// activity starts and reads them.
			globalvariablesp.edit()
					       .putString("StartTimeStr", startTimeStr)
					       .putString("EndTimeStr", endTimeStr)
					       .commit();
			
			//跳转到设备历史
			Intent intent = new Intent(DeviceHistoryTimePickerActivity.this,DevicesHistoryActivity.class);
		    // This activity is not finished here, so going back from the history screen returns to
		    // this picker.
		    startActivity(intent);
			}
	     });
        
       //起始时间和结束时间的时间滚轮选择器
       startTimeTxt.setOnClickListener(new OnClickListener()
 		{
 			public void onClick(View v) 
 			{
 			// The target is passed as a final argument so the popup's confirm listener still knows
 			// which field it should fill.
 			timeInt = 0;
 			popoFilterTimePicker(timeInt);
 			}
 		});
       
       endTimeTxt.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
			timeInt = 1;
			popoFilterTimePicker(timeInt);
			}
		});
       
       backBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
			DeviceHistoryTimePickerActivity.this.finish();
			}
		});     
	}
	
	/**  初始化组件  */
	private void init()
	{
	  //初始化变量
	  timeTypeInt = 0;
	  // Mode 0 matches the "today" radio button, so confirming without touching the group builds
	  // today's range.
	  timeInt = 0;
		
	  timePickerRadioGroup = (RadioGroup)findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
	  timePickerRadioBtn_Today = (RadioButton)findViewById(R.id.deviceHistoryTimePicker_Today);
	  timePickerRadioBtn_LastThreeDay = (RadioButton)findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
	  timePickerRadioBtn_SelfDefined = (RadioButton)findViewById(R.id.deviceHistoryTimePicker_SelfDefined);
	  comfirmBtn = (Button)findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
	  
	  // The shared title bar's left button is shown and given a back-arrow icon so it can act as a
	  // back button.
	  backBtn = (ImageView)findViewById(R.id.main_title_button_left);
	  backBtn.setVisibility(View.VISIBLE);
	  backBtn.setImageResource(R.drawable.backbaijiantou);
      
	  deviceHistoryTimePickerTittle = (TextView)findViewById(R.id.main_title_textview_center);
	  deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
	  deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);
		
	  startTimeTxt = (TextView)findViewById(R.id.deviceHistoryTimePicker_StartTime);
	  endTimeTxt = (TextView)findViewById(R.id.deviceHistoryTimePicker_EndTime);
	  
	  LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	  // The popup content is inflated once and reused by every popup, so the wheels keep their
	  // last positions between openings.
	  timePickView = layoutInflater.inflate(R.layout.timepicker_view, null, true);
	  popWinComfirmBtn = (Button)timePickView.findViewById(R.id.timepicker_comfirmbtn);
	  popWinCancelBtn = (Button)timePickView.findViewById(R.id.timepicker_cancelbtn);
	  timePicker_Year = (WheelView)timePickView.findViewById(R.id.timepicker_year);
	  timePicker_Month = (WheelView)timePickView.findViewById(R.id.timepicker_month);
	  timePicker_Day = (WheelView)timePickView.findViewById(R.id.timepicker_day);
	  timePicker_Hour = (WheelView)timePickView.findViewById(R.id.timepicker_hours);
	  timePicker_Min = (WheelView)timePickView.findViewById(R.id.timepicker_minutes);

	  // The wheels are configured only after all five have been found in timePickView.
	  initiWheelView();
	}
	
	/**  获取时间方法  */
	private void getTime()
	{
	  // In mode 0 both ends share today's date, so the range becomes "D 0:00" to "D 23:59"; the
	  // hour has no leading zero.
	  if(timeTypeInt == 0)  //获取今天时间
	  {  
		try 
		{
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		 Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		 
		 startTimeStr = formatter.format(curDate)+" 0:00";
		 endTimeStr = formatter.format(curDate) + " 23:59";
		 Log.i("timeTypeInt", timeTypeInt+"");
		 Log.i("Time", startTimeStr+" ================= "+endTimeStr);
		}
		 catch (Exception e)
		 {
		  e.printStackTrace();
		 }
	  }
	
	  else if(timeTypeInt == 1)		//获取最近三天时间
	  {
		try 
		{
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar calendar_LastThree = Calendar.getInstance();//获取当前时间
		 // The range runs from three days ago to yesterday and leaves out today: if today is the
		 // 10th, the start is the 7th at 0:00 and the end is the 9th at 23:59. Calendar.add also
		 // rolls back across the start of a month.
		 calendar_LastThree.add(Calendar.DATE, -3);
		 Calendar calendar_Yesterday =  Calendar.getInstance();
		 calendar_Yesterday.add(Calendar.DATE, -1);
		
		 startTimeStr = formatter.format(calendar_LastThree.getTime())+" 0:00";
		 endTimeStr = formatter.format(calendar_Yesterday.getTime())+ " 23:59";
		 Log.i("timeTypeInt", timeTypeInt+"");
		 Log.i("Time", startTimeStr+" ================= "+endTimeStr);
		}
		 catch (Exception e)
		 {
		  e.printStackTrace();
		 }
	  }
	
	  else if(timeTypeInt == 2)    //获取自定义时间
	  {
	   try 
	   {
		// In custom mode the text in each field is used as it stands after trimming, and nothing
		// checks that the start comes before the end.
		startTimeStr = startTimeTxt.getText().toString().trim();
		endTimeStr = endTimeTxt.getText().toString().trim();
		Log.i("timeTypeInt", timeTypeInt+"");
		Log.i("Time", startTimeStr+" ================= "+endTimeStr);
	   }
	    catch (Exception e)
	    {
		 e.printStackTrace();
		}
	  }
	}
	
	/**  自定义时间编辑框显示与隐藏   */
	private void editeTextShowOrClose(int timeTypeInt)
	{
	// Modes 0 and 1 hide the custom fields; any other value shows them.
	if(timeTypeInt == 0 ||timeTypeInt == 1)
	    {
		 startTimeTxt.setVisibility(View.GONE);
		 endTimeTxt.setVisibility(View.GONE);
		}
		else
		{
		 startTimeTxt.setVisibility(View.VISIBLE);
		 endTimeTxt.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**  自定义时间时间选择器弹出框方法  */
	private void popoFilterTimePicker(final int timeInt)
	{
	 try 
	  {
		// Each tap builds a new focusable, full-screen PopupWindow around the same view and sets
		// the button listeners again, so they pick up the current timeInt.
		popupWindow = new PopupWindow(timePickView, 
				                      ViewGroup.LayoutParams.FILL_PARENT, 
				                      ViewGroup.LayoutParams.FILL_PARENT, 
				                      true);
		popWinComfirmBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
			// Each wheel's index is looked up in its matching label array to get the text for the
			// chosen value.
			String yearStr = year[timePicker_Year.getCurrentItem()];
			String monthStr = month[timePicker_Month.getCurrentItem()];
			String dayStr = day[timePicker_Day.getCurrentItem()];
			String hourStr = hour[timePicker_Hour.getCurrentItem()];
			String minStr = mins[timePicker_Min.getCurrentItem()];
			if(timeInt == STARTTIME)  //起始时间
			{
			 startTimeTxt.setText(yearStr+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minStr);
			}
			else if(timeInt == ENDTIME)     //结束时间
			{
			 endTimeTxt.setText(yearStr+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minStr);
			}
			// The popup closes after the field is filled; cancel closes it and leaves both fields
			// as they were.
			popupWindow.dismiss();			
			}
		});
		
		popWinCancelBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
			popupWindow.dismiss();
			}
		}); 
		
		// The popup is anchored to the activity's root layout with right and vertical-centre
		// gravity and a y offset of 140.
		popupWindow.showAtLocation((View) findViewById(R.id.deviceHistoryTimePickerLayout), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
    	popupWindow.update();
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	}
	
	
	 /** 初始化 时间滚轮组件  */
	 private void initiWheelView()
	 {
	  // All label arrays come from resources, so the wheel ranges are defined there rather than in
	  // this class.
	  year = getResources().getStringArray(R.array.timepicker_year_array);
	  month = getResources().getStringArray(R.array.timepicker_month_array);
	  day = getResources().getStringArray(R.array.timepicker_day_array);
	  hour = getResources().getStringArray(R.array.timepicker_hour_array);
	  mins = getResources().getStringArray(R.array.timepicker_mins_array);
	  
	  timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
	  timePicker_Year.setVisibleItems(7);
	  // A cyclic wheel wraps from its last item back to its first.
	  timePicker_Year.setCyclic(true);
	  // Date.getYear returns the year minus 1900, and the start index adds 2 to that; for example,
	  // a value of 124 selects index 126. Which label sits at that index depends on the year
	  // array.
	  timePicker_Year.setCurrentItem(new Date().getYear()+2);
	  timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));
	  
	  timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
      timePicker_Month.setVisibleItems(7);
      timePicker_Month.setCyclic(true);
      // Date.getMonth is zero-based and is used directly as the month index.
      timePicker_Month.setCurrentItem(new Date().getMonth());
      timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));
	  
      timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
      timePicker_Day.setVisibleItems(7);
      timePicker_Day.setCyclic(true);
      // Date.getDate starts at 1, so 1 is subtracted to get a zero-based index; the 15th selects
      // index 14.
      timePicker_Day.setCurrentItem(new Date().getDate()-1);
      timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));
      
      timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
      timePicker_Hour.setVisibleItems(5);
      timePicker_Hour.setCyclic(true);
      // Hours (0–23) and minutes (0–59) from Date are used directly as indices.
      timePicker_Hour.setCurrentItem(new Date().getHours());
      timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));
      
      timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
      timePicker_Min.setVisibleItems(5);
      timePicker_Min.setCyclic(true);
      timePicker_Min.setCurrentItem(new Date().getMinutes());
      timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	 }

}
