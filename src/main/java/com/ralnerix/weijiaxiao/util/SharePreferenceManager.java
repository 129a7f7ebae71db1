/*
 * Stores the password under the key "cached_psw" in the application's private jmui_cache
 * preferences file; apply writes it in the background.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;

import com.ralnerix.weijiaxiao.WjxApp;

/**
 * IM相关的缓存
 */
public class SharePreferenceManager {
    private static final String FILE = "jmui_cache";

    public static void setCachedPsw(String psw) {
        WjxApp.getWjxApp().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("cached_psw", psw).apply();
    }
}
