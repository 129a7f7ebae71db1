/*
 * Shows long-duration toasts on the application context from WjxApp, using either literal text or
 * a string resource id.
 */
package com.ralnerix.weijiaxiao.util;

import android.widget.Toast;

import com.ralnerix.weijiaxiao.WjxApp;

/**
 * 吐司工具类
 */
public class ToastUtil {
    /**
     * 吐司展示字符串
     * @param toast
     */
    public static void toastString(String toast){
        Toast.makeText(WjxApp.getWjxApp(), toast, Toast.LENGTH_LONG).show();
    }

    /**
     * 吐司展示字符串
     * @param id
     */
    public static void toastString(int id){
        Toast.makeText(WjxApp.getWjxApp(), WjxApp.getWjxApp().getString(id), Toast.LENGTH_LONG).show();
    }
}
