/*
 * Stand-in for recyclerview-swipe 1.0.x's SwipeMenuLayout (com.yanzhenjie.recyclerview.swipe), which no
 * registry serves: one row of a SwipeMenuRecyclerView, the content view between its left and right menus.
 * A menu is hidden until a horizontal swipe (or smoothOpenLeftMenu/smoothOpenRightMenu) shows it beside the
 * content; a click on one of its buttons goes to the list's OnSwipeMenuItemClickListener.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuLayout extends LinearLayout implements Closeable {
    private final LinearLayout mLeftMenuView;
    private final LinearLayout mRightMenuView;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(context);
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        int width = contentParams != null ? contentParams.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new RecyclerView.LayoutParams(width, height));

        LinearLayout.LayoutParams params = contentParams instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) contentParams)
                : new LinearLayout.LayoutParams(0, height);
        params.width = 0;
        params.weight = 1;

        mLeftMenuView = createMenuView(leftMenu, SwipeMenuRecyclerView.LEFT_DIRECTION);
        mRightMenuView = createMenuView(rightMenu, SwipeMenuRecyclerView.RIGHT_DIRECTION);
        addView(mLeftMenuView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView, params);
        addView(mRightMenuView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout createMenuView(SwipeMenu menu, final int direction) {
        Context context = getContext();
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(HORIZONTAL);
        menuView.setVisibility(GONE);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(VERTICAL);
            button.setGravity(Gravity.CENTER);
            if (item.getBackgroundRes() != 0) {
                button.setBackgroundResource(item.getBackgroundRes());
            }
            if (item.getImageRes() != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(item.getImageRes());
                button.addView(image);
            }
            if (!TextUtils.isEmpty(item.getText())) {
                TextView text = new TextView(context);
                text.setText(item.getText());
                text.setTextColor(item.getTextColor());
                text.setGravity(Gravity.CENTER);
                button.addView(text);
            }
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(menuPosition, direction);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
        return menuView;
    }

    private void onMenuItemClick(int menuPosition, int direction) {
        ViewParent parent = getParent();
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) parent;
            OnSwipeMenuItemClickListener listener = list.getSwipeMenuItemClickListener();
            if (listener != null) {
                listener.onItemClick(this, list.getChildAdapterPosition(this), menuPosition, direction);
            }
        }
    }

    /**
     * The smooth methods only switch the menu's visibility, with no animation. The content,
     * weighted to fill the rest of the row, shrinks at once to make room. The public
     * SwipeMenuLayout instead scrolls the row to slide the menu into view.
     */
    public void smoothOpenLeftMenu() {
        if (mLeftMenuView.getChildCount() > 0) {
            mRightMenuView.setVisibility(GONE);
            mLeftMenuView.setVisibility(VISIBLE);
        }
    }

    public void smoothOpenRightMenu() {
        if (mRightMenuView.getChildCount() > 0) {
            mLeftMenuView.setVisibility(GONE);
            mRightMenuView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void smoothCloseMenu() {
        mLeftMenuView.setVisibility(GONE);
        mRightMenuView.setVisibility(GONE);
    }

    public boolean isMenuOpen() {
        return mLeftMenuView.getVisibility() == VISIBLE || mRightMenuView.getVisibility() == VISIBLE;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(ev)) {
                    startDragging();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalSwipe(ev)) {
                    startDragging();
                }
                return true;
            // The row does not move while the finger drags. Whether a menu opens or closes is
            // decided only on release, from the direction of the whole swipe. The public
            // SwipeMenuLayout scrolls the row with the finger during ACTION_MOVE and settles it
            // open or closed when the finger is lifted.
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // a swipe closes an open menu; otherwise a swipe to the left opens the right menu and
                    // a swipe to the right the left one
                    if (isMenuOpen()) {
                        smoothCloseMenu();
                    } else if (ev.getX() < mDownX) {
                        smoothOpenRightMenu();
                    } else {
                        smoothOpenLeftMenu();
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startDragging() {
        mDragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
