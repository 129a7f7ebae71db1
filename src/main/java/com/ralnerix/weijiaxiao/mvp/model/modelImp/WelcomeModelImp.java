/*
 * Logs a parent or a teacher in over an HTTP GET and reports the result to a WelcomeListener. On
 * success it also starts a JMessage IM login and binds the device token. login picks the path from
 * the type. Each path parses the response into its own bean. A transport failure, an error
 * response, a null bean, a state other than 200 or any exception all end in loginFailure. Only
 * state 200 leads to loginSuccess. The IM login runs asynchronously, and its result never reaches
 * the listener.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.databean.TeacherLoginBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.im.HandleResponseCode;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.WelcomeContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.WelcomeModel;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.SharePreferenceManager;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeModelImp implements WelcomeModel {
    /**
     * Set once in the constructor and used from every HTTP callback below; it is never told how
     * the IM login ended.
     */
    private WelcomeContract.WelcomeListener mWelcomeListener;

    public WelcomeModelImp(WelcomeContract.WelcomeListener mWelcomeListener) {
        this.mWelcomeListener = mWelcomeListener;
    }

    @Override
    public void login(String url, int type, final String account) {
        // Type 0 starts the parent login and 1 the teacher login; any other value sends no
        // request, so the listener never hears back.
        if(type == 0) {
            loginParents(url, account);
        } else if(type == 1) {
            loginTeacher(url, account);
        }

    }

    private void loginTeacher(final String url, final String account) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<TeacherLoginBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("alexchen:"+e.toString());
                mWelcomeListener.loginFailure();
            }

            @Override
            public void onSuccess(Call call, TeacherLoginBean bean) {
                try {
                    if (bean == null) {
                        LogUtil.printErrorLog("alexchen:teacherLoginData_bean==null");
                        mWelcomeListener.loginFailure();
                    } else {
                        // State 200 is the only success: the IM login is started, then the
                        // listener is told, then the device token is bound with 1, the same number
                        // as the teacher login type.
                        if (200 == bean.getState()) {
                            setLoginIm(account,bean.getAurora());
                            mWelcomeListener.loginSuccess(bean);
                            OtherUtils.bindDeviceToken(bean.getId(), 1);
                        } else {
                            mWelcomeListener.loginFailure();
                        }
                    }
                } catch (Exception e) {
                    // An exception from setLoginIm, loginSuccess or bindDeviceToken also lands
                    // here, so loginFailure can come after a loginSuccess that was already
                    // delivered.
                    e.printStackTrace();
                    mWelcomeListener.loginFailure();
                    LogUtil.printErrorLog("alexchen:" + e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("alexchen:"+response.code());
                mWelcomeListener.loginFailure();
            }
        });
    }

    private void loginParents(final String url, final String account) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<ParentsLoginBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("alexchen:"+e.toString());
                mWelcomeListener.loginFailure();
            }

            @Override
            public void onSuccess(Call call, ParentsLoginBean bean) {
                try{
                    if (bean == null) {
                        LogUtil.printErrorLog("alexchen:parentsLoginData_bean==null");
                        // Only the parent path shows a toast when the parsed body is null.
                        ToastUtil.toastString("登录失败");
                        mWelcomeListener.loginFailure();
                    } else {
                        if (200 == bean.getState()) {
                            setLoginIm(account,bean.getAurora());
                            mWelcomeListener.loginSuccess(bean);
                            // getParents() must be non-null here; a null throws, and the catch
                            // turns that into loginFailure.
                            OtherUtils.bindDeviceToken(bean.getParents().getId(), 0);
                        } else {
                            mWelcomeListener.loginFailure();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mWelcomeListener.loginFailure();
                    LogUtil.printErrorLog("alexchen:" + e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("alexchen:失败状态码：" + response.code());
                mWelcomeListener.loginFailure();
            }
        });
    }

    /**
     * Logs into JMessage with the account as user name and the getAurora value as password, only
     * when getMyInfo() returns null, so calling it while a user is already signed in does nothing.
     */
    private void setLoginIm(String account, final String loginPsw) {
        if(JMessageClient.getMyInfo() == null){
            JMessageClient.login(account, loginPsw, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    // Code 0 is success: the stored IM error message is cleared and the password
                    // is cached; any other code is handed to HandleResponseCode without a dialog
                    // flag.
                    if(i == 0){
                        WjxApp.getApp().loginImErrorMsg = "";
                        SharePreferenceManager.setCachedPsw(loginPsw);
                    }else {
                        HandleResponseCode.onHandle(WjxApp.getApp(), i, false);
                    }
                    Log.e("bobwang====>", "自动登录, responseCode = " + i + " ; LoginDesc = " + s);
                }
            });
        }
    }
}
