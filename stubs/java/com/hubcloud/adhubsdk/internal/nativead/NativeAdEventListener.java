/*
 * Stand-in for the AdHub ad SDK's NativeAdEventListener (com.hubcloud.adhubsdk), a service no registry serves:
 * told when a registered ad view is clicked.
 */
package com.hubcloud.adhubsdk.internal.nativead;

public interface NativeAdEventListener {
    void onAdWasClicked();

    void onAdWillLeaveApplication();
}
