/*
 * Start screen with no toolbar that hands its work to a WelcomePresenter. Constructing
 * WelcomePresenterImp in initData is expected to register itself through setPresenter.
 * bindDataToView then calls mWelcomePresenter without a null check, so it relies on that
 * registration having happened. The presenter is released in onDestroy.
 */
package com.ralnerix.weijiaxiao.ui;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.NoToolBarBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.WelcomeContract;
import com.ralnerix.weijiaxiao.mvp.presenter.WelcomePresenterImp;

/**
 * 启动页：首次使用、登录或自动登录后进入首页
 */
public class WelcomeActivity extends NoToolBarBaseActivity implements WelcomeContract.WelcomeView {
    private WelcomeContract.WelcomePresenter mWelcomePresenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initData() {
        new WelcomePresenterImp(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindDataToView() {
        mWelcomePresenter.welcomeWjx();
    }

    @Override
    public void setPresenter(WelcomeContract.WelcomePresenter presenter) {
        mWelcomePresenter = presenter;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void disLoading() {
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before setPresenter was ever called. Clearing
        // the field drops the reference once the presenter is done.
        if (mWelcomePresenter != null) {
            mWelcomePresenter.onDestroy();
            mWelcomePresenter = null;
        }
        super.onDestroy();
    }
}
