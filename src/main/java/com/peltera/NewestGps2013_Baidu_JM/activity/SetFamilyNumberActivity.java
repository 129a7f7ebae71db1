/*
 * Shows a three-row menu for managing a device's family numbers (add, delete by slot, query) and
 * sends the chosen command for the device ID held in shared preferences. Tapping a row opens a
 * popup built by popoFilterMenu, and its mark selects the mode. Confirming starts AsyncSendOrder,
 * whose background step calls the matching DAL and returns either a status message or a command
 * ID. A command ID is stored in commandID and polled by AsyncGetResponse, and the reply is shown
 * in a message-only popup. The popup's listeners write number1/number2 and number11/number22 on
 * the UI thread, and the background task later reads them; one progress dialog stays up across
 * both tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberDeleteDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberQueryDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetFamilyNumberActivity extends Activity {
	
	// 标题栏按钮
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private int deviceIDInt;
	/**
	 * number1 and number2 hold the trimmed numbers typed for an add; number11 and number22 hold
	 * "1" or "2" when the matching delete checkbox is ticked, else "".
	 */
	private String deviceType,number1="",number2="",number11="",number22="",number33="",number44="";
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	private ProgressDialog mProgressDialogSend; // 发送指令进度条
	private Context context;
	/**
	 * commandID is written by AsyncSendOrder.onPostExecute and read by AsyncGetResponse while it
	 * polls.
	 */
	private String commandID,contentStr;
	private GetResponseDAL getResponseDAL;
	/**
	 * Replaced on every popoFilterMenu call, so the confirm and cancel listeners always dismiss
	 * the most recently shown popup.
	 */
	private PopupWindow popupWindow;
	private Dialog dialog;
	private SharedPreferences globalvariablesp;
	private Resources res;
	
	
	
	ListView checkingListView; 
	
	private CheckingListAdapter checkingListAdapter;
	
	
	/**
	 * Parallel to listIcon: index i of each array forms list row i, and the row order matches the
	 * position cases in the item click handler.
	 */
	private static String[] listText = { "添加亲情号码", "根据序号删除亲情号码", "查询设置的亲情号码"};
	List<String> data;
	List<Integer> icon;
	private static int[] listIcon = new int[] { R.drawable.familyadd_old, R.drawable.familydelect_old,R.drawable.familysearch_old};
	private ImageView titleleftline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		// Must be set before init(), which reads "DeviceID" and "DeviceType" from these
		// preferences.
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		// The adapter reads data and icon, which getData() fills before setAdapter is called
		// below.
		checkingListAdapter = new CheckingListAdapter();
		getResponseDAL = new GetResponseDAL();
		res = getResources();
		init();
		
		setListener();
		
		getData();
		
		checkingListView.setAdapter(checkingListAdapter);
		
		// 发送指令的进度条
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling the spinner cancels whichever of the two tasks exist, so a pending poll stops
		// as well.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Every confirm branch that shows this dialog creates asyncSendOrder first, so it
				// is set whenever this listener can fire.
				asyncSendOrder.cancel(true);
				// 响应查询任务可能尚未创建
				if (asyncGetResponse != null) {
					asyncGetResponse.cancel(true);
				}
			}
		});
		checkingListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions backed by an entry in data are handled, and any position without
				// a case does nothing.
				if (position <= data.size() - 1) {
					switch (position) {
					
					case 0:
						
						popoFilterMenu("请填写情亲号码",1);
						break;
					case 1:
						
						popoFilterMenu("请选择要删除的情亲号码",2);
						break;
					case 2:
				
						popoFilterMenu("您确定要下发查询亲情号码指令吗",3);
						break;
						
					}
					
				}
			}
			
		});
		
	}
	
	/**
	 * The mark picks the layout: 1 shows both number fields, 2 swaps them for the two delete
	 * checkboxes, 3 hides the fields and asks for confirmation, and 100 shows only the title text
	 * and a confirm button that just closes the popup.
	 */
	private void popoFilterMenu(String title,int mark) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.familynumberview, null,true);
		TextView titleTxt = (TextView) view.findViewById(R.id.dialog_title);
		EditText numberEdit1 = (EditText) view.findViewById(R.id.familynumber1);
		EditText numberEdit2 = (EditText) view.findViewById(R.id.familynumber2);
		CheckBox delnumber1 = (CheckBox) view.findViewById(R.id.delnumber1);
		CheckBox delnumber2 = (CheckBox) view.findViewById(R.id.delnumber2);
		
		Button btnConfirm = (Button) view.findViewById(R.id.confirm);
		Button cancleConfirm = (Button) view.findViewById(R.id.cancle);
		titleTxt.setText(title);
		if(mark == 3){
			numberEdit1.setVisibility(View.GONE);
			numberEdit2.setVisibility(View.GONE);
		}else if(mark == 2){
			numberEdit1.setVisibility(View.GONE);
			numberEdit2.setVisibility(View.GONE);
			delnumber1.setVisibility(View.VISIBLE);
			delnumber2.setVisibility(View.VISIBLE);
		}else if(mark == 100){
			numberEdit1.setVisibility(View.GONE);
			numberEdit2.setVisibility(View.GONE);
			cancleConfirm.setVisibility(View.GONE);
			
			
		}
		
		
		// Cleared on each popup so a ticked slot from an earlier delete popup is not sent with a
		// new one.
		number11="";
		number22="";
		
		
		delnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// "1" and "2" are the slot numbers passed to FamilyNumberDeleteDAL; if neither
					// box is ticked, both arguments are empty strings.
					number11 = "1";

				} else {
					number11 = "";

				}
				
			}
		});
		
		delnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					number22 = "2";

				} else {
					number22 = "";

				}
				
			}
		});
	
		
		
		
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				number1 = "";
				number2 = "";
				
				// Read in every mode but only used by the add command (mark 1).
				number1 = numberEdit1.getText().toString().trim();
				number2 = numberEdit2.getText().toString().trim();
				
				if(mark == 1){
					// Rejects the add when both fields are empty; otherwise each filled field
					// needs at least 3 characters, so "12" with "" fails while "" with "110" is
					// sent with number1 empty.
					if(numberEdit1.getText().toString().trim().length() == 0&&(numberEdit2.getText().toString().trim().length() == 0)){
						Toast.makeText(context, "情亲号码不能为空!", Toast.LENGTH_SHORT).show();
					}else if((number1.length()!=0 && number1.length() < 3)||(number2.length()!=0 && number2.length() < 3)){
						Toast.makeText(context, "号码输入不符合格式,请重新输入！", Toast.LENGTH_LONG).show();
					}else{
					
					// A fresh task is created for each send because an AsyncTask instance can
					// execute only once.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(1);
					// The popup is closed before the spinner appears, so only the progress dialog
					// remains on screen.
					popupWindow.dismiss();
					mProgressDialogSend.show();
					}
				}else if(mark == 2){
			
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(2);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}else if(mark == 3){
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(3);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}else if(mark == 100){
					
					popupWindow.dismiss();
				}
				
				
			}
		});

		cancleConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				
			}
		});

		// The last argument makes the popup focusable, which lets its EditTexts take keyboard
		// input.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
	
		// Centered on screen, with the title view used only to provide a window token.
		popupWindow.showAtLocation(
				(View) findViewById(R.id.checkingTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	
	// 弹出对话框显示解析内容
			private void AlertDialogResponseContent(String contentStr) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(contentStr);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();
			}
	

	private void init() {
		// -1 is used when no device ID has been stored, and it is sent to the DAL unchanged.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("亲情号码设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		
		checkingListView= (ListView) findViewById(R.id.checkingListView);
		
		
	
	}

	private void setListener() {

		trackingBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				finish();
				
		
			}
		});

	
	}
	
	/**
	 * Fills data and icon in the same order, so a position gives both the row's text and its
	 * drawable.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		icon = new ArrayList<Integer>();
		data.add(listText[0]);
		data.add(listText[1]);
		data.add(listText[2]);
		icon.add(listIcon[0]);
		icon.add(listIcon[1]);
		icon.add(listIcon[2]);
		return data;
	}
	
	// 显示获取发送指令的结果
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		// 该方法不运行在UI线程中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
		@Override
		protected String doInBackground(Integer... params) {
			// 发送数据
			String stateStr = null;
			// params[0] is the popup mark, 1 to 3; any other value leaves stateStr null.
			if (params[0] ==1) {
				FamilyNumberSetDAL familyNumberSetDAL = new FamilyNumberSetDAL();
				familyNumberSetDAL.familyNumberSet(context, deviceIDInt,number1,number2);
				stateStr = familyNumberSetDAL.returnStateStr(context);
			}else if (params[0] ==2) {
				FamilyNumberDeleteDAL familyNumberDeleteDAL = new FamilyNumberDeleteDAL();
				familyNumberDeleteDAL.familyNumberDelete(context, deviceIDInt,number11,number22);
				stateStr = familyNumberDeleteDAL.returnStateStr(context);
			}else if (params[0] ==3) {
				FamilyNumberQueryDAL familyNumberQueryDAL = new FamilyNumberQueryDAL();
				familyNumberQueryDAL.familyNumberQuery(context, deviceIDInt);
				stateStr = familyNumberQueryDAL.returnStateStr(context);
			}
			
			
			return stateStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// 更新UI
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")) {
					popoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				}
				else{
					// The spinner stays visible while the response is polled.
					commandID = result;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);	
				}
			} catch (Exception e) {
		
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	// 获取响应信息并显示
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		// 该方法不运行在UI线程中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
		@Override
		protected String doInBackground(Integer... params) {
			String stateStr = null;
			// At most 12 polls, each followed by a 5000 ms sleep unless it returned text, so a
			// device that never replies is waited on for about 60 seconds.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				stateStr = getResponseDAL.returnStateStr(context);
				
			
					// The first non-blank reply ends polling early and becomes the result.
					if (stateStr.trim().length() > 0) {
						break;
					}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt, such as cancel(true) from the spinner, ends polling with the
					// last state fetched.
					break;
				}
			}

			return stateStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				//设备有返回
				if (result.trim().length() > 0) {
				
					popoFilterMenu(result,100);
					
					mProgressDialogSend.dismiss();

				} else {
			
					popoFilterMenu(res.getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();

				}
			} catch (Exception e) {
			
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	} 
	
	private class CheckingListAdapter extends BaseAdapter {
		
		/**
		 * Each row view is built once and kept by position; the recycled convertView passed in is
		 * replaced by the cached view.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = checkingViews.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(SetFamilyNumberActivity.this).inflate(R.layout.orderlistitemview, null);
				
				((ImageView) convertView.findViewById(R.id.itemImage))
						.setImageResource(icon.get(position));
				// Trimmed row text from data at this position, set into the row's name TextView.
				itemStr = data.get(position).trim();
				((TextView) convertView.findViewById(R.id.nameTxt))
						.setText(itemStr);
				
			}
			return convertView;
		}
		
		
		
	}

}
