package com.ralnerix.weijiaxiao.im;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.ui.LoginActivity;

import cn.jpush.im.android.api.JMessageClient;

/**
 * Logs a seed account in on LoginActivity as a user does (which also logs in to the IM service with the server's
 * "aurora"), and waits until the login has started the home screen and the IM login has answered.
 */
final class ImLogin {

    private ImLogin() {
    }

    static void login(String mobile, int isTeacher) {
        TestServers.login(mobile, "123456", isTeacher == 1);
        TestServers.waitFor(() -> JMessageClient.getMyInfo() != null
                || !TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg));
    }
}
