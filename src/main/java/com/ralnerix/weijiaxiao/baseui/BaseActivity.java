/*
 * Base activity. Its onCreate records the context, a TAG taken from the runtime subclass's simple
 * name, and the screen width in pixels. It then calls the setup hooks in one fixed order. Every
 * toolbar callback is an empty default that subclasses override as needed.
 */
package com.ralnerix.weijiaxiao.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralnerix.weijiaxiao.interfaces.ToolBarActionListener;

/**
 * 所有页面的基类
 * 顺序：设置布局 → initData → initToolBar → initView → initListener → bindDataToView
 */
public abstract class BaseActivity extends AppCompatActivity implements ToolBarActionListener {
    protected Context mContext;
    protected String TAG;
    /** 屏幕宽度 */
    protected int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG = getClass().getSimpleName();
        // Width in pixels at creation. It is not updated later, for example after rotation.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        // The content view is set first so that the later hooks can find views in it.
        initContentView();
        // Data is prepared before the toolbar and views are built, so those hooks can use it.
        initData();
        initToolBar();
        initView();
        initListener();
        bindDataToView();
    }

    /** 设置页面布局 */
    protected abstract void initContentView();

    /**
     * Layout resource id that initContentView implementations use, either directly or wrapped in a
     * toolbar helper.
     */
    public abstract int getLayoutID();

    public abstract void initData();

    public abstract void initView();

    public abstract void bindDataToView();

    public void initToolBar() {
    }

    public void initListener() {
    }

    @Override
    public void onLeftAction(View view) {
    }

    @Override
    public void onRightAction(View view) {
    }

    @Override
    public void changeRightContent(View view) {
    }

    @Override
    public void changeLeftContent(View view) {
    }

    @Override
    public void setToolBarTitle(String title) {
    }

    @Override
    public void setToolBarTitleVisibility(int visibility) {
    }

    @Override
    public void setRightLayoutVisibility(int visibility) {
    }

    @Override
    public void setLeftLayoutVisibility(int visibility) {
    }
}
