/*
 * Stand-in for the AdHub ad SDK's NativeAdUtil (com.hubcloud.adhubsdk), a service no registry serves: the ad
 * logo and click tracking of a delivered ad (the stand-in never delivers one).
 */
package com.hubcloud.adhubsdk.internal.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hubcloud.adhubsdk.NativeAdResponse;

public final class NativeAdUtil {
    private NativeAdUtil() {
    }

    /** A frame holding the "广告" label, for the caller to place. */
    public static FrameLayout addADLogo(ViewGroup container, NativeAdResponse response) {
        FrameLayout logo = new FrameLayout(container.getContext());
        TextView label = new TextView(container.getContext());
        label.setText("广告");
        logo.addView(label);
        return logo;
    }

    /** A click on the view is reported to the listener. */
    public static void registerTracking(NativeAdResponse response, View view, final NativeAdEventListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdWasClicked();
            }
        });
    }
}
