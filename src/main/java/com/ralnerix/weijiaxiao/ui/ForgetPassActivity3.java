/*
 * Third step of a password reset: it takes the phone number, server host and teacher flag from the
 * launching intent, asks for a name and a new password typed twice, and sends them to the server's
 * modifypass endpoint. Tapping the right toolbar action runs isChkParamsCorrect, which fills
 * childName and newPwd, and only then builds the request URL from those fields. Every outcome of
 * the HTTP callback goes through onTaskCompleted. That method closes the loading dialog and then
 * either shows an error toast or returns to LoginActivity.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity3 extends ImageAndTextBaseActivity{
    private TextView mPhoneNum;
    private EditText mStuName;
    private EditText mPassword1;
    private EditText mPassword2;

    private Intent dataIntent;
    private int    isTeacher;
    private String code;
    private String host;
    private String phoneNum;
    private String childName = null;
    private String newPwd = null;
    private LoadingDialog dialog;
    private TextView hintName;

    @Override
    public void initData() {
        dataIntent = getIntent();
        // -1 is the default when the extra is absent, and isChkParamsCorrect refuses to send while
        // it stays -1; 1 switches the screen to teacher wording.
        isTeacher = dataIntent.getIntExtra("isTeacher",-1);
        code = dataIntent.getStringExtra("servercode");
        host = dataIntent.getStringExtra("host");
        phoneNum = dataIntent.getStringExtra("phoneNum");

    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initView() {

        mPhoneNum = (TextView) findViewById(R.id.phoneNum);
        mStuName = (EditText)findViewById(R.id.stuName);
        mPassword1 = (EditText)findViewById(R.id.password1);
        mPassword2 = (EditText)findViewById(R.id.password2);
        hintName = (TextView) findViewById(R.id.hintName);
        // This reads isTeacher, so it depends on initData having run first; any other value keeps
        // the layout's own label and hint.
        if(isTeacher == 1){
            hintName.setText("老师姓名");
            mStuName.setHint("请填写姓名");
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        // An empty or missing number leaves whatever text the layout gives the field.
        if(!TextUtils.isEmpty(phoneNum)){
            mPhoneNum.setText(phoneNum);
        }

    }

    @Override
    public void changeRightContent(View rightLayout) {
        TextView rightText = (TextView) rightLayout;
        rightText.setText("发送");
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View rightLayout) {
        // Validation must come first because it is what fills childName and newPwd for the URL
        // below.
        if(isChkParamsCorrect()){
            dialog = new LoadingDialog(this,"请等候，修改中..",true);
            // Password and name are typed by the user and may hold spaces or Chinese characters,
            // so Uri.encode escapes them (a space becomes %20); host and phone are inserted as
            // received.
            String url = "http://"+host+"/index.php?r=webInterface/modifypass&mobile="+ phoneNum +"&newpass="+ Uri.encode(newPwd) +"&isteacher="+isTeacher+"&name="+Uri.encode(childName);
            OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>(){
                // Callback-local status, separate from the activity's code field; a server
                // state_code of -1 is reported with the generic error text rather than state_str.
                int code = -1;
                String message;

                @Override
                public void onFailure(Call call, Exception e) {
                    onTaskCompleted(5,"请求错误");
                }

                @Override
                public void onSuccess(Call call, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        code = jsonObject.getInt("state_code");
                        message = jsonObject.getString("state_str");

                        if(code == -1){
                            onTaskCompleted(5,"请求错误");
                            return;
                        }
                        // On 200 the server's own message is toasted, and type 4 sends the user
                        // back to login; any other code toasts state_str through type 5.
                        if(code == 200){
                            ToastUtil.toastString(message);
                            onTaskCompleted(4,"");
                        }else{
                            onTaskCompleted(5,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not the expected JSON ends with type 5 and an empty toast
                        // text.
                        onTaskCompleted(5,"");
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    onTaskCompleted(5,"请求错误");
                }
            });

        }
    }

    /**
     * 5 means failure and toasts message, 4 means success and goes to login; any other value only
     * cancels the dialog, which onRightAction must have created beforehand.
     */
    public void onTaskCompleted(int requetType , String message) {
        dialog.cancel();
        switch (requetType){
            case 5:
                ToastUtil.toastString(message);
                break;
            case 4:
                Intent intent = new Intent();
                intent.setClass(this,LoginActivity.class);
                // CLEAR_TOP removes the activities above an existing LoginActivity in the task, so
                // the reset screens are not left behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }

    }
    /**
     * 检测输入正确性
     */
    private boolean isChkParamsCorrect(){
        // Missing intent data is reported before any input is read.
        if( !(isTeacher!=-1) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(host)){
            Toast.makeText(this,"初始化接口所需参数有误",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The name is not trimmed and is required only for teachers; for others an empty name is
        // still sent.
        childName = mStuName.getText().toString();
        if(isTeacher == 1 && childName.equals("")){
            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both entries are trimmed, so "abc " and "abc" count as equal and "abc" is what gets
        // sent.
        String pwd1 = mPassword1.getText().toString().trim();
        String pwd2 = mPassword2.getText().toString().trim();
        if(TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)){
            ToastUtil.toastString("密码不能为空！");
            return false;
        }
        if(!pwd1.equals(pwd2)){
            ToastUtil.toastString("密码不一致！");
            return false;
        }
        // newPwd is set only once every check has passed.
        newPwd = pwd1;
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_forget_pass3;
    }
}
