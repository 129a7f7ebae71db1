/*
 * Logs a parent or teacher into the school service over HTTP and, when the response state is 200,
 * also into the JMessage IM service, reporting the outcome to a LoginContract listener. login
 * picks the parent or teacher path from state. Each path issues a GET whose response arrives as a
 * bean, checks its state field, and on success calls setLoginIm, notifies loginSuccess and binds
 * the device token. The IM login is asynchronous, so loginSuccess is reported before its result is
 * known. IM success caches the password and clears the app's IM error message.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.databean.TeacherLoginBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.im.HandleResponseCode;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.LoginContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.LoginModel;
import com.ralnerix.weijiaxiao.util.FileUtils;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.SharePreferenceManager;
import com.zhouyou.http.utils.HttpLog;

import okhttp3.Call;
import okhttp3.Response;

public class LoginModelImp implements LoginModel {
    private static final String TAG = LoginModelImp.class.getName();
    private LoginContract.LoginListener mLoginListener;
    public LoginModelImp(LoginContract.LoginListener mLoginListener){
        this.mLoginListener = mLoginListener;
    }
    @Override
    public void login(String url,int state,String number) {
        // 网址中带有密码，不写入日志
        LogUtil.printUrlLog(TAG+":login");
        // state 0 selects the parent login and 1 the teacher login; any other value sends no
        // request and calls no listener method.
        if(state==0){
            loginParents(url,number);
        }else if(state ==1){
            loginTeacher(url,number);
        }
    }

    private void loginTeacher(String url, final String loginName) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<TeacherLoginBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog(TAG+":"+e.toString());
                mLoginListener.loginFailure("登录失败");
            }

            @Override
            public void onSuccess(Call call,TeacherLoginBean teacherLoginData_bean) {
                try {
                    if (teacherLoginData_bean == null) {
                        LogUtil.printErrorLog(TAG+":teacherLoginData_bean==null");
                        mLoginListener.loginFailure("登录失败");
                        return;
                    }
                    LogUtil.printErrorLog(TAG+":"+new Gson().toJson(teacherLoginData_bean));
                    int state = teacherLoginData_bean.getState();
                    // 200 is the success state; any other state passes the server's state_msg text
                    // to loginFailure.
                    if (200 == state) {
                        // The response's aurora field is used as the IM password for the same
                        // login name; setLoginIm returns before the IM login completes.
                        setLoginIm(loginName, teacherLoginData_bean.getAurora());
                        mLoginListener.loginSuccess(teacherLoginData_bean);
                        //绑定设备id+alias
                        OtherUtils.bindDeviceToken(teacherLoginData_bean.getId(), 1);
                    } else {
                        String state_msg = teacherLoginData_bean.getState_msg();
                        mLoginListener.loginFailure(state_msg);
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the bean is printed and logged, but no
                    // listener method is called for it.
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG+":"+e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog(TAG+":"+response.code());
                mLoginListener.loginFailure("登录失败");
            }
        });
    }

    private void loginParents(String url, final String loginName) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<ParentsLoginBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog(TAG+":"+e.toString());
                // Unlike the teacher path, the parent failure message includes the exception text.
                mLoginListener.loginFailure("登录失败:"+e.toString());
            }

            @Override
            public void onSuccess(Call call,ParentsLoginBean response) {
                try {
                    if (response == null) {
                        mLoginListener.loginFailure("登录失败:"+response);
                        return;
                    }
                    LogUtil.printErrorLog(TAG+":"+new Gson().toJson(response));
                    int state = response.getState();
                    if (200 == state) {
                        setLoginIm(loginName, response.getAurora());
                        // The device token is then bound with the id from the nested parents
                        // object and type 0, where the teacher path uses the bean's own id and
                        // type 1.
                        mLoginListener.loginSuccess(response);
                        //绑定设备id+alias
                        OtherUtils.bindDeviceToken(response.getParents().getId(), 0);
                    } else {
                        String state_msg = response.getState_msg();
                        mLoginListener.loginFailure(state_msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog(TAG+":失败状态码："+response.code());
                mLoginListener.loginFailure("登录失败");
            }
        });
    }
    /**
     * 登录IM
     */
    private void setLoginIm(final String userName, final String psw) {
        HttpLog.e(userName+"=======sadsdasdas======");
        // JMessageClient.login reports through gotResult, where a response code of 0 means
        // success.
        JMessageClient.login(userName, psw, new BasicCallback() {
            @Override
            public void gotResult(final int responseCode, String LoginDesc) {
                HttpLog.e(responseCode+"=======sadsdasdas1111======"+LoginDesc);
                if (responseCode == 0) {
                    WjxApp.getApp().loginImErrorMsg = "";
                    // The password is cached only after the IM service accepts it.
                    SharePreferenceManager.setCachedPsw(psw);
                    setUserInfo();
                } else {
                    // Non-zero codes go to HandleResponseCode with the application as context.
                    HandleResponseCode.onHandle(WjxApp.getApp(), responseCode, false);
                }
                Log.e("imlog====>", "JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + LoginDesc);
            }
        });
    }

    /**
     * 打印当前登录的用户信息
     */
    private void setUserInfo() {
        // Only logs the current IM user info; nothing is stored.
        Log.e("imlog====>", "=============" + JMessageClient.getMyInfo());
    }
    private void updateUserPassword(String newPassword) {
        // Sends FileUtils.getMd5 of a fixed string as the old password and only logs the result
        // code.
        JMessageClient.updateUserPassword(FileUtils.getMd5("123"), newPassword, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.e("imlog====>", "JMessageClient.updateUserPassword, responseCode = " + i + " ; desc = " + s);
            }
        });
    }
    private void updateMyInfo(UserInfo myInfo){
        // 更新个人信息中的昵称
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseDesc) {
            }
        });
    }

}
