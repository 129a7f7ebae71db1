/*
 * Builds the alarm screen as a TabActivity. One tab hosts JiMiUntreatedWarmActivity and one hosts
 * JiMiProcessedWarmActivity, both launched with Type 1. A third, message tab hosts
 * JiMiSendMessageActivity only when the saved DeviceType is GK309, BD309W or BD309. Each tab
 * indicator is inflated from the same layout and given its own image and label, and the first tab
 * is selected at start.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class JiMiWarmTabhostActivity extends TabActivity {
	//声明Context对象
	private Context context;
	//声明Activity全局数据缓存
	private SharedPreferences globalvariablesp;
	//声明TabHost
	private TabHost tabHost;
	//声明Resources对象
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiwarmtabhost);
		
		// Holds the shared globalvariable preferences, which supply the DeviceType that decides
		// the third tab.
		globalvariablesp=this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		tabHost = getTabHost();
		context = this;
		res = getResources();
		//未处理报警
        View tab_travelline_warm_Item1 = View.inflate(context, R.layout.maintabhost_tab, null);
        ImageView imageView_travelline_warm_Item1_tab = (ImageView) tab_travelline_warm_Item1.findViewById(R.id.tabImage);
        imageView_travelline_warm_Item1_tab.setImageResource(R.drawable.untreated_btn);
        TextView textView_travelline_warm_Item1_tab = (TextView) tab_travelline_warm_Item1.findViewById(R.id.tabDownTxt);
        textView_travelline_warm_Item1_tab.setText("未处理");
        // Launches the untreated-alarm list inside the first tab.
        Intent Item1Intent = new Intent(this,JiMiUntreatedWarmActivity.class);
        Item1Intent.putExtra("Type", 1);
        // Each tab has its own tag, so each keeps its own embedded activity; setCurrentTab selects
        // by index.
        TabSpec spec_travelline_warm_Item1 = tabHost.newTabSpec("warm").setIndicator(tab_travelline_warm_Item1).setContent(Item1Intent);
        tabHost.addTab(spec_travelline_warm_Item1);
        
        //已处理报警
        View tab_travelline_warm_Item2 = View.inflate(context, R.layout.maintabhost_tab, null);
        ImageView imageView_travelline_warm_Item2_tab = (ImageView) tab_travelline_warm_Item2.findViewById(R.id.tabImage);
        imageView_travelline_warm_Item2_tab.setImageResource(R.drawable.processed_btn);
        TextView textView_travelline_warm_Item2_tab = (TextView) tab_travelline_warm_Item2.findViewById(R.id.tabDownTxt);
        textView_travelline_warm_Item2_tab.setText("已处理");
        // Launches the processed-alarm list inside the second tab.
        Intent Item2Intent = new Intent(this,JiMiProcessedWarmActivity.class);
        Item2Intent.putExtra("Type", 1);
        TabSpec spec_travelline_warm_Item2 = tabHost.newTabSpec("warm2").setIndicator(tab_travelline_warm_Item2).setContent(Item2Intent);
        tabHost.addTab(spec_travelline_warm_Item2);

        
        //发送消息（仅部分设备型号）
		if (globalvariablesp.getString("DeviceType", "").equals("GK309") || globalvariablesp.getString("DeviceType", "").equals("BD309W") || globalvariablesp.getString("DeviceType", "").equals("BD309")) {
            View tab_travelline_warm_Item3 = View.inflate(context, R.layout.maintabhost_tab, null);
            ImageView imageView_travelline_warm_Item3_tab = (ImageView) tab_travelline_warm_Item3.findViewById(R.id.tabImage);
            imageView_travelline_warm_Item3_tab.setImageResource(R.drawable.messagesetting_btn);
            TextView textView_travelline_warm_Item3_tab = (TextView) tab_travelline_warm_Item3.findViewById(R.id.tabDownTxt);
            textView_travelline_warm_Item3_tab.setText("发送消息");
            Intent Item3Intent = new Intent(this,JiMiSendMessageActivity.class);
            // Unlike the two alarm tabs, this intent carries no Type extra.
            TabSpec spec_travelline_warm_Item3 = tabHost.newTabSpec("warm3").setIndicator(tab_travelline_warm_Item3).setContent(Item3Intent);
            tabHost.addTab(spec_travelline_warm_Item3);
		}
		
		// Index 0 is the untreated-alarm tab, the first one added.
		tabHost.setCurrentTab(0);
}
}
