/*
 * Stand-in for the AdHub ad SDK's NativeAdResponse (com.hubcloud.adhubsdk), a service no registry serves: a
 * delivered ad, either ready-made views or image urls (the stand-in never delivers one).
 */
package com.hubcloud.adhubsdk;

import android.view.View;

import java.util.List;

public interface NativeAdResponse {
    List<? extends View> getNativeInfoListView();

    List<String> getImageUrls();
}
