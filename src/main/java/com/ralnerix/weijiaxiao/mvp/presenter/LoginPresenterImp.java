/*
 * Drives the login screen: login reads the account, password, role flag and IMEI from the view,
 * validates them, checks the network and hands a built URL to LoginModelImp, which reports back
 * through loginSuccess or loginFailure on this same object. The role flag captured during
 * validation (0 parent, 1 teacher) later decides how the result bean is cast and copied into the
 * WjxApp singleton. Both success paths end in comeToMainPage, which persists the credentials and
 * replaces the login screen. For teachers a separate class and course request fills the WjxApp
 * JSON arrays that MainPresenterImp reads. onDestroy drops the held references.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.databean.TeacherLoginBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.LoginContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.LoginModelImp;
import com.ralnerix.weijiaxiao.ui.LoginActivity;
import com.ralnerix.weijiaxiao.ui.ParentsAndTeacherActivity;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UpdateVersionUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录Presenter 的实现类
 */

public class LoginPresenterImp implements LoginContract.LoginPresenter, LoginContract.LoginListener {

    private WjxApp wjxApp;                              //应用全局的Application
    private BaseActivity mBaseActivity;                 //该Presenter作用于哪一个Activity,属于父类
    private LoginActivity mLoginActivity;               //该Presenter作用于哪一个Activity, 属于子类
    private LoginContract.LoginView mLoginView;         //该Presenter是哪一个视图
    private LoginModelImp loginModelImp;                //该Presenter作用于哪一个model
    private String loginUrl;                            //登录的网址
    private String phoneNumber;                         //手机号码
    private String passWord;                            //账号密码
    private String imei;                                //手机IMEI设备号
    /**
     * Set in CheckLoginDataIsTrue and read again in loginSuccess and comeToMainPage, so it must
     * still hold the value from the login call whose result is being handled; values other than 0
     * and 1 match neither success branch.
     */
    private int isTeacher;                              //是否为老师，0为家长，1为教师

    private static final String TAG = LoginPresenterImp.class.getName();


    /**
     * The activity must implement LoginContract.LoginView and also be a LoginActivity, or the
     * casts throw ClassCastException; the view gets this presenter first, and the model then
     * receives this object as its LoginListener.
     */
    public LoginPresenterImp(BaseActivity baseActivity) {
        this.mLoginView = (LoginContract.LoginView) baseActivity;
        this.mBaseActivity = baseActivity;
        this.mLoginView.setPresenter(this);
        this.wjxApp = WjxApp.getWjxApp();
        this.mLoginActivity = (LoginActivity) mLoginView;
        this.loginModelImp = new LoginModelImp(this);
    }

    @Override
    public void login() {
        try {
            // Validation already reports its own message through loginFailure, so this only has to
            // return.
            if (!CheckLoginDataIsTrue()) {
                return;
            }
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                loginFailure("网络连接出现问题，请检查网络");
                return;
            }
            loginUrl = UrlUtil.getLoginUrl(phoneNumber, passWord, isTeacher, 0, imei);
            mLoginView.showLoading();
            // The outcome returns through loginSuccess or loginFailure, which the model reaches
            // through the listener given to it in the constructor.
            loginModelImp.login(loginUrl, isTeacher, phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void checkVersion() {
        UpdateVersionUtil.getInstance().updateVersion(mBaseActivity);
    }


    /**
     * 本地是否检查通过
     *
     * @return
     */
    private boolean CheckLoginDataIsTrue() {
        // Copies the view's inputs into the fields that login and comeToMainPage use later; only
        // phone and password are tested for being null or empty, while the IMEI and role flag are
        // taken as given.
        try {
            isTeacher = mLoginView.getIsTeacher();
            phoneNumber = mLoginView.getUserMobile();
            passWord = mLoginView.getPassWord();
            imei = mLoginView.getIMEI();
            if (TextUtils.isEmpty(phoneNumber)) {
                loginFailure("账号不能为空");
                return false;
            }
            if (TextUtils.isEmpty(passWord)) {
                loginFailure("密码不能为空");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public void loginSuccess(BaseBean baseBean) {
        // The cast follows the role flag from the login request, so the model must deliver a
        // ParentsLoginBean for 0 and a TeacherLoginBean for 1; a mismatched type throws
        // ClassCastException, which is only printed.
        try {
            if (isTeacher == 0) {
                parentsLoginSuccess((ParentsLoginBean) baseBean);
            } else if (isTeacher == 1) {
                teacherLoginSuccess((TeacherLoginBean) baseBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 教师登录成功的数据填充
     *
     * @param teacherLoginBean
     */
    private void teacherLoginSuccess(TeacherLoginBean teacherLoginBean) {
        try {
            wjxApp.setIsTeacher(1);
            wjxApp.setPhoneNum(teacherLoginBean.getMobile());
            wjxApp.setUserID(teacherLoginBean.getId());
            wjxApp.setUserName(teacherLoginBean.getName());
            wjxApp.setAurora(teacherLoginBean.getAurora());
            wjxApp.setLogoarrBeanList(teacherLoginBean.getLogoarr());
            wjxApp.setSchoolID(teacherLoginBean.getSchoolid());
            // The token goes through the static WjxApp.setToken, and MainPresenterImp.inCircle
            // later reads it with getToken before opening the circle.
            WjxApp.setToken(teacherLoginBean.getRctoken());
            wjxApp.setSiteurl(teacherLoginBean.getSiteurl());
            wjxApp.setSchoolname(teacherLoginBean.getSchoolname());
            wjxApp.setRemenjingxuan(teacherLoginBean.getRemenjingxuan());

            //存储用户的热门精选哦消息
            ShareUtil.putData2Share(mLoginActivity, "RE_MEN_JINGXUAN", new Gson().toJson(teacherLoginBean.getRemenjingxuan()));

            // comeToMainPage is called right after this without waiting on its callback; the
            // arrays this request fills are the ones MainPresenterImp.prepareCircleData reads for
            // teachers.
            requestClassList(teacherLoginBean.getId());
            // comeToMainPage finishes the login activity before disLoading runs on the next line.
            comeToMainPage(ParentsAndTeacherActivity.class);
            mLoginView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 班级和课程列表 request  是否随时开放 判断
     *
     * @param userid 接口必须要传userid
     */
    private void requestClassList(String userid) {
        String url = UrlUtil.getClassAndCourseInfo(userid, 0);
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {

                try {
                    // Reading the singleton here instead of the presenter's field keeps this
                    // working after onDestroy has nulled wjxApp.
                    WjxApp wjxApp = WjxApp.getWjxApp();
                    // getJSONArray throws when any of the four keys is missing or not an array,
                    // which lands in the catch and shows a toast while keeping arrays already set
                    // (a missing courselist still leaves classlist stored); the two openall flags
                    // are optional and keep their previous values when absent.
                    JSONObject object = new JSONObject(response);
                    wjxApp.setClassListArray(object.getJSONArray("classlist"));
                    wjxApp.setCourseListArray(object.getJSONArray("courselist"));
                    wjxApp.setTeacherListArray(object.getJSONArray("teacherlist"));
                    wjxApp.setTeacherCourseArray(object.getJSONArray("teachercourse"));
                    if (object.has("openall_class")) {
                        wjxApp.setOpenall_class(object.getInt("openall_class"));
                    }
                    if (object.has("openall_course")) {
                        wjxApp.setOpenall_course(object.getInt("openall_course"));
                    }
                    LogUtil.printDataLog("执行到这里了 ");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                    ToastUtil.toastString("获取班级列表失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Non-success replies are only logged with their status code, like the failure
                // case above, so the login flow carries on unaware.
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });

    }

    /**
     * 家长登录成功的数据填充
     *
     * @param parentsLoginBean
     */
    private void parentsLoginSuccess(ParentsLoginBean parentsLoginBean) {
        // A bean without a parents object counts as a failed login: the toast shows and loading
        // hides without anything being written to WjxApp.
        try {
            ParentsLoginBean.ParentsBean parents = parentsLoginBean.getParents();
            if (parents == null) {
                loginFailure("登录失败");
                return;
            }
            wjxApp.setStudentBeanArrayList(parentsLoginBean.getStudent());
            wjxApp.setLogoarrBeanList(parentsLoginBean.getLogoarr());
            wjxApp.setAurora(parentsLoginBean.getAurora());
            wjxApp.setPhoneNum(parents.getMobile());
            wjxApp.setUserID(parents.getId());
            wjxApp.setUserName(parents.getName());
            wjxApp.setSchoolID(parents.getSchoolid());
            WjxApp.setToken(parents.getRctoken());
            wjxApp.setRemenjingxuan(parentsLoginBean.getRemenjingxuan());
            WjxApp.setQingQinHao(parentsLoginBean.getQinqinghao());


            // qinqinghao and the Gson-serialised student list are written with the application as
            // context, while the featured list below uses the login activity.
            ShareUtil.putData2Share(wjxApp,"qinqinghao",parentsLoginBean.getQinqinghao());
            ShareUtil.putData2Share(wjxApp,"stu",new Gson().toJson(parentsLoginBean.getStudent()));

            //数据存储到本地的SharedPreferences中
            ShareUtil.putData2Share(mLoginActivity, "RE_MEN_JINGXUAN", new Gson().toJson(parentsLoginBean.getRemenjingxuan()));
            // Only the parent path copies the password into WjxApp; the teacher path sets the role
            // at its start and never stores the password there.
            wjxApp.setPassWord(passWord);
            wjxApp.setIsTeacher(0);
            comeToMainPage(ParentsAndTeacherActivity.class);
            mLoginView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到对应身份的主页面去
     *
     * @param activityClass 将要跳转到哪一个Activity
     */
    private void comeToMainPage(Class activityClass) {
        // A null class is only logged, so nothing is persisted and the login screen stays open.
        if (activityClass == null) {
            LogUtil.printErrorLog(TAG + ":Method中参数为空");
            return;
        }
        //分别持久化存储账号,密码,身份到SharedPreferences中
        ShareUtil.putData2Share(mLoginActivity, "phone", phoneNumber);
        ShareUtil.putData2Share(mLoginActivity, "passWorld", passWord);
        ShareUtil.putData2Share(mLoginActivity, "isTeacher", isTeacher);
        ShareUtil.putData2Share(mLoginActivity, "isLogin", true);
        // Finishing right after starting the main page removes login from the back stack, so going
        // back from the main page does not return to it.
        mLoginActivity.startActivity(new Intent(mLoginActivity, activityClass));
        mLoginActivity.finish();
    }


    @Override
    public void loginFailure(String failureInfo) {
        try {
            // Shared by local validation messages and failures reported by the model.
            ToastUtil.toastString(failureInfo);
            mLoginView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        //1:WjxApp 的引用置空
        wjxApp = null;

        //2:Presenter 中的变量置空
        mLoginActivity = null;
        mLoginView = null;
        loginModelImp = null;
        mBaseActivity = null;

        //3:将本地变量置空
        phoneNumber = null;
        passWord = null;
        imei = null;
        loginUrl = null;

        //4:将更新的引用置空
        UpdateVersionUtil.getInstance().clearInfo();
    }

}
