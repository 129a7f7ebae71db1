/*
 * Stand-in for the AdHub ad SDK's NativeAd (com.hubcloud.adhubsdk), a service no registry serves: a request
 * for native ads that never delivers one; loadAd() reports onAdFailed(NO_FILL) on the main thread.
 */
package com.hubcloud.adhubsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd {
    /** The error code of a request that got no ad. */
    public static final int NO_FILL = 3;

    private final NativeAdListener mListener;

    public NativeAd(Context context, String adUnitId, int adCount, NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdFailed(NO_FILL);
            }
        });
    }

    /** Renders an ad view of a response; there is never one. */
    public void nativeRender(View adView) {
    }
}
