/*
 * One page of an image slider: builds an ImageView stretched to fill the page, has Glide load the
 * page's URL into it with placeholder and error images, and passes taps to the slider's click
 * listener.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.ralnerix.weijiaxiao.R;

/**
 * 首页轮播图的一页：整页一张图片，用 Glide 加载，点击时交给 setOnSliderClickListener 设置的监听。
 */
public class WjxDefaultSliderView extends BaseSliderView {

    public WjxDefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // A new view is built on every call, so the image is requested again each time the slider
        // asks for the page.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext).load(getUrl())
                .placeholder(R.mipmap.placeholderimage)
                .error(R.mipmap.ic_error)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset, and then a tap does nothing.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(WjxDefaultSliderView.this);
                }
            }
        });
        return imageView;
    }
}
