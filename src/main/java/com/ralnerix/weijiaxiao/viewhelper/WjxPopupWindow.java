/*
 * Builds a popup whose content is inflated from a layout resource, sized by the caller and set to
 * resize for the soft keyboard. It then hands the popup and its content view to a subclass hook,
 * which wires up the layout's widgets. The setters return the same instance so settings can be
 * chained after construction. The stored exit animation is attached to the content view each time
 * the popup is dismissed.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

public abstract class WjxPopupWindow extends PopupWindow {

    private Context mContext;
    private View contentView;
    //动画，只有退出动画会被使用
    private Animation animationIn, animationOut;


    //初始化PopupWindow，获取到上下文context，布局resId，宽和高
    public WjxPopupWindow(Context mContext, int resId, int width, int height) {
        this.mContext = mContext;
        contentView = LayoutInflater.from(mContext).inflate(resId, null);
        setContentView(contentView);
        //弹窗窗口大小变化调整软件叠层
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setHeight(height);
        setWidth(width);
        // Called from the constructor, so a subclass's own field initializers and constructor body
        // have not yet run when doSomething executes.
        doSomething(this, contentView);
    }

    /**
     * 具体实现，布局xml里有控件的布局实现
     */
    public abstract void doSomething(PopupWindow popupWindow, View contentView);

    /**
     * 是否获取焦点，会弹出软件盘
     */
    public WjxPopupWindow setWjxFocusable(boolean b) {
        setFocusable(b);
        return this;
    }


    /**
     * 动画
     */
    public WjxPopupWindow setWjxAnimationIn(int style) {
        animationIn = AnimationUtils.loadAnimation(mContext, style);
        return this;
    }

    public WjxPopupWindow setWjxAnimationOut(int style) {
        animationOut = AnimationUtils.loadAnimation(mContext, style);
        return this;
    }

    /**
     * 背景
     * new BitmapDrawable()   把bitman转化成背景图
     */
    public WjxPopupWindow setWjxBackgroundDrawable(Drawable d) {
        setBackgroundDrawable(d);
        return this;
    }

    /**
     * 动画刻画风格
     */
    public WjxPopupWindow setWjxAnimationStyle(int resId) {
        setAnimationStyle(resId);
        return this;
    }

    /**
     * 重写关闭
     */
    @Override
    public void dismiss() {
        // Runs on every dismiss; the value is whatever setWjxAnimationOut last loaded, or null if
        // it was never called.
        contentView.setAnimation(animationOut);
        super.dismiss();
    }

}
