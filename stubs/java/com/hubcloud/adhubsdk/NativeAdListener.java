/*
 * Stand-in for the AdHub ad SDK's NativeAdListener (com.hubcloud.adhubsdk), a service no registry serves: the
 * outcome of NativeAd.loadAd().
 */
package com.hubcloud.adhubsdk;

public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}
