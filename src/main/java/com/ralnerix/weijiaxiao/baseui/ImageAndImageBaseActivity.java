/*
 * Wraps the subclass layout in a BothImageBarHelper and sets the helper's base layout as the
 * content view. It forwards the title and side-visibility setters to that helper.
 */
package com.ralnerix.weijiaxiao.baseui;

import com.ralnerix.weijiaxiao.viewhelper.BothImageBarHelper;

/**
 * 标题栏左右都是图片的页面
 */
public abstract class ImageAndImageBaseActivity extends BaseActivity {
    protected BothImageBarHelper mBothImageBarHelper;

    @Override
    protected void initContentView() {
        // The helper is built in initContentView, which onCreate calls before initToolBar. It
        // therefore exists by the time the toolbar setters can run.
        mBothImageBarHelper = new BothImageBarHelper(getLayoutID(), this);
        setContentView(mBothImageBarHelper.getBaseLayout());
    }

    /**
     * Declared abstract again, so each subclass must set up its toolbar and cannot keep the empty
     * default.
     */
    @Override
    public abstract void initToolBar();

    @Override
    public void setToolBarTitle(String title) {
        mBothImageBarHelper.setToolBarTitleContent(title);
    }

    @Override
    public void setToolBarTitleVisibility(int visibility) {
        mBothImageBarHelper.setToolBarTitleVisibility(visibility);
    }

    @Override
    public void setRightLayoutVisibility(int visibility) {
        mBothImageBarHelper.setToolBarRightLayoutVisibility(visibility);
    }

    @Override
    public void setLeftLayoutVisibility(int visibility) {
        mBothImageBarHelper.setToolBarLeftLayoutVisibility(visibility);
    }
}
