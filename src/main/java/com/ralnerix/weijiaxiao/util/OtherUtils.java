/*
 * Checks connectivity, converts dp and sp to pixels, and registers the push device token with the
 * server for the logged-in user.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.push.helper.PushHelper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络、尺寸和推送绑定等工具
 */
public class OtherUtils {

    public static boolean isConnectNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(int dp, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
        // adding 0.5 gives 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(int sp, Context context) {
        // Uses scaledDensity, so the result follows the user's font size setting as well as the
        // screen density.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 把推送的设备号绑定到登录的用户
     *
     * @param userId    家长或老师的id
     * @param isTeacher 0家长 1老师
     */
    public static void bindDeviceToken(String userId, int isTeacher) {
        String token = PushHelper.getDeviceToken();
        // Without a token there is nothing to bind, so no request is sent.
        if (token == null || token.length() == 0) {
            return;
        }
        String url = UrlUtil.getBindJpushIdUrl(token, userId, isTeacher, 0);
        // The outcome is only logged; a failed bind is neither retried nor reported to the caller.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                LogUtil.printDataLog("bindDeviceToken:" + response);
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("bindDeviceToken:" + response.code());
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("bindDeviceToken:" + e);
            }
        });
    }
}
