/*
 * Second step of password recovery: shows the phone number from step one and checks the typed code
 * against the servercode extra. On a match it opens step three with the same four extras.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.util.ToastUtil;

/**
 * 忘记密码第二步：填写收到的验证码
 */
public class ForgetPassActivity2 extends ImageAndTextBaseActivity {
    private TextView mPhoneNum;
    private EditText mCode;

    private int isTeacher;
    private String code;
    private String host;
    private String phoneNum;

    @Override
    public void initData() {
        Intent dataIntent = getIntent();
        // Defaults to -1 here, unlike step one, and is passed on unchanged.
        isTeacher = dataIntent.getIntExtra("isTeacher", -1);
        code = dataIntent.getStringExtra("servercode");
        host = dataIntent.getStringExtra("host");
        phoneNum = dataIntent.getStringExtra("phoneNum");
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("忘记密码");
    }

    @Override
    public void initView() {
        mPhoneNum = (TextView) findViewById(R.id.phoneNum);
        mCode = (EditText) findViewById(R.id.code);
    }

    @Override
    public void bindDataToView() {
        // With no phone number extra, the layout's own text is kept.
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneNum.setText(phoneNum);
        }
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
        String input = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.toastString("请输入验证码");
            return;
        }
        // Exact, case-sensitive comparison after trimming; if the servercode extra was missing,
        // code is null and every input is rejected.
        if (!input.equals(code)) {
            ToastUtil.toastString("验证码错误");
            return;
        }
        Intent intent = new Intent(this, ForgetPassActivity3.class);
        intent.putExtra("isTeacher", isTeacher);
        intent.putExtra("servercode", code);
        intent.putExtra("host", host);
        intent.putExtra("phoneNum", phoneNum);
        // This screen stays open, so backing out of step three returns to it.
        startActivity(intent);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_forget_pass2;
    }
}
