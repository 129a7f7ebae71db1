package com.ralnerix.weijiaxiao.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs a seed account in as the app's login does: the school server's login call, the user's fields on WjxApp,
 * then the IM login with the answer's "aurora" as password and the mobile number as user name, whose answer
 * goes through the same branches as LoginModelImp.setLoginIm.
 */
final class ImLogin {

    private ImLogin() {
    }

    static void login(String mobile, int isTeacher) {
        JsonObject answer;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(UrlUtil.getLoginUrl(mobile, "123456", isTeacher, 0, "")).build()).execute()) {
            answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WjxApp app = WjxApp.getWjxApp();
        app.setPhoneNum(mobile);
        app.setIsTeacher(isTeacher);
        JsonObject user = isTeacher == 1 ? answer : answer.getAsJsonObject("parents");
        app.setUserID(user.get("id").getAsString());
        app.setSchoolID(user.get("schoolid").getAsString());
        final boolean[] answered = {false};
        JMessageClient.login(mobile, answer.get("aurora").getAsString(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String desc) {
                if (responseCode == 0) {
                    WjxApp.getApp().loginImErrorMsg = "";
                } else {
                    HandleResponseCode.onHandle(WjxApp.getApp(), responseCode, false);
                }
                answered[0] = true;
            }
        });
        TestServers.waitFor(() -> answered[0]);
    }
}
