/*
 * Builds a screen root for an activity-like context: a full-size FrameLayout holding the caller's
 * inflated layout and, drawn above it, a Toolbar with an image area on each side and a title. The
 * constructor runs three steps in a fixed order: frame, then user view, then toolbar, because both
 * later steps add into the frame. The context also serves as the ToolBarActionListener. It gets
 * the two ImageViews once to fill in, and it receives the left and right taps through onClick.
 * Callers use getBaseLayout() as their content view and change the title and visibility through
 * the setters.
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

public class BothImageBarHelper implements View.OnClickListener {
    private ToolBarActionListener mToolBarActionListener ;
    private Context mContext ;
    private LayoutInflater mLayoutInflater ;
    private Toolbar mToolbar ;
    private View userView ;
    private FrameLayout baseLayout ;
    /**
     * Read in this order by initUserView: index 0 is the overlay flag and index 1 is the bar
     * height.
     */
    private int[] ATTR = { R.attr.windowActionBarOverlay, R.attr.actionBarSize };
    private RelativeLayout toolBarLeftLayout ;
    private RelativeLayout toolBarRightLayout ;
    private ImageView toolBarLeftContent ;
    private ImageView toolBarRightContent ;
    private TextView toolBarTitle ;
    public BothImageBarHelper(int userLayoutId, Context mContext) {
        this.mContext = mContext ;
        // The context must implement ToolBarActionListener, or this cast throws
        // ClassCastException.
        mToolBarActionListener = (ToolBarActionListener) mContext ;
        mLayoutInflater = LayoutInflater.from(mContext) ;
        initBaseLayout();
        initUserView(userLayoutId) ;
        initToolBar();
    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        // Passing baseLayout as root attaches the toolbar layout to it and returns baseLayout
        // itself, so the lookups below search the whole frame. Because it is added last, the
        // toolbar is drawn above the user view.
        View view = mLayoutInflater.inflate(R.layout.bothimagebar_layout, baseLayout);
        mToolbar = (Toolbar) view.findViewById(R.id.toolBar);
        toolBarTitle = (TextView) view.findViewById(R.id.toolBarTitle);
        toolBarLeftLayout = (RelativeLayout) mToolbar.findViewById(R.id.toolBarLeftLayout);
        toolBarLeftContent = (ImageView) mToolbar.findViewById(R.id.toolBarLeftContent);
        toolBarRightLayout = (RelativeLayout) mToolbar.findViewById(R.id.toolBarRightLayout);
        toolBarRightContent = (ImageView) mToolbar.findViewById(R.id.toolBarRightContent);
        toolBarRightLayout.setOnClickListener(this);
        toolBarLeftLayout.setOnClickListener(this);
        // Hands both image views to the listener once, so it can set their images before the bar
        // is first shown.
        if(mToolBarActionListener != null){
            mToolBarActionListener.changeLeftContent(toolBarLeftContent);
            mToolBarActionListener.changeRightContent(toolBarRightContent) ;
        }
    }
    /**
     * 初始化用户视图，添加到主视图中。
     * @param userLayoutId
     */
    private void initUserView(int userLayoutId) {
        // Inflated with no parent, so the layout params of its XML root are dropped and the
        // full-size params built below decide its size.
        userView = mLayoutInflater.inflate(userLayoutId, null);
        TypedArray a = mContext.obtainStyledAttributes(ATTR);
        boolean windowActionBarOverlay = a.getBoolean(0, false);
        // Falls back to the library's default material bar height when the theme does not set
        // actionBarSize. The float is truncated to whole pixels.
        int actionBarSize = (int) a.getDimension(1,
                mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        // A TypedArray is pooled and must be recycled once read.
        a.recycle();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Without overlay, the user view is pushed down by the bar height so the toolbar does not
        // cover it. For example, a 56dp bar at 3x density gives a 168 px top margin. With overlay,
        // the view starts at 0, behind the toolbar.
        params.topMargin = windowActionBarOverlay == false ? actionBarSize : 0;
        baseLayout.addView(userView, params);
    }
    /**
     * 初始化主布局
     */
    private void initBaseLayout() {
        baseLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(params);
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    /**
     *
     * @return 返回基本布局(toolbar,userView)
     */
    public FrameLayout getBaseLayout() {
        return baseLayout ;
    }

    /**
     * 设置ToolBarTitle的显示内容
     * @param toolBarTitleContent
     */
    public void setToolBarTitleContent(String toolBarTitleContent){
        // Null or empty text is ignored and the current title stays.
        if(TextUtils.isEmpty(toolBarTitleContent)){
            return ;
        }
        toolBarTitle.setText(toolBarTitleContent);
    }

    /**
     * 设置TitleBar的是否显示
     * @param visibility
     */
    public void setToolBarTitleVisibility(int visibility){
        // Any value other than VISIBLE, INVISIBLE or GONE is ignored, so the view keeps its state.
        if(visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE){
            return ;
        }
        toolBarTitle.setVisibility(visibility);
    }

    /**
     * 设置ToolBar右边按钮是否显示。
     * @param visibility
     */
    public void setToolBarRightLayoutVisibility(int visibility){
        if(visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE){
            return ;
        }
        toolBarRightLayout.setVisibility(visibility);
    }

    public void setToolBarLeftLayoutVisibility(int visibility){
        if(visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE){
            return ;
        }
        toolBarLeftLayout.setVisibility(visibility);
    }


    @Override
    public void onClick(View v) {
        // Taps are told apart by view id. Only the two side layouts register this listener, so the
        // default branch does nothing.
        switch (v.getId()){
            case R.id.toolBarLeftLayout:
                if (mToolBarActionListener != null) {
                    mToolBarActionListener.onLeftAction(v) ;
                }
                break ;
            case R.id.toolBarRightLayout:
                if (mToolBarActionListener != null) {
                    mToolBarActionListener.onRightAction(v) ;
                }
                break ;
            default:

                break ;
        }
    }
}
