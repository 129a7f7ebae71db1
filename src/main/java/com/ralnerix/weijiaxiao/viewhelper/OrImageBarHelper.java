/*
 * Builds a frame-plus-toolbar screen root like the two-image helper, but the right side of the
 * toolbar holds a TextView that setRightText fills. Construction runs frame, user view, then
 * toolbar, each adding into mFrameLayout, and the toolbar goes last so it sits on top. Each init
 * step catches and prints its own exceptions. A failed step leaves its fields null, yet
 * construction still finishes. The context must implement ToolBarActionListener: it fills the left
 * ImageView and right TextView once and receives left and right taps.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.interfaces.ToolBarActionListener;

public class OrImageBarHelper implements View.OnClickListener{
    private ToolBarActionListener mToolBarActionListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Toolbar mToolbar;
    private View userView;
    private FrameLayout mFrameLayout;
    /**
     * Index 0 is the overlay flag and index 1 the bar height, the order in which initUserView
     * reads them.
     */
    private int[] ATTR = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    private RelativeLayout toolBarLeftLayout;
    private RelativeLayout toolBarRightLayout;
    private ImageView toolBarLeftContent;
    private TextView toolBarRightContent;
    private TextView toolBarTitle;

    public OrImageBarHelper(int userLayoutId, Context mContext) {
        // The cast runs before mContext is set and outside any try block. A context that does not
        // implement ToolBarActionListener throws here.
        mToolBarActionListener = (ToolBarActionListener) mContext;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        initBaseFrameLayout();
        initUserView(userLayoutId);
        initToolBar();
    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        try {

            // Attaching to mFrameLayout returns the frame itself, so view is the whole frame. As
            // the last child, the toolbar draws over the user view.
            View view = mLayoutInflater.inflate(R.layout.orimagebar_layout, mFrameLayout);
            mToolbar = (Toolbar) view.findViewById(R.id.toolBar);
            toolBarTitle = (TextView) mToolbar.findViewById(R.id.toolBarTitle);
            toolBarLeftLayout = (RelativeLayout) mToolbar.findViewById(R.id.toolBarLeftLayout);
            toolBarLeftContent = (ImageView) mToolbar.findViewById(R.id.toolBarLeftContent);
            toolBarRightLayout = (RelativeLayout) mToolbar.findViewById(R.id.toolBarRightLayout);
            toolBarRightContent = (TextView) mToolbar.findViewById(R.id.toolBarRightContent);
            toolBarLeftLayout.setOnClickListener(this);
            toolBarRightLayout.setOnClickListener(this);
            // Gives the listener the left ImageView and right TextView so it can fill them before
            // the bar is first shown.
            if (mToolBarActionListener != null) {
                mToolBarActionListener.changeLeftContent(toolBarLeftContent);
                mToolBarActionListener.changeRightContent(toolBarRightContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化用户视图，添加到主视图中。
     *
     * @param userLayoutId
     */
    private void initUserView(int userLayoutId) {
        try {

            // No parent here, so the layout params of the XML root are ignored and the full-size
            // params below apply.
            userView = mLayoutInflater.inflate(userLayoutId, null);
            TypedArray a = mContext.obtainStyledAttributes(ATTR);
            boolean windowActionBarOverlay = a.getBoolean(0, false);
            // Uses the theme's bar height or, if unset, the library default, truncated to whole
            // pixels.
            int actionBarSize = (int) a.getDimension(1,
                    mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
            a.recycle();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Without overlay, the content starts one bar height down. For example, 56dp at 2x
            // density gives a 112 px top margin. With overlay, it starts at 0 behind the toolbar.
            params.topMargin = windowActionBarOverlay == false ? actionBarSize : 0;
            mFrameLayout.addView(userView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化主布局
     */
    private void initBaseFrameLayout() {
        try {

            mFrameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mFrameLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    /**
     * 设置ToolBarTitle的显示内容
     *
     * @param toolBarTitleContent
     */
    public void setToolBarTitleContent(String toolBarTitleContent) {
        // Null or empty titles are skipped, so the current text stays.
        if (TextUtils.isEmpty(toolBarTitleContent)) {
            return;
        }
        toolBarTitle.setText(toolBarTitleContent);
    }

    /**
     * 设置TitleBar的是否显示
     *
     * @param visibility
     */
    public void setToolBarTitleVisibility(int visibility) {
        // Values other than the three View visibility constants are ignored.
        if (visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
            return;
        }
        toolBarTitle.setVisibility(visibility);
    }

    /**
     * 设置ToolBar右边按钮是否显示。
     *
     * @param visibility
     */
    public void setToolBarRightLayoutVisibility(int visibility) {
        if (visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
            return;
        }
        toolBarRightLayout.setVisibility(visibility);
    }

    public void setToolBarLeftLayoutVisibility(int visibility) {
        if (visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
            return;
        }
        toolBarLeftLayout.setVisibility(visibility);
    }

    public void setRightText(String rightText) {
        // Unlike the title setter, this has no empty check, so null or empty text clears the right
        // label.
        toolBarRightContent.setText(rightText);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by id to the listener. Only the two side layouts are registered, so the
        // default branch stays idle.
        switch (v.getId()) {
            case R.id.toolBarLeftLayout:
                if (mToolBarActionListener != null) {
                    mToolBarActionListener.onLeftAction(v);
                }
                break;
            case R.id.toolBarRightLayout:
                if (mToolBarActionListener != null) {
                    mToolBarActionListener.onRightAction(v);
                }
                break;
            default:
                break;
        }
    }
}
