package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;

// PLACEHOLDER on branch gpsa only, so that TrackingActivity compiles: the real screen is written for
// issue 13 on its own branch. When merging, take that branch's file and drop this one.
public class JiMiDevicesHistoryActivity extends Activity {
}
