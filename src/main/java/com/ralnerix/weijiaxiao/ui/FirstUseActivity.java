/*
 * Shows a one-time welcome screen: while initialising it writes false under the isfirstuse key,
 * and its start button opens the login screen and closes this one.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.NoToolBarBaseActivity;
import com.ralnerix.weijiaxiao.util.ShareUtil;

/**
 * 首次使用的引导页：只显示这一次，点击后进入登录页
 */
public class FirstUseActivity extends NoToolBarBaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutID() {
        return R.layout.activity_first_use;
    }

    @Override
    public void initData() {
        // The flag is cleared in initData rather than in onClick, so it is cleared even if the
        // user leaves without pressing start.
        ShareUtil.putData2Share(this, "isfirstuse", false);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.startUse).setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
