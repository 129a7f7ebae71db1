/*
 * First step of password recovery: reads the phone number and asks the server to send a
 * verification code. On a 200 state_code it opens the second step with the server's code, the
 * host, the phone number and the teacher flag. The request goes through doGetOnMain, and every
 * outcome (success, HTTP error or failure) dismisses the loading dialog before any toast.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码第一步：填写手机号，获取验证码
 */
public class ForgetPassActivity1 extends ImageAndTextBaseActivity {
    private EditText mPhoneNum;
    private int isTeacher;
    private LoadingDialog dialog;

    @Override
    public void initData() {
        // Defaults to 0 when the caller gave no isTeacher extra; the value is forwarded unchanged
        // to the server and to the next step.
        isTeacher = getIntent().getIntExtra("isTeacher", 0);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("忘记密码");
    }

    @Override
    public void initView() {
        mPhoneNum = (EditText) findViewById(R.id.phoneNum);
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void changeRightContent(View rightLayout) {
        TextView rightText = (TextView) rightLayout;
        rightText.setText("下一步");
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View rightLayout) {
        final String phoneNum = mPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.toastString("请输入手机号");
            return;
        }
        // A new dialog is created on each tap and kept in the field, so the callbacks dismiss the
        // one shown for this request.
        dialog = new LoadingDialog(this, "正在获取验证码..", true);
        dialog.show();
        // Uri.encode escapes the typed number so characters such as + or & cannot break the query
        // string; isteacher is appended as the raw int.
        String url = Globals.DOMAIN + "index.php?r=webInterface/sendcode&mobile=" + Uri.encode(phoneNum) + "&isteacher=" + isTeacher;
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when state_code is missing or not a number, which lands in the
                    // catch and shows the generic error toast.
                    if (jsonObject.getInt("state_code") == 200) {
                        ToastUtil.toastString(jsonObject.optString("state_str"));
                        Intent intent = new Intent(ForgetPassActivity1.this, ForgetPassActivity2.class);
                        intent.putExtra("isTeacher", isTeacher);
                        // getString throws if servercode or host is absent, so a 200 reply without
                        // them also ends in the catch and no navigation happens.
                        intent.putExtra("servercode", jsonObject.getString("servercode"));
                        intent.putExtra("host", jsonObject.getString("host"));
                        intent.putExtra("phoneNum", phoneNum);
                        // This screen is not finished, so pressing back on step two returns here
                        // with the number still filled in.
                        startActivity(intent);
                    } else {
                        ToastUtil.toastString(jsonObject.optString("state_str"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toastString("请求错误");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                dialog.dismiss();
                ToastUtil.toastString("请求错误");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                dialog.dismiss();
                ToastUtil.toastString("请求错误");
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_forget_pass1;
    }
}
