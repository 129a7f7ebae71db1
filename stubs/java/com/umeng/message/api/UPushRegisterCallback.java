/*
 * Stand-in for Umeng push's UPushRegisterCallback (com.umeng.message), a service no registry serves: the
 * outcome of PushAgent.register(), the device token or the error.
 */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
