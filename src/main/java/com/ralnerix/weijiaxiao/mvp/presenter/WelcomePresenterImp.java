/*
 * Decides where the app goes at launch by reading saved flags from shared storage. First-time
 * users go to the intro screen, users without a saved login go to the login screen, and everyone
 * else is logged in again silently with the stored account through the model, which reports back
 * through loginSuccess or loginFailure. On success the returned user data is copied into the
 * app-wide WjxApp singleton so other screens can read it, then the main page opens and the welcome
 * activity finishes. onDestroy clears the activity, view and model, so the navigation paths check
 * the activity for null before starting anything.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.databean.TeacherLoginBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.WelcomeContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.WelcomeModelImp;
import com.ralnerix.weijiaxiao.ui.FirstUseActivity;
import com.ralnerix.weijiaxiao.ui.LoginActivity;
import com.ralnerix.weijiaxiao.ui.ParentsAndTeacherActivity;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WelcomePresenterImp implements WelcomeContract.WelcomePresenter, WelcomeContract.WelcomeListener {
    private BaseActivity mBaseActivity;
    private WelcomeContract.WelcomeView mWelcomeView;
    private WelcomeModelImp welcomeModelImp;
    private boolean isLogin;
    private boolean isFirstUse;

    private int isTeacher;
    private String passWord;
    private String account;
    private String imei;
    private final WjxApp wjxApp;

    /**
     * The activity must also implement WelcomeView, or the cast throws ClassCastException; the
     * model gets this presenter as its listener, and the view gets it through setPresenter.
     */
    public WelcomePresenterImp(BaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
        this.mWelcomeView = (WelcomeContract.WelcomeView) mBaseActivity;
        this.welcomeModelImp = new WelcomeModelImp(this);
        mWelcomeView.setPresenter(this);
        this.wjxApp = WjxApp.getWjxApp();
    }

    @Override
    public void welcomeWjx() {
        // Missing keys fall back to isLogin false and isfirstuse true, so a fresh install always
        // lands on FirstUseActivity.
        isLogin = (boolean) ShareUtil.getDataFromShare(mBaseActivity, "isLogin", false);
        isFirstUse = (boolean) ShareUtil.getDataFromShare(mBaseActivity, "isfirstuse", true);
        // If the activity is already null, control reaches the else branch, whose own null check
        // also fails, so nothing is started.
        if (!isFirstUse && mBaseActivity != null) {
            if (isLogin) {
                if (!OtherUtils.isConnectNet(mBaseActivity)) {
                    // Without a network the saved login flag is cleared, so later launches also go
                    // straight to the login screen until the user signs in again.
                    ShareUtil.putData2Share(mBaseActivity, "isLogin", false);
                    mBaseActivity.startActivity(new Intent(mBaseActivity, LoginActivity.class));
                    mBaseActivity.finish();
                    return;
                }
                // Fills the account, password, role and imei fields as a side effect; the login
                // URL and parentsLoginSuccess both read them afterwards.
                boolean checkLoginDataIsTrue = CheckLoginDataIsTrue();
                if (!checkLoginDataIsTrue) {
                    mBaseActivity.startActivity(new Intent(mBaseActivity, LoginActivity.class));
                    mBaseActivity.finish();
                    return;
                }
                String loginUrl = UrlUtil.getLoginUrl(account, passWord, isTeacher, 0, imei);
                // The welcome activity is not finished here; it stays open until loginSuccess or
                // loginFailure moves on.
                welcomeModelImp.login(loginUrl, isTeacher, account);
            } else {
                if (mBaseActivity != null) {
                    mBaseActivity.startActivity(new Intent(mBaseActivity, LoginActivity.class));
                    mBaseActivity.finish();
                }
            }
        } else {
            if (mBaseActivity != null) {
                mBaseActivity.startActivity(new Intent(mBaseActivity, FirstUseActivity.class));
                mBaseActivity.finish();
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing phone or password gives false; a
     * missing role defaults to 0, the parent path.
     */
    private boolean CheckLoginDataIsTrue() {
        imei = WjxApp.getWjxApp().getImei();
        account = (String) ShareUtil.getDataFromShare(mBaseActivity, "phone", "");
        passWord = (String) ShareUtil.getDataFromShare(mBaseActivity, "passWorld", "");
        isTeacher = (int) ShareUtil.getDataFromShare(mBaseActivity, "isTeacher", 0);

        if (TextUtils.isEmpty(account)) return false;
        if (TextUtils.isEmpty(passWord)) return false;
        return true;
    }

    @Override
    public void onDestroy() {
        // wjxApp is final and is not cleared, so a success callback arriving after this still
        // writes user data, but comeToMainPage then returns without navigating.
        mWelcomeView = null;
        welcomeModelImp = null;
        mBaseActivity = null;
    }

    @Override
    public void loginSuccess(BaseBean baseBean) {
        // Dispatches on the role read by CheckLoginDataIsTrue; the model must supply the matching
        // bean subtype or the cast throws, and any role other than 0 or 1 leaves the welcome
        // screen open.
        if (isTeacher == 0) {
            parentsLoginSuccess((ParentsLoginBean) baseBean);
        } else if (isTeacher == 1) {
            teacherLoginSuccess((TeacherLoginBean) baseBean);
        }
    }


    @Override
    public void loginFailure() {
        if (mBaseActivity != null) {
            // The saved login flag is left as it is here, unlike the no-network path, so the next
            // launch tries the silent login again.
            mBaseActivity.startActivity(new Intent(mBaseActivity, LoginActivity.class));
            mBaseActivity.finish();
        }
    }

    //老师登录成功 以后的操作
    private void teacherLoginSuccess(TeacherLoginBean teacherLoginBean) {

        //把返回的数据保存到WjxApp的单例对象中 其他页面可以通过WjxApp的单例对象 获取用户信息数据
        wjxApp.setIsTeacher(1);
        wjxApp.setPhoneNum(teacherLoginBean.getMobile());
        wjxApp.setAurora(teacherLoginBean.getAurora());
        wjxApp.setUserID(teacherLoginBean.getId());
        wjxApp.setUserName(teacherLoginBean.getName());

        wjxApp.setLogoarrBeanList(teacherLoginBean.getLogoarr());
        wjxApp.setSchoolID(teacherLoginBean.getSchoolid());
        // The token is set through a static setter, while the other fields go through the
        // instance.
        WjxApp.setToken(teacherLoginBean.getRctoken());
        wjxApp.setSchoolname(teacherLoginBean.getSchoolname());
        wjxApp.setSiteurl(teacherLoginBean.getSiteurl());

        // The class list comes back through a callback and is not waited for, so the main page may
        // start before those arrays reach WjxApp.
        requestClassList(teacherLoginBean.getId());//获取老师的班级列表
        comeToMainPage(ParentsAndTeacherActivity.class);
    }

    //家长登录成功以后的操作
    private void parentsLoginSuccess(ParentsLoginBean parentsLoginBean) {
        final ParentsLoginBean.ParentsBean parentsBean = parentsLoginBean.getParents();
        // A response with no parents object counts as a failed login: a toast, then the login
        // screen.
        if (parentsBean == null) {
            ToastUtil.toastString("登录失败");
            loginFailure();
            return;
        }

        //把返回的数据保存到WjxApp的单例对象中 其他页面可以通过WjxApp的单例对象 获取用户信息数据
        wjxApp.setStudentBeanArrayList(parentsLoginBean.getStudent());
        wjxApp.setLogoarrBeanList(parentsLoginBean.getLogoarr());
        wjxApp.setAurora(parentsLoginBean.getAurora());
        wjxApp.setPhoneNum(parentsBean.getMobile());
        wjxApp.setUserID(parentsBean.getId());
        wjxApp.setUserName(parentsBean.getName());
        wjxApp.setSchoolID(parentsBean.getSchoolid());
        WjxApp.setToken(parentsBean.getRctoken());
        // Only the parent path stores the password in WjxApp.
        wjxApp.setPassWord(passWord);
        wjxApp.setIsTeacher(0);
        comeToMainPage(ParentsAndTeacherActivity.class);
    }

    private void comeToMainPage(Class clz) {
        // A null class is logged and ignored; a null activity (after onDestroy) returns silently.
        if (clz == null) {
            LogUtil.printErrorLog("devlog:Method中参数为空");
            return;
        }
        if (mBaseActivity == null) return;
        mBaseActivity.startActivity(new Intent(mBaseActivity, clz));
        mBaseActivity.finish();
    }


    /**
     * 请求班级列表
     */
    private void requestClassList(String userid) {
        String classListUrl = UrlUtil.getClassAndCourseInfo(userid, 0);
        // Network failure and an HTTP error are only logged; only a parse failure shows a toast to
        // the user.
        OKHttpUtils.getInstance().doGetOnMain(classListUrl, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devlog:" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    WjxApp wjxApp = WjxApp.getWjxApp();
                    JSONObject jsonObject = new JSONObject(s);
                    // getJSONArray throws if a key is missing, so the four arrays are stored in
                    // order up to the missing one; for example, without "teacherlist", the class
                    // and course arrays are already set and the last two keep their earlier
                    // values.
                    wjxApp.setClassListArray(jsonObject.getJSONArray("classlist"));
                    wjxApp.setCourseListArray(jsonObject.getJSONArray("courselist"));
                    wjxApp.setTeacherListArray(jsonObject.getJSONArray("teacherlist"));
                    wjxApp.setTeacherCourseArray(jsonObject.getJSONArray("teachercourse"));
                    //获取是否开通全部课程、班级
                    if (jsonObject.has("openall_class")) {
                        wjxApp.setOpenall_class(jsonObject.getInt("openall_class"));
                    }
                    if (jsonObject.has("openall_course")) {
                        wjxApp.setOpenall_course(jsonObject.getInt("openall_course"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printErrorLog("devlog:" + e.toString());
                    ToastUtil.toastString("获取班级列表失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devlog:" + response.code());
            }
        });
    }
}
