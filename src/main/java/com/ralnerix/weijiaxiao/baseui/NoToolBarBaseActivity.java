/*
 * Sets the subclass layout directly as the content view, with no toolbar wrapper.
 */
package com.ralnerix.weijiaxiao.baseui;

/**
 * 没有标题栏的页面
 */
public abstract class NoToolBarBaseActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        setContentView(getLayoutID());
    }
}
