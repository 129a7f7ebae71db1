/*
 * Stand-in for Umeng's common SDK UMConfigure (com.umeng.commonsdk). The served AAR (com.umeng.umsdk:common)
 * cannot run on the JVM under Robolectric: its classes carry no stack map frames and fail bytecode
 * verification (VerifyError), and once initialised it would report to Umeng's hosts. Here initialisation
 * collects and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
