/*
 * Supplies a slider page that shows a native ad. The page layout is inflated and cached, and an ad
 * request starts at the same moment; getView starts a request only when no page view is cached
 * yet. When the ad arrives, the ad views delivered in the response may replace the contents of one
 * container. Otherwise the response's images, logo and click tracking are bound into the static
 * part of the layout.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.hubcloud.adhubsdk.NativeAd;
import com.hubcloud.adhubsdk.NativeAdListener;
import com.hubcloud.adhubsdk.NativeAdResponse;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdEventListener;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdUtil;
import com.ralnerix.weijiaxiao.R;

import java.util.List;

public class AdhubSliderView extends BaseSliderView {

    List<? extends View> mAdViewList;
    View view;
    private LinearLayout ad_container;
    private LinearLayout parent;
    NativeAd nativeAd;

    public AdhubSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_adhub, null);
            ad_container = (LinearLayout) view.findViewById(R.id.ad_container);
            parent = (LinearLayout) ad_container.getParent();

            final LinearLayout adsParent = (LinearLayout) view.findViewById(R.id.express_ad_container);
            ad_container = (LinearLayout) view.findViewById(R.id.ad_container);
            // The request is built with the string from getDescription(), so the slide's
            // description must be set before the page is first requested.
            nativeAd = new NativeAd(mContext, getDescription(), 1, new NativeAdListener() {
                @Override
                public void onAdLoaded(NativeAdResponse response) {
                    // A non-null view list means the response brings its own views: the static
                    // image container is hidden, express_ad_container is cleared, and each listed
                    // view is added and passed to nativeRender.
                    if (response.getNativeInfoListView() != null){
                        ad_container.setVisibility(View.GONE);

                        mAdViewList = response.getNativeInfoListView();
                        adsParent.removeAllViews();
                        for (int i = 0; i < mAdViewList.size(); i++) {
                            View view = mAdViewList.get(i);
                            adsParent.addView(view);
                            nativeAd.nativeRender(view);
                        }
                    } else {
                        // Here view is the inflated page field, not the loop's local variable, so
                        // the images are bound into the page layout.
                        updateView(view, response);
                    }

                }
                @Override
                public void onAdFailed(int i) {

                }
            });

            nativeAd.loadAd();
        }


        return view;
    }



    private void updateView(View container, NativeAdResponse response) {
        // 广告渲染
        try {
            // Images fill iv_native1 to iv_native3 in order; with two URLs the first two load,
            // get(2) throws, and only the third is skipped.
            Glide.with(mContext).load(Uri.parse((String) response.getImageUrls().get(0))).into((ImageView)container.findViewById(R.id.iv_native1));
            Glide.with(mContext).load(Uri.parse((String) response.getImageUrls().get(1))).into((ImageView)container.findViewById(R.id.iv_native2));
            Glide.with(mContext).load(Uri.parse((String) response.getImageUrls().get(2))).into((ImageView)container.findViewById(R.id.iv_native3));
        } catch (IndexOutOfBoundsException e){
            // 当配置的图片个数大于Response返回的图片个数，无需处理
        }
        // 广告logo渲染
        FrameLayout logoFrameLayout = NativeAdUtil.addADLogo(ad_container, response);

        // 使广告logo单独居中一行显示
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                17);
        layoutParams.gravity = Gravity.CENTER;
        // Index 0 puts the logo ahead of ad_container inside parent, centred on its own row; the
        // third LayoutParams argument is the layout weight.
        parent.addView(logoFrameLayout, 0, layoutParams);

        // 广告追踪，注册可点击元素，完成展示和点击的追踪
        NativeAdUtil.registerTracking(response, view.findViewById(R.id.ad_container), new NativeAdEventListener() {
            @Override
            public void onAdWasClicked() {

            }

            @Override
            public void onAdWillLeaveApplication() {

            }
        });

    }
}
