/*
 * Changes the signed-in user's password. onRightAction checks the three inputs and compares the
 * old one against the password kept in the app object or, failing that, in shared preferences. It
 * then sends the phone number, new password and teacher flag in a GET request. Only a state of 200
 * in the JSON reply updates both stored copies and closes the screen.
 */
package com.ralnerix.weijiaxiao.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ChangePassActivity extends ImageAndTextBaseActivity {
    private EditText old_pwd,new_pwd,sure_newPass;
    private String oldPss,newPass,newPass2,loginPass;
    @Override
    public int getLayoutID() {
        return R.layout.activity_change_pass;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("修改密码");
    }

    @Override
    public void initView() {
        old_pwd = (EditText)findViewById( R.id.oldPass);
        new_pwd =( EditText)findViewById( R.id.newPass);
        sure_newPass =( EditText)findViewById( R.id.newPass2);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        // Checks run in order and stop at the first failure, each with its own toast; inputs are
        // trimmed, so " abc " and "abc" count as equal.
        oldPss = old_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPss)){
            ToastUtil.toastString("请输入旧密码");
            return;
        }
        newPass = new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPass)){
            ToastUtil.toastString("请输入新密码");
            return;
        }
        newPass2 = sure_newPass.getText().toString().trim();
        if (TextUtils.isEmpty(newPass2)){
            ToastUtil.toastString("确认新密码");
            return;
        }
        if(!newPass.equals(newPass2)){
            ToastUtil.toastString("两次密码输入不一致");
            return;
        }
        // The in-memory password wins; the "passWorld" preference is read only when it is empty,
        // and if both are empty the change is refused.
        loginPass = WjxApp.getWjxApp().getPassWord();

        if (TextUtils.isEmpty(loginPass)){
            loginPass= (String)ShareUtil.getDataFromShare(this,"passWorld","");
        }

        if (TextUtils.isEmpty(loginPass)){
            ToastUtil.toastString("未知的错误");
            return;
        }

        // The old password is checked only against the locally stored copy, not by the server.
        if (!oldPss.equals(loginPass)){
            ToastUtil.toastString("旧登录密码输入错误");
            return;
        }


        String url = UrlUtil.changePassword(WjxApp.getWjxApp().getPhoneNum(),newPass, WjxApp.getWjxApp().getIsTeacher());

        // 网址中带有新密码，不写入日志
        LogUtil.printUrlLog(TAG+":changePassword");
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>(){

            @Override
            public void onFailure(Call call, Exception e) {
                // Network failures here and error responses below are only logged; no toast is
                // shown and the screen stays open.
                LogUtil.printErrorLog(TAG+":"+e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int state=jsonObject.getInt("state");
                    if (state==200) {
                        // Both copies are updated so a later change on this screen compares
                        // against the new password.
                        WjxApp.getWjxApp().setPassWord(newPass);

                        ShareUtil.putData2Share(mContext,"passWorld",newPass);
                        ToastUtil.toastString("修改密码成功");
                        finish();
                    }else{
                        ToastUtil.toastString("修改密码失败");
                    }
                }catch (Exception e){
                    // A reply that is not JSON or lacks an integer "state" lands here and is
                    // reported as a failure.
                    e.printStackTrace();
                    ToastUtil.toastString("修改密码失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG+":"+response.code());
            }
        });
    }
}
