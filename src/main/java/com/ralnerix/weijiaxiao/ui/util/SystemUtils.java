/*
 * Holds a static Context set by init. init prefers the application context and falls back to the
 * passed context when that is null.
 */
package com.ralnerix.weijiaxiao.ui.util;

import android.content.Context;

/**
 * 记下应用的 Context，供以后需要系统信息的地方使用。
 */
public class SystemUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
