/*
 * Shows a fixed help screen: a title bar with the app_help title and a back arrow that finishes
 * the activity, above helpTxt filled with the helpcontent string.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class HelpActivity extends Activity {

	private TextView textview_title,helpContentTxt;
	private ImageView button_Back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires this call before setContentView, and here it also follows
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplayout);
		initView();
		// The back listener is attached after initView, because initView is where button_Back is
		// assigned.
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		
		helpContentTxt = (TextView) findViewById(R.id.helpTxt);
		helpContentTxt.setText(R.string.helpcontent);
	}
}
