/*
 * Returns the trimmed text the user enters in the result box to the calling activity, under
 * "Result" with RESULT_OK. Leaving by the back button finishes without setting a result, so the
 * caller sees RESULT_CANCELED.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 扫描设备二维码，结果（IMEI）放在"Result"中返回
 * 没有摄像头时由用户输入二维码上的号码
 */
public class SaomiaoActivity extends Activity {
	private EditText resultEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saomiao);

		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText("扫描二维码");
		title.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		resultEdit = (EditText) findViewById(R.id.saomiaoResult);
		findViewById(R.id.saomiaoOk).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String result = resultEdit.getText().toString().trim();
				// Empty or blank input is ignored and the screen stays open, so a returned Result
				// is never empty.
				if (result.length() == 0)
					return;
				Intent intent = new Intent();
				intent.putExtra("Result", result);
				// setResult must come before finish for the caller's onActivityResult to receive
				// this intent.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
