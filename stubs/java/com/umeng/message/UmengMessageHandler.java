/*
 * Stand-in for Umeng push's UmengMessageHandler (com.umeng.message), a service no registry serves:
 * the app's handler for the messages the push channel delivers.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage msg) {
    }
}
