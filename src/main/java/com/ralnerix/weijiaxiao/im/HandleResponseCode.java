/*
 * Turns a nonzero IM status code into a message, stores it in the app-wide loginImErrorMsg field
 * and optionally toasts it. Status 0 returns without changing anything.
 */
package com.ralnerix.weijiaxiao.im;

import android.content.Context;
import android.widget.Toast;

import com.ralnerix.weijiaxiao.WjxApp;

/**
 * IM返回码的提示：记下最后一次失败的提示，需要时弹出
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean showToast) {
        String msg;
        switch (status) {
            case 0:
                return;
            case 801004:
                msg = "IM登录失败：密码错误";
                break;
            case 871300:
                msg = "IM未登录";
                break;
            case 871308:
                msg = "IM未初始化";
                break;
            case 898002:
                msg = "群组不存在";
                break;
            case 898003:
                msg = "您不是该群组的成员";
                break;
            // Codes not listed get a generic message with the code appended; for example, 123
            // gives "IM服务异常：123".
            default:
                msg = "IM服务异常：" + status;
                break;
        }
        WjxApp.getApp().loginImErrorMsg = msg;
        if (showToast) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
