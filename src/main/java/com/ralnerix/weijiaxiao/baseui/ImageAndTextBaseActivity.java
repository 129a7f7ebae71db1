/*
 * Wraps the subclass layout in an OrImageBarHelper and sets the helper's frame layout as the
 * content view. It forwards the title, side-visibility and right-text setters to that helper.
 */
package com.ralnerix.weijiaxiao.baseui;

import com.ralnerix.weijiaxiao.viewhelper.OrImageBarHelper;

/**
 * 标题栏左边为图片、右边为文字的页面
 */
public abstract class ImageAndTextBaseActivity extends BaseActivity {
    protected OrImageBarHelper mOrImageBarHelper;

    @Override
    protected void initContentView() {
        // The helper is built before initToolBar runs, so the forwarded setters below have
        // something to act on.
        mOrImageBarHelper = new OrImageBarHelper(getLayoutID(), this);
        setContentView(mOrImageBarHelper.getmFrameLayout());
    }

    /**
     * Declared abstract again, so each subclass must set up its toolbar.
     */
    @Override
    public abstract void initToolBar();

    @Override
    public void setToolBarTitle(String title) {
        mOrImageBarHelper.setToolBarTitleContent(title);
    }

    @Override
    public void setToolBarTitleVisibility(int visibility) {
        mOrImageBarHelper.setToolBarTitleVisibility(visibility);
    }

    @Override
    public void setRightLayoutVisibility(int visibility) {
        mOrImageBarHelper.setToolBarRightLayoutVisibility(visibility);
    }

    @Override
    public void setLeftLayoutVisibility(int visibility) {
        mOrImageBarHelper.setToolBarLeftLayoutVisibility(visibility);
    }

    public void setRightText(String rightText) {
        mOrImageBarHelper.setRightText(rightText);
    }
}
