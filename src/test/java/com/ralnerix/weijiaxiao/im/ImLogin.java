package com.ralnerix.weijiaxiao.im;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.ui.LoginActivity;
import com.ralnerix.weijiaxiao.ui.ParentsAndTeacherActivity;

import org.robolectric.Robolectric;

import cn.jpush.im.android.api.JMessageClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a seed account in on LoginActivity as a user does (which also logs in to the IM service with the server's
 * "aurora"), and waits until the login has started the home screen and the IM login has answered.
 */
final class ImLogin {

    private ImLogin() {
    }

    static void login(String mobile, int isTeacher) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RadioGroup) login.findViewById(R.id.login_switch1)).check(isTeacher == 1 ? R.id.login_teacher : R.id.login_parents);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.psw)).setText("123456");
        login.findViewById(R.id.imCheck).performClick();
        login.findViewById(R.id.login).performClick();
        final boolean[] home = {false};
        TestServers.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(login).getNextStartedActivity()) != null) {
                home[0] |= next.getComponent() != null
                        && ParentsAndTeacherActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return home[0] && (JMessageClient.getMyInfo() != null
                    || !TextUtils.isEmpty(WjxApp.getApp().loginImErrorMsg));
        });
    }
}
