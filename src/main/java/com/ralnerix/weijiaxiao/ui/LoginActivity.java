/*
 * Shows the login screen: it restores the saved phone number, password and parent/teacher role
 * from shared preferences, asks for storage and phone-state permissions, and hands the login
 * itself to a LoginPresenterImp that reads the inputs back through the LoginContract.LoginView
 * getters. The presenter is built in initData but reaches this class only through setPresenter,
 * which stores it in mLoginPresenterImp. Every presenter call here is skipped while that field is
 * null, including after onDestroy clears it. Login is blocked until the agreement box is ticked,
 * and the role picked on the radio group is mirrored into the application object.
 */
package com.ralnerix.weijiaxiao.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.NoToolBarBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.LoginContract;
import com.ralnerix.weijiaxiao.mvp.presenter.LoginPresenterImp;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.push.helper.PushHelper;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ShareUtilM;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

/**登录页面*/
public class LoginActivity extends NoToolBarBaseActivity implements View.OnClickListener,
         RadioGroup.OnCheckedChangeListener, LoginContract.LoginView {

    private TextView versionName, login, forgetPassword;
    private RadioGroup login_switch;
    private EditText mobile, psw;
    /**
     * Role flag: 0 means parent and 1 means teacher. It is loaded from the preference key
     * "isTeacher" and changed by onCheckedChanged.
     */
    private int isTeacher = 0;
    private LoginPresenterImp mLoginPresenterImp;
    private LoadingDialog loadingDialog;
    private String imei = "";
    /**
     * Shared by the requestPermissions call in initView and the matching check in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_CALL_PERMISSION = 0X1;
    String phoneNumber = "";
    String passWord = "";
    /**
     * Starts false on every creation and is never restored, so the agreement box must be ticked
     * again each time this screen is built.
     */
    boolean isCheck = false;
    private WjxApp wjxApp;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private AppCompatImageView imCheck;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The portrait lock is requested before super so it is already set while the base creation
        // runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        wjxApp = (WjxApp) getApplication();
        imei = wjxApp.getImei();
        // The keys "phone", "passWorld" and "isTeacher" hold the last login values. The casts
        // require a String, a String and an Integer; a stored value of another type throws
        // ClassCastException.
        phoneNumber = (String) ShareUtil.getDataFromShare(this, "phone", "");
        passWord = (String) ShareUtil.getDataFromShare(this, "passWorld", "");
        isTeacher = (Integer) ShareUtil.getDataFromShare(this, "isTeacher", 0);
        // The new instance is not kept here. mLoginPresenterImp is only filled when setPresenter
        // is called, and until then submit and bindDataToView do nothing.
        new LoginPresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initView() {
        imCheck= findViewById(R.id.imCheck);
        AppCompatTextView tvLoginCheck = findViewById(R.id.tvLoginCheck);
        AppCompatTextView tvUserXY = findViewById(R.id.tvUserXY);
        AppCompatTextView tvYinSiXY = findViewById(R.id.tvYinSiXY);
        login_switch = (RadioGroup) this.findViewById(R.id.login_switch1);
        mobile = findViewById(R.id.mobile);
        psw = findViewById(R.id.psw);
        login = findViewById(R.id.login);
        versionName = findViewById(R.id.versionName);
        forgetPassword = findViewById(R.id.forgetPassword);
        // Reads the fields set in initData; if it ran before them it would see the defaults, which
        // are empty strings and role 0.
        recoverLoginStatue();
        // If any one of the three permissions is missing, all three are requested together. This
        // fixes their order in grantResults.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from API 23. Below that, permissions are granted at
            // install and nothing is asked.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_CALL_PERMISSION);
            }
        }
        // The icon and its label both toggle the same agreement state.
        imCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });
        tvLoginCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });
        tvUserXY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the agreement page at this route under Globals.DOMAIN inside
                // WebViewActivity.
                bundle.putString("url", Globals.DOMAIN + "index.php?r=app-interface/yong-hu-fu-wu-xie-yi");
                jump("webviewactivity", WebViewActivity.class, bundle);

            }
        });
        tvYinSiXY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Same as the other link, using the second agreement route.
                bundle.putString("url", Globals.DOMAIN + "index.php?r=app-interface/yin-si-bao-hu-xie-yi");
                jump("webviewactivity", WebViewActivity.class, bundle);
            }
        });
    }

    /**
     * Flips isCheck and swaps the icon to match. onClick lets login go ahead only while isCheck is
     * true.
     */
    public void check() {
        if (!isCheck) {
            imCheck.setImageResource(R.mipmap.check_in);
            isCheck = true;
        } else {
            imCheck.setImageResource(R.mipmap.check);
            isCheck = false;
        }
    }

    /**
     * Starts activityClass with the bundle's entries copied in as extras, plus the given name
     * under "activityclass". A null bundle just skips the copy.
     */
    private void jump(String activityName, Class activityClass, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, activityClass);
        intent.putExtra("activityclass", activityName);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Entries 0, 1 and 2 follow the request order in initView: write storage, read storage,
        // phone state. A result with fewer than three entries, such as the empty array of an
        // interrupted request, shows nothing.
        if (requestCode == REQUEST_CODE_CALL_PERMISSION) {
            if (grantResults.length >= 3) {
                // Each denied permission gets one non-cancelable dialog. The short message is used
                // while the system would still show a rationale. The message with a path to the
                // settings screen is used when it would not, which includes the case where the
                // user chose not to be asked again. Denying all three stacks three dialogs.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("缺少“文件存储”权限");
                    builder.setPositiveButton("知道了", null);
                    builder.setCancelable(false);
                    builder.show();
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("缺少“文件存储”权限\n" + "请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置");
                    builder.setPositiveButton("知道了", null);
                    builder.setCancelable(false);
                    builder.show();
                }
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("缺少“文件存储”权限");
                    builder.setPositiveButton("知道了", null);
                    builder.setCancelable(false);
                    builder.show();
                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("缺少“文件存储”权限\n" + "请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置");
                    builder.setPositiveButton("知道了", null);
                    builder.setCancelable(false);
                    builder.show();
                }
                if (grantResults[2] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("缺少“电话”权限");
                    builder.setPositiveButton("知道了", null);
                    builder.setCancelable(false);
                    builder.show();
                } else if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("缺少“电话”权限\n" + "请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置");
                    builder.setPositiveButton("知道了", null);
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
    }

    /**
     * Selects the radio button for the saved role, then fills in a phone number and password if
     * they are non-empty. The first block treats any value other than 0 as teacher, while the
     * second repeats the choice only for 0 and 1. A stored 2, for example, leaves teacher checked.
     */
    private void recoverLoginStatue() {
        if (isTeacher == 0) {
            login_switch.check(R.id.login_parents);
        } else {
            login_switch.check(R.id.login_teacher);
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            mobile.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(passWord)) {
            psw.setText(passWord);
        }
        if (isTeacher == 0) {
            login_switch.check(R.id.login_parents);
        } else if (isTeacher == 1) {
            login_switch.check(R.id.login_teacher);
        }
    }

    @Override
    public void bindDataToView() {
        // An empty version name hides the label; otherwise a version such as "2.1" is shown as
        // "V2.1".
        String version = WjxApp.getWjxApp().getVersionName();
        if (TextUtils.isEmpty(version)) {
            versionName.setVisibility(View.GONE);
        } else {
            versionName.setText("V" + version);
        }
        // The version check runs only after setPresenter has supplied the presenter.
        if (mLoginPresenterImp != null) {
            mLoginPresenterImp.checkVersion();
        }
    }

    @Override
    public void initListener() {
        forgetPassword.setOnClickListener(this);
        login_switch.setOnCheckedChangeListener(this);
        login.setOnClickListener(this);
        // Any change to the phone number clears the password, so a password is not left paired
        // with a different number. setText on the mobile field fires this watcher too.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                psw.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.forgetPassword:
                //忘记密码
                intent = new Intent(this, ForgetPassActivity1.class);
                intent.putExtra("isTeacher", isTeacher);
                startActivity(intent);
                break;
            case R.id.login:
                // Consent is recorded before submit, so push setup starts even if the network
                // check in submit then stops the login.
                if (isCheck) {
                    agreePrivacy();
                    submit();
                } else {
                    ToastUtil.toastString("请先勾选下方用户协议以及用户隐私协议");
                }
                break;
        }
    }

    /** 勾选协议即同意隐私协议，同意后初始化推送 */
    private void agreePrivacy() {
        // Only the first agreement writes the flag and initialises push; later logins skip both.
        if (!ShareUtilM.hasAgreePrivacyAgreement(this)) {
            ShareUtilM.setAgreePrivacyAgreement(this, true);
            PushHelper.init(getApplicationContext());
        }
    }

    private void submit() {

        if (mLoginPresenterImp != null) {
            // Without a network connection the user gets a toast and no login request is made.
            if (!OtherUtils.isConnectNet(this)) {
                ToastUtil.toastString("您的网络请检查您的网络");
                return;
            }
            mLoginPresenterImp.login();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other id leaves both the field and the application value unchanged.
        switch (i) {
            case R.id.login_parents:
                //家长登录
                isTeacher = 0;
                wjxApp.setIsTeacher(0);
                break;
            case R.id.login_teacher:
                //老师登录
                isTeacher = 1;
                wjxApp.setIsTeacher(1);
                break;
        }
    }


    @Override
    public String getPassWord() {
        return psw.getText().toString().trim();
    }


    @Override
    public String getUserMobile() {
        return mobile.getText().toString().trim();
    }

    @Override
    public String getIMEI() {
        // Reads the value from the application singleton on each call rather than using the imei
        // copied in initData.
        return WjxApp.getWjxApp().getImei();
    }

    @Override
    public int getIsTeacher() {
        return isTeacher;
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        // The cast requires the presenter to be a LoginPresenterImp; any other implementation
        // throws ClassCastException.
        mLoginPresenterImp = (LoginPresenterImp) presenter;
    }


    @Override
    protected void onDestroy() {
        // Lets the presenter release its work first, then drops the reference so later calls in
        // this class skip it.
        if (mLoginPresenterImp != null) {
            mLoginPresenterImp.onDestroy();
            mLoginPresenterImp = null;
        }
        super.onDestroy();
    }
}
