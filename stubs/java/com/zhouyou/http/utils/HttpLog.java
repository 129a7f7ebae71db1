/*
 * Stand-in for EasyHttp's HttpLog (com.zhouyou.http), which no registry serves: writes to the Android log.
 */
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {
    private static final String TAG = "EasyHttp";

    private HttpLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
