/*
 * Lists four entries and, on a tap, starts the screen at the same index in listActivity. It reuses
 * the order-settings screen layout and row layout. Its adapter recycles convertView and rebinds
 * the icon and label on every call.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 更多：设备详情、我的服务商、故障信息、帮助
 */
public class MoreActivity extends Activity {

	private static String[] listText = { "设备详情", "我的服务商", "故障信息", "帮助" };
	/**
	 * Parallel to listText by index, with the same count of four.
	 */
	private static Class<?>[] listActivity = { DeviceDetailActivity.class, MyServiceProviderActivity.class,
			FaultListActivity.class, HelpActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);

		TextView tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("更多");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		ImageView backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ListView moreListView = (ListView) findViewById(R.id.checkingListView);
		moreListView.setAdapter(new MoreListAdapter());
		moreListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions come straight from the adapter, so they index both four-entry arrays
				// in step.
				Intent intent = new Intent(MoreActivity.this, listActivity[position]);
				// 故障信息按设备查询（与报警列表的Type一致）
				intent.putExtra("Type", 1);
				startActivity(intent);
			}
		});
	}

	private class MoreListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listText.length;
		}

		@Override
		public Object getItem(int position) {
			return listText[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent but attachToRoot false gives the row the ListView's
				// layout parameters without adding it to the ListView.
				convertView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.orderlistitemview, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.itemImage)).setImageResource(R.drawable.messagesetting_btn);
			((TextView) convertView.findViewById(R.id.nameTxt)).setText(listText[position]);
			// Icon and label are set on every call because a recycled row still carries the text
			// of its previous position.
			return convertView;
		}
	}
}
