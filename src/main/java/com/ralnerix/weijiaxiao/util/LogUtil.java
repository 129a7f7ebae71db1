/*
 * Writes debug, error and info lines under one shared tag; String.valueOf makes a null message
 * print as "null" instead of throwing.
 */
package com.ralnerix.weijiaxiao.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "weijiaxiao";

    public static void printDataLog(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printErrorLog(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printUrlLog(String url) {
        Log.i(TAG, String.valueOf(url));
    }
}
