package com.ralnerix.weijiaxiao.util;

import com.ralnerix.weijiaxiao.WjxApp;

/**
 * IM相关的缓存
 */
public class SharePreferenceManager {
    private static final String FILE = "jmui_cache";

    public static void setCachedPsw(String psw) {
        WjxApp.getWjxApp().getSharedPreferences(FILE, 0).edit().putString("cached_psw", psw).apply();
    }
}
