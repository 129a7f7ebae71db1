/*
 * Main screen shared by parent and teacher accounts, with the role taken from the application
 * object's isTeacher value: 0 gets parent behaviour and 1 gets teacher behaviour. initData loads
 * the role and the student list, using a shared-preferences JSON cache as a fallback, and fills
 * the fields that initView, initNineView and initBanner read, so it must run before them. The tile
 * and bottom-bar click handlers pick a target screen from the role and the number of students; a
 * single student is opened directly, and several students go through a child picker. Badge counts
 * come from a server census call and from per-student SharedPreferences files. Work arriving
 * through EventBus and network callbacks feeds back into the same badge views.
 */
package com.ralnerix.weijiaxiao.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hubcloud.adhubsdk.AdHub;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.badge.BadgeBean;
import com.ralnerix.weijiaxiao.badge.BadgeNumberManager;
import com.ralnerix.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.ralnerix.weijiaxiao.consts.ElectronBean;
import com.ralnerix.weijiaxiao.consts.SafeBean;
import com.ralnerix.weijiaxiao.databean.DeviceTypeBean;
import com.ralnerix.weijiaxiao.databean.HintData;
import com.ralnerix.weijiaxiao.databean.HomeHotBanner;
import com.ralnerix.weijiaxiao.databean.LogoarrBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.im.ConversationActivity;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.MainContract;
import com.ralnerix.weijiaxiao.mvp.presenter.MainPresenterImp;
import com.ralnerix.weijiaxiao.push.EventMessageType;
import com.ralnerix.weijiaxiao.ui.util.ApkDownUtils;
import com.ralnerix.weijiaxiao.ui.util.SystemUtils;
import com.ralnerix.weijiaxiao.util.FileUtils;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.AdhubSliderView;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.ralnerix.weijiaxiao.widgets.WjxDefaultSliderView;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.utils.HttpLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yh.org.shunqinglib.aty.LocationByGDActivity;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.utils.GlobalUtils;

/**
 * Implements MainContract.MainView, so a MainPresenterImp can hand itself over through
 * setPresenter. It also acts as the click listener for slider pages that carry a URL.
 */
public class ParentsAndTeacherActivity extends ImageAndImageBaseActivity implements MainContract.MainView, BaseSliderView.OnSliderClickListener {

    private SliderLayout sliderLayout;
    /**
     * Badge and label views. homework_mark, notice_mark, attence_mark, comment_mark, video_mark
     * and result_tv show counts from setMark or getShowMark, and quanzi_mark shows the chat unread
     * count from setUnReadMsg.
     */
    private TextView homework_mark, notice_mark, attence_mark, comment_mark, video_mark, result_tv, quanzi_mark, homeWorkText;
    private AppCompatImageView imBanner1, imBanner2;
    private WjxApp mWjxApp;
    private LoadingDialog mLoadingDialog;
    private String TAG = ParentsAndTeacherActivity.class.getSimpleName();
    /**
     * Set to this in initData. The permission checks, the permission-result dialogs and
     * downloadAPK all read it, so they depend on initData having run first.
     */
    private Context context;
    /**
     * Filled only by setPresenter and cleared in onDestroy. It may be null at any point, so every
     * caller checks it first.
     */
    private MainContract.MainPresenter presenter;

    JsonEquipmentModel jsonEquipmentModel;

    /**
     * Banner entries copied from the application object in initBanner. When it is null or empty,
     * the local fallback images are used instead.
     */
    private List<LogoarrBean> mLogoarrBeanList;
    /**
     * Children of a parent account. It comes from the "stu" cache or from the application object.
     * For parents it is never null after initData, because a missing list is replaced with an
     * empty one. For teachers it can stay null when nothing is cached.
     */
    private ArrayList<StudentBean> studentBeanArrayList;

    /**
     * Role flag read once in initData. Branches test for 0 (parent) and 1 (teacher). Any other
     * value skips most role-specific actions.
     */
    private int isTeacher;
    /**
     * Size of studentBeanArrayList captured in initData, and only for parents; teachers keep 0.
     * The navigation helpers and showMark use this snapshot rather than the live list size.
     */
    private int studentNum = 0;

    /**
     * Pending hint dialogs built by showSingleDialog and shown by showAlertDialog. The OK button
     * removes an entry by building a new HintData, so the removal only matches if HintData defines
     * equality over those fields.
     */
    private HashSet<HintData> hintDatas = new HashSet<>();

    /**
     * Registers with EventBus before anything else, so onEvent and getMarkMessage can receive
     * events. The matching unregister is in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册接收消息事件
        EventBus.getDefault().register(this);

    }

    /**
     * Sets the app name as the title and hides the left toolbar area. The logged isTeacher is only
     * meaningful if initData has already run.
     */
    @Override
    public void initToolBar() {
        String title = getResources().getString(R.string.app_name);
        setToolBarTitle(title);
        LogUtil.printDataLog(TAG + ":" + isTeacher);
        setLeftLayoutVisibility(View.GONE);
    }

    /**
     * Loads the student list and role, creates the presenter, triggers the one-time permission
     * request and update check, and reports a parent visit for statistics.
     */
    @Override
    public void initData() {
        // Uses the application context, so the ad SDK does not keep a reference to this activity.
        // adHubAppId is a field initializer, so it is already set here.
        AdHub.initialize(this.getApplicationContext(), adHubAppId);
        context = this;
        mWjxApp = (WjxApp) this.getApplication();
        ArrayList<StudentBean> appStudentList = mWjxApp.getStudentBeanArrayList();

        //增加缓存
        Object stu = ShareUtil.getDataFromShare(this, "stu", "");
        if (stu != null) {
            Type type = new TypeToken<List<StudentBean>>() {
            }.getType();
            List list = new Gson().fromJson(stu + "", type);
            studentBeanArrayList = (ArrayList<StudentBean>) list;
            // The cache only fills the application's list when that list is missing or empty. A
            // list already held by the application is never overwritten.
            if (appStudentList == null || appStudentList.isEmpty()) {
                mWjxApp.setStudentBeanArrayList(studentBeanArrayList);
            }
        }

        isTeacher = mWjxApp.getIsTeacher();
        //家长登录
        if (isTeacher == 0) {
            // Parents re-read from the application object, so its list takes priority over the
            // cache copy assigned above.
            studentBeanArrayList = mWjxApp.getStudentBeanArrayList();
            if (null == studentBeanArrayList || studentBeanArrayList.size() <= 0) {
                ToastUtil.toastString("未获取到学生信息");
                // An empty list replaces null, so later size() and get() calls do not fail.
                // studentNum becomes 0, which makes every student action show the "no student"
                // toast.
                studentBeanArrayList = new ArrayList<>();
            }
            studentNum = studentBeanArrayList.size();
        }

        // The new instance is not stored here. The presenter field is only filled when the
        // presenter calls setPresenter.
        new MainPresenterImp(this);
        SystemUtils.init(context);
        HttpLog.e(mWjxApp.isbIsShowUpdate() + "==============aSasaSa");
        // The flag lives on the application object and is set before the check runs. The
        // permission request and update download therefore happen at most once per process, even
        // if this activity is recreated.
        if (!mWjxApp.isbIsShowUpdate()) {
            // This is the only place m_mainHandler is created, and downloadAPK passes it on. It
            // stays null unless this branch runs.
            m_mainHandler = new Handler();
            mWjxApp.setbIsShowUpdate(true);
            // If any one of the three permissions is missing, all three are requested together.
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_CALL_PERMISSION.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //申请存储读写权限和读取手机状态权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_CALL_PERMISSION);
            }

            // The update check starts straight away and does not wait for the permission answer.
            downloadAPK();
        }
        addStatistics();

    }

    /**
     * Fills the two promotional images from the application's list, falling back to the
     * "RE_MEN_JINGXUAN" JSON cache. It writes the cached list back into the application object,
     * which is where bottomOnclick later reads the click URLs. For example, with one entry only
     * imBanner1 is loaded; with three entries the first two are loaded and the third is ignored.
     */
    private void loadHotHomeBanner() {
        try {
            List<HomeHotBanner> remenjingxuan = mWjxApp.getRemenjingxuan();
            if (null == remenjingxuan || remenjingxuan.size() == 0) {
                //增加缓存
                Object hotHomeBanner = ShareUtil.getDataFromShare(this, "RE_MEN_JINGXUAN", "");
                // The "" default is never null, so parsing always runs. Gson yields null for empty
                // text, and the size check below then skips loading.
                if (hotHomeBanner != null) {
                    Type type = new TypeToken<List<HomeHotBanner>>() {
                    }.getType();
                    List list = new Gson().fromJson(hotHomeBanner + "", type);
                    remenjingxuan = (List<HomeHotBanner>) list;
                    mWjxApp.setRemenjingxuan(remenjingxuan);
                }
            }
            if (remenjingxuan != null && remenjingxuan.size() > 0) {
                if (remenjingxuan.size() == 1) {
                    Glide.with(this).load(remenjingxuan.get(0).images).into(imBanner1);
                }
                if (remenjingxuan.size() > 1) {
                    Glide.with(this).load(remenjingxuan.get(0).images).into(imBanner1);
                    Glide.with(this).load(remenjingxuan.get(1).images).into(imBanner2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parent-only, fire-and-forget visit report keyed by school ID. All three callbacks are empty,
     * so the outcome is ignored. When offline, it shows a toast and sends nothing.
     */
    private void addStatistics() {
        if (isTeacher == 0) {
            String schoolID = mWjxApp.getSchoolID();
            if (!OtherUtils.isConnectNet(this)) {
                ToastUtil.toastString("网络连接出现问题，请检查网络");
                return;
            }
            OKHttpUtils.getInstance().doGetOnMain(UrlUtil.addStatistics(schoolID), false, new BaseCallBack<String>() {
                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onSuccess(Call call, String s) {

                }

                @Override
                public void onError(Call call, Response response) {

                }
            });

        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_parents_main;
    }

    @Override
    public void initView() {
        initBanner();
        initNineView();
        View viewLine = findViewById(R.id.viewline);
        View viewLine2 = findViewById(R.id.viewline2);
        imBanner1 = (AppCompatImageView) findViewById(R.id.imBanner1);
        imBanner2 = (AppCompatImageView) findViewById(R.id.imBanner2);
        AppCompatTextView wanxinjiaoyu = (AppCompatTextView) findViewById(R.id.wanxinjiaoyu);


        quanzi_mark = (TextView) findViewById(R.id.quanzi_mark);
        AppCompatTextView tvService = (AppCompatTextView) findViewById(R.id.tvService);
        // showLoading and disLoading both null-check this dialog, so calls made before this line
        // do nothing.
        mLoadingDialog = new LoadingDialog(ParentsAndTeacherActivity.this, false);

        // Only exactly 1 takes the teacher layout; every other value gets the parent dividers.
        if (isTeacher == 1) {
            tvService.setVisibility(View.GONE);
            //老师暂时去掉运营图
            wanxinjiaoyu.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            viewLine2.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.GONE);
        }

        loadHotHomeBanner();
    }

    /**
     * Sets the homework tile label by role and hides four badges for teachers. setMark in
     * request() runs for both roles and sets a badge visible whenever its count is positive.
     */
    private void initNineView() {
        homeWorkText = (TextView) findViewById(R.id.homeWorkText);
        if (isTeacher == 0) {
            homeWorkText.setText("查看作业");
        } else {
            homeWorkText.setText("布置作业");
        }
        notice_mark = (TextView) findViewById(R.id.notice_mark);
        homework_mark = (TextView) findViewById(R.id.homework_mark);
        attence_mark = (TextView) findViewById(R.id.attence_mark);
        comment_mark = (TextView) findViewById(R.id.comment_mark);
        video_mark = (TextView) findViewById(R.id.video_mark);
        result_tv = (TextView) findViewById(R.id.result_tv);
        if (isTeacher == 1) {
            homework_mark.setVisibility(View.GONE);
            attence_mark.setVisibility(View.GONE);
            comment_mark.setVisibility(View.GONE);
            result_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the slider with server banners, or with four bundled images when the server list is
     * null or empty. Parent accounts then get ad pages appended. Auto-cycling starts three seconds
     * later.
     */
    private void initBanner() {
        try {
            sliderLayout = (SliderLayout) this.findViewById(R.id.sliderLayout);
            mLogoarrBeanList = mWjxApp.getLogoarrBeanList();
            if (mLogoarrBeanList == null || mLogoarrBeanList.size() == 0) {
                int[] arrIcon = {R.mipmap.banner1, R.mipmap.banner2, R.mipmap.banner3, R.mipmap.banner4};
                // The bound of 4 matches the length of arrIcon.
                for (int i = 0; i < 4; i++) {
                    DefaultSliderView slider = new DefaultSliderView(this);
                    slider.image(arrIcon[i]);
                    sliderLayout.addSlider(slider);
                }

            } else {
                for (LogoarrBean s : mLogoarrBeanList) {
                    // Entries that are null or have no image are skipped, so the slider may hold
                    // fewer pages than the list has entries.
                    if (s == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(s.getImg())) {
                        continue;
                    }
                    WjxDefaultSliderView slider = new WjxDefaultSliderView(this);
                    slider.image(s.getImg());
                    String url = s.getUrl();
                    // A bundle and click listener are attached only when there is a URL. This is
                    // what lets onSliderClick assume every clicked page carries a bundle.
                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        slider.bundle(bundle);
                        slider.setOnSliderClickListener(this);
                    }
                    sliderLayout.addSlider(slider);
                }

            }
            addSliderBanner();

            sliderLayout.getPagerIndicator().setDefaultIndicatorColor(Color.GREEN, Color.GRAY);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            // 3000 ms between slides. The delayed start below clears isNewLoad, and after that
            // onResume is allowed to restart cycling.
            sliderLayout.setDuration(3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isNewLoad = false;
                    sliderLayout.startAutoCycle();

                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收到消息时刷新未读数
    @Subscribe
    public void onEvent(MessageEvent event) {
        // EventBus delivers this on the posting thread by default. setUnReadMsg posts the view
        // update to the UI thread.
        setUnReadMsg();
    }

    /**
     * Reads the total chat unread count and shows it on quanzi_mark. For example, 0 hides the
     * badge, 42 shows "42", and 150 shows "99+". A negative count leaves the badge as it was.
     */
    private void setUnReadMsg() {
        final int count = JMessageClient.getAllUnReadMsgCount();
        quanzi_mark.post(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    quanzi_mark.setVisibility(View.GONE);
                } else if (count > 0) {
                    quanzi_mark.setVisibility(View.VISIBLE);
                    quanzi_mark.setText(count < 100 ? count + "" : "99+");
                }
            }
        });
    }
    private String adHubAppId = "YOUR_ADHUB_APP_ID";
    /**
     * Stays true until the first delayed startAutoCycle in initBanner. This stops onResume from
     * starting cycling before the slider has been filled.
     */
    private boolean isNewLoad = true;

    private Handler m_mainHandler;
    public static final int REQUEST_CODE_CALL_PERMISSION = 1;
    private static final int REQUEST_CODE_UNKNOWN_APP = 0x00000c9;

    /**
     * Parent-only. Adds one ad page per placement ID, in list order, after the content banners.
     * Each ID reaches the page through description(). No bundle or click listener is set on these
     * pages.
     */
    private void addSliderBanner() {
        if (isTeacher == 0) {
            List<String> adPlaceIds = new ArrayList<>();
            adPlaceIds.add("7286");
            adPlaceIds.add("7279");
            adPlaceIds.add("7281");
            for (String id : adPlaceIds) {
                AdhubSliderView slider = new AdhubSliderView(this);
                slider.description(id);
                sliderLayout.addSlider(slider);

            }

        }
    }


    @Override
    public void bindDataToView() {
        if (presenter != null) {
            //开启融云连接
            presenter.connectRong(this.isTeacher);
        }

    }


    /**
     * Dispatches a grid tile click on the view ID. Parents generally go through the student-based
     * helpers, teachers through seeTeacherAction, seeNormal or class selection.
     */
    public void nineOnClick(View v) {

        switch (v.getId()) {
            case R.id.clickSafe://教育卫士
                Log.e("isTeacher", "isTeacher" + isTeacher);
                // The role is saved under "isTeacher" before either branch runs.
                ShareUtil.putData2Share(this, "isTeacher", isTeacher);
                if (isTeacher == 0) {
                    saveStudent(1);
                } else {
                    seeNormal(StuOrderActivity.class, null);
                }
                break;
            case R.id.clickVideo:
                // The smart-classroom tile first asks the server whether the feature is enabled;
                // only a "200" reply continues to saveStudent(2).
                getElectronclass();
                break;
            case R.id.clickAttendance: //考勤

                if (isTeacher == 0) {
                    // The same screen name goes both into the bundle and into the action argument.
                    // With one child, seeStudentAction opens AttendanceTypeAcstivity with the
                    // student; with several, the picker receives the name.
                    Bundle bundle = new Bundle();
                    bundle.putString("activityclass", "StuAttendanceActivity");
                    seeStudentAction("StuAttendanceActivity", AttendanceTypeAcstivity.class, bundle);
                } else if (isTeacher == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activityclass", "AttendanceStuActivity");
                    seeTeacherAction("AttendanceStuActivity", AttendanceTypeAcstivity.class, bundle);
                }
                break;
            case R.id.clickHomework://作业
                if (isTeacher == 0) {
                    seeStudentAction("StuHomeWork_Act", StuHomeWork_Act.class, null);
                } else if (isTeacher == 1) {
                    seeTeacherAction("MakeHomeWorkActivity", MakeHomeWorkActivity.class, null);
                }
                break;
            case R.id.clickComment://点评
                if (isTeacher == 0) {
                    seeStudentAction("StuComment_Ac", StuComment_Ac.class, null);
                } else if (isTeacher == 1) {
                    seeTeacherAction("CommentStuActivity", CommentStuActivity.class, null);
                }
                break;
            case R.id.clickNotice://通知
                if (isTeacher == 0) {
                    seeStudentAction("StuNoticeActivity", StuNoticeActivity.class, null);
                } else if (isTeacher == 1) {
                    seeNormal(SendNoticeNoticeActivity.class, null);
                }
                break;
            case R.id.clickHappySchool://欢乐校园
                ToastUtil.toastString("功能暂未开发或等待接入中");
                break;
            case R.id.clickMark://特色课
                Log.e("markClick===>", isTeacher + "");
                if (isTeacher == 0) {
                    seeStudentAction("StuMarkActivity", StuMarkActivity.class, null);//查看特色课程
                } else if (isTeacher == 1) {
                    //老师
                    JSONArray intentTeacher = mWjxApp.getTeacherListArray();
                    if (intentTeacher == null || intentTeacher.length() == 0) {
                        ToastUtil.toastString("获取班级列表失败");
                        return;
                    }
                    Log.e("markClick===>", intentTeacher.length() + "====");
                    Intent intent = new Intent();
                    // Several classes route through ClassSelectActivity with the target screen
                    // name. Exactly one class opens SendStuMarkActivity directly with that class's
                    // ID.
                    if (intentTeacher.length() > 1) {
                        intent.setClass(this, ClassSelectActivity.class);
                        intent.putExtra("activityclass", "SendStuMarkActivity");
                    } else {
                        try {
                            //获取班级ID
                            String classID = intentTeacher.getJSONObject(0).getString(Globals.IntentKey.ID);
                            intent.putExtra("classID", classID);
                            intent.setClass(this, SendStuMarkActivity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(intent);
                }
                break;
            case R.id.clickCourse://课表
                if (isTeacher == 0) {
                    seeStudentAction("StuSyllabusActivity", StuSyllabusActivity.class, null);
                } else if (isTeacher == 1) {
                    //老师
                    JSONArray jsonArray = mWjxApp.getClassListArray();
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        ToastUtil.toastString("获取班级列表失败");
                        return;
                    }
                    if (mWjxApp.getClassListArray().length() <= 1) {
                        seeTeacherAction("StuSyllabusActivity", ClassSelectActivity.class, null);
                    } else {
                        seeTeacherAction("StuSyllabusActivity", ClassSelectActivity.class, null);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Asks the server for the device page of one child. Name is URL-encoded, IMEI is appended as
     * is. A "200" code means the message field holds the URL to open in WebViewActivity. A "201"
     * code shows the not-available toast, and any other code is ignored silently. The intent is
     * built before the request and used inside the callback.
     */
    private void getClickUrl(String name, String imei) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/getdevicetypes" + "&imei=" + imei + "&name=" + Uri.encode(name);

        Intent intent = new Intent(this, WebViewActivity.class);
        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        HttpLog.e(s + "==============asdasdas");
                        // An empty response body is dropped without feedback.
                        if (s.isEmpty()) {
                            return;
                        }
                        try {
                            SafeBean model = new Gson().fromJson(s, SafeBean.class);
                            if ("200".equals(model.getCode())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", model.getMessage());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("201".equals(model.getCode())) {
                                ToastUtil.toastString("功能暂未开发或等待接入中");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Feature gate for the smart classroom, sent with the role as the teacher parameter. This
     * response is read through getState, whereas getClickUrl reads getCode from SafeBean.
     */
    private void getElectronclass() {
        String url = Globals.DOMAIN + "index.php?r=WebInterface/Electronclass" + "&teacher=" + isTeacher;

        EasyHttp.get(url)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        HttpLog.e(s + "==============asdasdas");
                        if (s.isEmpty()) {
                            return;
                        }
                        try {
                            ElectronBean model = new Gson().fromJson(s, ElectronBean.class);
                            if ("200".equals(model.getState())) {
                                saveStudent(2);

                            } else if ("201".equals(model.getState())) {
                                ToastUtil.toastString("功能暂未开发或等待接入中");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     * Mode 1 handles the device entry and mode 2 the class-brand entry; other values do nothing.
     * In both modes, no students gives a toast, one student is handled directly, and more than one
     * opens ChoiceChildActivity with a tag naming the flow. For example, studentNum 2 in mode 1
     * starts the picker with "ParentsAndTeacherActivity".
     */
    private void saveStudent(int safe) {
        Intent intent = new Intent();
        if (safe == 1) {
            //教育卫士
            if (studentNum <= 0) {
                ToastUtil.toastString("未获取到学生信息");
                return;
            }
            if (studentNum == 1) {
                StudentBean bean = studentBeanArrayList.get(0);
                String imei = bean.getImei();

                // Without an IMEI, a fixed introduction page is shown. Otherwise the device URL is
                // fetched from the server by getClickUrl.
                if (TextUtils.isEmpty(imei)) {
                    intent.setClass(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Globals.BundleKey.TITLE, "功能介绍");
                    bundle.putString("url", Globals.GONGNENGJIESHAO);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    getClickUrl(bean.getName(), bean.getImei());
                }
            } else {
                intent.setClass(this, ChoiceChildActivity.class);
                intent.putExtra("activityclass", "ParentsAndTeacherActivity");
                startActivity(intent);
            }
        } else if (safe == 2) {
            //智慧课堂
            if (isTeacher == 1) {
                //老师
                mContext.startActivity(new Intent(mContext, ClassBrandActivity.class));
            } else if (isTeacher == 0) {
                //家长
                if (studentBeanArrayList.size() <= 0) {
                    ToastUtil.toastString("未获取到学生信息");
                    return;
                }
                if (studentBeanArrayList.size() == 1) {
                    StudentBean studentBean = studentBeanArrayList.get(0);
                    mContext.startActivity(new Intent(mContext, ClassBrandActivity.class).putExtra("studentBean", studentBean));
                } else {
                    intent.setClass(this, ChoiceChildActivity.class);
                    intent.putExtra("activityclass", "ParentsAndTeacherActivityElectronicClassBrand");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Looks up the device type for an IMEI while the loading dialog is shown, and every callback
     * path dismisses it. On state 200 the type is stored on the in-memory StudentBean and routing
     * continues in handlerOption. The only call shown passes index 1.
     */
    private void getDeviceType(StudentBean studentBean, String imei, int index) {
        if (!OtherUtils.isConnectNet(this)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }
        HttpLog.e("===sdddd=3333=====" + UrlUtil.getDeviceType(imei));
        showLoading();
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getDeviceType(imei), false, new BaseCallBack<DeviceTypeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString("获取您的设备信息失败");
                disLoading();
            }

            @Override
            public void onSuccess(Call call, DeviceTypeBean deviceTypeBean) {
                if (deviceTypeBean != null) {
                    if (deviceTypeBean.getState() == 200) {
                        // 1 jimi   7高德
                        disLoading();
                        int devicetype = deviceTypeBean.getDevicetype();
                        studentBean.setMyDeviceType(devicetype);
                        handlerOption(index, devicetype, studentBean, imei);

                    } else {
                        ToastUtil.toastString(deviceTypeBean.getState_msg());
                        disLoading();
                    }
                } else {
                    ToastUtil.toastString("获取您的设备信息失败");
                    disLoading();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                ToastUtil.toastString("获取您的设备信息失败");
                disLoading();
            }
        });
    }

    /**
     * Index 0 opens the device screen through jumpDevice. Index 1 handles type 7 via
     * getLastLoction, type 1 via BindPhoneActivity, and type 8 by only hiding the loading dialog.
     * Any other type does nothing.
     */
    private void handlerOption(int index, int devicetype, StudentBean studentBean, String imei) {

        if (index == 0) {
            jumpDevice(devicetype, studentBean, imei);
            disLoading();
        } else if (index == 1) {
            if (devicetype == 7) {
                getLastLoction(imei);
            } else if (devicetype == 1) {
                Intent intent1 = new Intent();
                intent1.setClass(this, BindPhoneActivity.class);
                intent1.putExtra("studentBean", studentBean);
                startActivity(intent1);
                disLoading();
            } else if (devicetype == 8) {
                disLoading();
            }
        }
    }

    /**
     * Chooses a device screen by type. Type 1 goes to toJimi. Type 7 sets the static device serial
     * and opens LocationByGDActivity. Types 8, 9 and 10 open web pages built from the IMEI, or for
     * type 10 from the device phone number. Type 10 with no phone number, and any unknown type,
     * only shows a toast.
     */
    private void jumpDevice(int devicetype, StudentBean studentBean, String imei) {
        if (devicetype == 1) {
            toJimi(studentBean, imei);
        } else if (devicetype == 7) {
            GlobalUtils.DEIVER_SN = imei;
            mContext.startActivity(new Intent(mContext, LocationByGDActivity.class));
        } else if (devicetype == 8) {
            mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", "http://watch.campus-link.example?imei=" + imei));
        } else if (devicetype == 9) {
            mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("devicetype", devicetype).putExtra("url", "http://www.fzhepai.com:9108/h5app/gxnnh5_mainindex?usertype=yp&msimei=" + imei));
        } else if (devicetype == 10) {
            String devicetel = studentBean.getDevicetel();
            if (!TextUtils.isEmpty(devicetel)) {
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("devicetype", devicetype).putExtra("url", "http://www.ts10000.net/wap/api/key_main?key=YOUR_API_KEY&tnum=" + devicetel));
            } else {
                ToastUtil.toastString("该设备未绑定手机号");
            }
        } else {
            ToastUtil.toastString("未查询到您孩子的设备信息");
        }
    }

    /**
     * With no app URL on the student, it opens the in-app TrackingActivity, passing the IMEI as
     * the user name plus a fixed password extra. Otherwise it launches the installed app by
     * package name, or opens the app URL with ACTION_VIEW so the system can handle it.
     */
    public void toJimi(StudentBean student, String imei) {
        Intent intent = new Intent();
        String appurl_ios = student.getAppurl_ios();
        if (TextUtils.isEmpty(appurl_ios)) {
            intent.setClass(this, TrackingActivity.class);
            intent.putExtra("userName", imei);
            intent.putExtra("password", "123456");
            startActivity(intent);
        } else {
            String apppackage = student.getApppackage();
            if (FileUtils.isAppInstalled(this, apppackage)) {
                FileUtils.startAppWithPackageName(this, apppackage);
            } else {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(appurl_ios));
                startActivity(intent1);
            }
        }
    }

    /**
     * Starts cls directly, with no student or role checks; the bundle is attached only when it is
     * non-null.
     */
    private void seeNormal(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 首页按键的点击事件
     */
    public void bottomOnclick(View v) {
        // Handles bottom-bar and banner clicks. The parent home page gets no URL from here and
        // goes through seeStudentAction. The teacher home page uses the school's site URL and
        // name.
        switch (v.getId()) {
            case R.id.home_but: {
                Bundle bundle = new Bundle();

                if (isTeacher == 0) {
                    bundle.putString(Globals.BundleKey.TITLE, getString(R.string.home1_page));
                    seeStudentAction("webviewactivity", WebViewActivity.class, bundle);
                } else if (isTeacher == 1) {
                    bundle.putString(Globals.BundleKey.TITLE, mWjxApp.getSchoolname());
                    bundle.putString("url", mWjxApp.getSiteurl());
                    seeTeacherAction("webviewactivity", WebViewActivity.class, bundle);
                }
                break;
            }
            // The URL comes from the list that loadHotHomeBanner put on the application object. A
            // null list or missing index throws inside the try, so the tap does nothing.
            // seeTeacherAction is used for both roles, so no student check applies.
            case R.id.imBanner1:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mWjxApp.getRemenjingxuan().get(0).url);
                    seeTeacherAction("webviewactivity", WebViewActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imBanner2:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mWjxApp.getRemenjingxuan().get(1).url);
                    seeTeacherAction("webviewactivity", WebViewActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Both the centre image and the robot button open RobertActivity, through the case
            // fall-through.
            case R.id.clickTip://中间图
            case R.id.main_robert://老罗
                startActivity(new Intent(this, RobertActivity.class));
                break;
            case R.id.address_book://通讯录
                if (isTeacher == 0) {
                    seeStudentAction("ParentsContactActivity", ParentsContactActivity.class, null);
                } else if (isTeacher == 1) {
                    seeTeacherAction("ParentsContactActivity", ParentsContactActivity.class, null);
                }
                break;
            case R.id.tvSet://设置
                Intent setIntent = new Intent(this, SettingActivity.class);
                // For teachers this list may be null, and the extra is then simply absent from the
                // settings screen's point of view.
                setIntent.putExtra("studentList", studentBeanArrayList);
                startActivity(setIntent);

                break;
            case R.id.tvService://亲情号
                if (isTeacher == 0) {
                    // The family-number entry is parent-only, and for one child it always opens
                    // the stored web link.
                    saveStudentAction2("BindPhoneActivity", BindPhoneActivity.class, null);
                } else if (isTeacher == 1) {
                    ToastUtil.toastString("亲情号设置功能目前只对家长开放");
                }


                break;
            case R.id.talk://聊天
                Intent intent = new Intent(this, ConversationActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * 家长账号学生页面跳转
     */
    private void seeStudentAction(String strIntentAction, Class cls, Bundle bundle) {
        // Needs at least one student. One student opens cls with the bundle and that student.
        // Several open ChoiceChildActivity with the screen name and the full list, and the bundle
        // is also attached in that case. For example, studentNum 3 with "StuNoticeActivity" starts
        // the picker carrying that tag and all three students.
        if (studentNum <= 0) {
            ToastUtil.toastString("未获取到学生信息");
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (studentNum == 1) {
            StudentBean bean = studentBeanArrayList.get(0);
            intent.setClass(this, cls);
            intent.putExtra("studentBean", bean);
        } else {
            intent.setClass(this, ChoiceChildActivity.class);
            intent.putExtra("activityclass", strIntentAction);
            intent.putExtra("studentList", studentBeanArrayList);
        }

        startActivity(intent);
    }

    /**
     * 家长账号学生页面跳转
     */
    private void saveStudentAction(String strIntentAction, Class cls, Bundle bundle) {
        // Same routing as seeStudentAction, except that a single child with an IMEI is sent on by
        // its cached device type. This method is not called from the shown click handlers.
        if (studentNum <= 0) {
            ToastUtil.toastString("未获取到学生信息");
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (studentNum == 1) {
            StudentBean bean = studentBeanArrayList.get(0);
            String imei = bean.getImei();
            int myDeviceType = bean.getMyDeviceType();
            if (TextUtils.isEmpty(imei)) {
                intent.setClass(this, cls);
                intent.putExtra("studentBean", bean);
            } else {
                /*从sp获取设备类型  首页拿到的数据
                1 jimi  2代表四防
                7代表高德
                8代表看看星
                9代表河拍
                10代表小天才*/
                HttpLog.e("===sdddd==" + myDeviceType);

                // Type 0 means no device type is known yet. The server lookup continues
                // asynchronously in handlerOption with index 1, so nothing more happens here.
                if (myDeviceType == 0) {//本地未获取到 去接口查一次
                    getDeviceType(bean, imei, 1);
                    return;
                } else if (myDeviceType == 1) {
                    intent.setClass(this, cls);
                    intent.putExtra("studentBean", bean);
                } else if (myDeviceType == 7) {
                    showLoading();
                    getLastLoction(imei);
                    return;
                } else if (myDeviceType == 8 || myDeviceType == 10 || myDeviceType == 9) {
                    Intent intent1 = new Intent(ParentsAndTeacherActivity.this, WebViewActivity.class);
                    Bundle bundle1 = new Bundle();
                    String qinqinghao = (String) ShareUtil.getDataFromShare(this, "qinqinghao", "");
                    if (TextUtils.isEmpty(qinqinghao)) {
                        ToastUtil.toastString("亲情号链接返回错误");
                        return;
                    }
                    // The stored link is used as a prefix with "&" parameters appended, so it must
                    // already contain a query string for these to parse as parameters. For
                    // example, a stored "…?a=1" becomes "…?a=1&name=…&imei=…&devicetel=…".
                    String url = qinqinghao + "&name=" + Uri.encode(bean.getName()) + "&imei=" + imei + "&devicetel=" + bean.getDevicetel();
                    bundle1.putString("url", url);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    disLoading();
                    return;
                } else {
                    ToastUtil.toastString("未查询到您孩子设备信息!");
                    return;

                }

            }

        } else {
            intent.setClass(this, ChoiceChildActivity.class);
            intent.putExtra("activityclass", strIntentAction);
            intent.putExtra("studentList", studentBeanArrayList);
        }
        startActivity(intent);
    }

    /**
     * 家长账号学生页面跳转
     */
    private void saveStudentAction2(String strIntentAction, Class cls, Bundle bundle) {
        // For one child it always opens the stored family-number link, whatever the device type.
        // The whole body is wrapped so that any failure is only logged.
        try {
            if (studentNum <= 0) {
                ToastUtil.toastString("未获取到学生信息");
                return;
            }
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (studentNum == 1) {
                StudentBean bean = studentBeanArrayList.get(0);
                String imei = bean.getImei();
                Intent intent1 = new Intent(ParentsAndTeacherActivity.this, WebViewActivity.class);
                Bundle bundle1 = new Bundle();
                String qinqinghao = (String) ShareUtil.getDataFromShare(this, "qinqinghao", "");
                if (TextUtils.isEmpty(qinqinghao)) {
                    ToastUtil.toastString("亲情号链接返回错误");
                    return;
                }
                String url = qinqinghao + "&name=" + Uri.encode(bean.getName()) + "&imei=" + imei + "&devicetel=" + bean.getDevicetel();
                bundle1.putString("url", url);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                disLoading();
            } else {
                intent.setClass(this, ChoiceChildActivity.class);
                intent.putExtra("activityclass", strIntentAction);
                intent.putExtra("studentList", studentBeanArrayList);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 定位
     *
     * @param imei 设备号
     */
    private void getLastLoction(String imei) {
        // Stores the IMEI in the library's static field and hides the loading dialog. No screen is
        // opened from here.
        GlobalUtils.DEIVER_SN = imei;
        disLoading();
    }

    /**
     * Delivered on the main thread. Only MARKHINTPUSH triggers a badge refresh; other event types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMarkMessage(EventMessageType type) {
        switch (type) {
            case MARKHINTPUSH:
                request();
                break;
        }
    }


    /**
     * Computes badges from local SharedPreferences. Teachers use one file named by user ID.
     * Parents use one file per student ID and also get that student's pending hint dialogs.
     * Afterwards the per-student notifications are cleared.
     */
    public void showMark() {
        try {
            //老师登录赋值处理
            if (isTeacher == 1) {
                SharedPreferences[] t = new SharedPreferences[]{getSharedPreferences(mWjxApp.getUserID(), Context.MODE_PRIVATE)};
                getShowMark(t, 1, "school_notice_mark", notice_mark);
                getShowMark(t, 1, "classbrand_notif_mark", video_mark);
                return;
            }

            //学生处理
            if (studentBeanArrayList == null || studentBeanArrayList.isEmpty()) {
                return;
            }


            // The array and loop are sized by studentNum, the count taken in initData, not by the
            // current list size.
            SharedPreferences[] sharedPreferences = new SharedPreferences[studentNum];
            for (int i = 0; i < studentNum; i++) {
                String id = studentBeanArrayList.get(i).getId();
                sharedPreferences[i] = getSharedPreferences(id, Context.MODE_PRIVATE);

                //弹框
                showAlertDialog(id);
            }
            //有学生
            getShowMark(sharedPreferences, studentNum, "homework_notif_mark", homework_mark);
            getShowMark(sharedPreferences, studentNum, "notice_notif_mark", notice_mark);
            getShowMark(sharedPreferences, studentNum, "attence_notif_mark", attence_mark);
            getShowMark(sharedPreferences, studentNum, "comment_notif_mark", comment_mark);
            getShowMark(sharedPreferences, studentNum, "jz_classbrand_notice_mark", video_mark);
            getShowMark(sharedPreferences, studentNum, "result_notif_mark", result_tv);
            //清除通知栏，小红点
            clearAttention(studentBeanArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches badge counts for the logged-in user ID, which is sent as parentid for both roles. On
     * state "200" it updates five badges and sets the launcher icon number to their sum plus the
     * chat unread count. For example, 2 homework + 1 notice + 3 chat messages gives 6.
     */
    private void request() {
        HttpLog.e("onError===request=========" + mWjxApp.getUserID());
        GetRequest request = EasyHttp.get(Globals.DOMAIN + "index.php?r=WebInterface/Census")
                .params("parentid", mWjxApp.getUserID());
        request.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                HttpLog.e("onError===jjjjjjj=========" + e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                try {
                    HttpLog.e("onSuccess===jjjjjjj=========" + s);
                    if (s == null) {
                        return;
                    }
                    BadgeBean bean = new Gson().fromJson(s, BadgeBean.class);
                    if ("200".equals(bean.getState())) {

                        int homework = bean.getData().getHomework();
                        int attence = bean.getData().getAttence();
                        int notice = bean.getData().getNotice();
                        int comment = bean.getData().getComment();
                        int warn = bean.getData().getWarn();

                        setMark(homework, homework_mark);
                        setMark(attence, attence_mark);
                        setMark(notice, notice_mark);
                        setMark(comment, comment_mark);
                        setMark(warn, result_tv);

                        int msg = JMessageClient.getAllUnReadMsgCount();


                        //设置图标上的数字
                        BadgeNumberManager.from(ParentsAndTeacherActivity.this)
                                .setBadgeNumber(homework + attence + notice + comment + warn + msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Shows a count on the given view; the parameter names are reused, and the second one shadows
     * a field. For example, 5 shows "+5", 120 shows "+99", and 0 or a negative count hides the
     * view.
     */
    private void setMark(int homework, TextView quanzi_mark) {
        HttpLog.e("=setMark=============" + homework);
        if (homework > 0) {
            quanzi_mark.setVisibility(View.VISIBLE);
            if (homework >= 99) {
                quanzi_mark.setText("+99");
            } else {
                quanzi_mark.setText("+" + homework);
            }
        } else {
            quanzi_mark.setVisibility(View.GONE);
        }
    }

    /**
     * 清除各个学生在通知栏的通知
     */
    private void clearAttention(ArrayList<StudentBean> studentBeanArrayList) {
        // Cancels, for each student, the notification whose tag is the student ID and whose id is
        // 2.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        for (StudentBean bean : studentBeanArrayList) {
            notificationManager.cancel(bean.getId(), 2);
        }
    }


    /**
     * 获取数量
     *
     * @param index 学生数量
     */
    private void getShowMark(SharedPreferences[] sharedPreferences, int index, String strKey, TextView textView) {
        // Sums the int stored under strKey across the first index preference files and shows the
        // total like setMark does. For example, three students with 4, 0 and 97 give 101, which
        // shows "+99". index must not exceed the array length.
        int total = 0;
        for (int i = 0; i < index; i++) {
            total += sharedPreferences[i].getInt(strKey, 0);
        }
        if (total > 0) {
            textView.setVisibility(View.VISIBLE);
            if (total >= 99) {
                textView.setText("+99");
            } else {
                textView.setText("+" + total);
            }

        } else {
            textView.setVisibility(View.GONE);
        }

    }

    private void showAlertDialog(String studentID) {
        // showSingleDialog clears each preference file after reading it. The shared "noTake" + "1"
        // hint is therefore built at most once, even though this runs once per student.
        showSingleDialog("noTake", "1");
        showSingleDialog("noAttendance", studentID);

        // Every stored dialog that is not already visible is shown, including ones built for
        // earlier students. The isShowing check prevents showing the same dialog twice.
        for (HintData s : hintDatas) {
            AlertDialog alertDialog = s.getAlertDialog();
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Reads a pending hint from the preference file named channel + student ID. The stored
     * "studentID" defaults to 1. A dialog is built only when both title and message are non-empty.
     * The file is then cleared with a synchronous commit, so the same hint is not built again.
     */
    private void showSingleDialog(final String CHANNALID, String studentID) {
        int elevateId = 1;
        final SharedPreferences sharedPreferences = getSharedPreferences(CHANNALID + studentID, Context.MODE_PRIVATE);

        final String msg = sharedPreferences.getString("msg", "");
        final String title = sharedPreferences.getString("title", "");
        final int studentID1 = sharedPreferences.getInt("studentID", elevateId);
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(title)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            hintDatas.remove(new HintData(studentID1, msg, (AlertDialog) dialogInterface));
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(CHANNALID, studentID1);
                        }
                    });
            HintData hintData = new HintData(studentID1, msg, alertDialog.create());
            hintDatas.add(hintData);
            sharedPreferences.edit().clear().commit();
        }
    }


    /**
     * 老师账号 课表、通知、请假页面跳转
     */
    private void seeTeacherAction(String strIntentAction, Class cls, Bundle bundle) {
        // Starts cls directly with the screen name as "activityclass" and performs no student
        // check, so parents' banner taps also go through here.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        intent.putExtra("activityclass", strIntentAction);
        startActivity(intent);

    }


    /**
     * Opens settings with the student list, the same way as the settings entry in bottomOnclick.
     */
    @Override
    public void onRightAction(View v) {
        Intent i = new Intent(this, SettingActivity.class);
        i.putExtra("studentList", studentBeanArrayList);
        startActivity(i);
    }

    /**
     * Asks the presenter to open the shop; does nothing if the presenter is null.
     */
    @Override
    public void onLeftAction(View v) {
        if (presenter != null) {
            presenter.inShop();
        }
    }

    @Override
    public void changeRightContent(View v) {

    }

    /**
     * Casts v to ImageView, so the base class must pass an ImageView here.
     */
    @Override
    public void changeLeftContent(View v) {
        ((ImageView) v).setImageResource(R.mipmap.home_nav_btn_mall);
    }

    /**
     * On each resume: notifies the push core, restarts slider cycling once the first delayed start
     * has happened, checks for a lost-child notice, asks the presenter for a version check, and
     * refreshes the chat and server badges.
     */
    @Override
    protected void onResume() {

        JCoreInterface.onResume(this);
        if (!isNewLoad) {
            sliderLayout.startAutoCycle();
        }
        requestLost();
        if (null != presenter) {
            presenter.checkVersion();
        }
        super.onResume();

        setUnReadMsg();
        //角标处理
        request();
    }

    /**
     * Pairs the push core's onPause with the onResume call above.
     */
    @Override
    protected void onPause() {
        JCoreInterface.onPause(this);
        super.onPause();
    }

    private void requestLost() {
        if (!OtherUtils.isConnectNet(this)) {
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return;
        }
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getLostChild(), false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String t) {
                try {
                    //解析Json文件
                    JSONObject jsonObject = new JSONObject(t);
                    int childid = jsonObject.getInt("childid");
                    //获取到要跳转的网址
                    String url = jsonObject.getString("url");
                    //跳转到丢失儿童网址
                    //如果ID相同不在重新加载网页
                    int oldId = (int) ShareUtil.getDataFromShare(mContext, "lostID", -1);
                    if (childid == oldId) {
                        return;
                    }
                    ShareUtil.putData2Share(mContext, "lostID", childid);
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://" + url);
                    intent.putExtra("title", "丢失儿童");
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });
    }


    @Override
    protected void onStop() {
        // Stops cycling while not visible. onResume restarts it only after isNewLoad has been
        // cleared.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * Unregisters from EventBus to match onCreate, then destroys and drops the presenter so later
     * null checks skip it.
     */
    @Override
    protected void onDestroy() {
        //反注册事件
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    //返回键不退出，退到后台
    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so this activity and its
        // state stay alive.
        moveTaskToBack(true);
    }


    /**
     * Shows the dialog only when it exists and is hidden, so repeated calls show it once.
     */
    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Hides the dialog only when it is showing, so the many disLoading calls on already finished
     * paths have no effect.
     */
    @Override
    public void disLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * The only place presenter is assigned; MainPresenterImp calls it when constructed in
     * initData.
     */
    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only content banners with a URL register this listener, so the bundle always holds "url" and
     * is forwarded to WebViewActivity unchanged.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {


        Bundle bundle = slider.getBundle();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Re-checks the real permission state instead of reading grantResults. For each denied
     * permission it shows a short notice when a rationale may still be shown; otherwise it shows a
     * notice pointing to the system settings. The read-storage notice appears only when write
     * access was granted, so at most one storage dialog and one phone dialog appear.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_CALL_PERMISSION && grantResults.length > 0) {
            if (isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setMessage("缺少“文件存储”权限")
                        .setPositiveButton("知道了", null)
                        .setCancelable(false)
                        .show();
            } else if (isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setMessage("缺少“文件存储”权限\n请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置")
                        .setPositiveButton("知道了", null)
                        .setCancelable(false)
                        .show();
            }
            if (isDenied(Manifest.permission.READ_EXTERNAL_STORAGE) && !isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setMessage("缺少“文件存储”权限")
                        .setPositiveButton("知道了", null)
                        .setCancelable(false)
                        .show();
            } else if (isDenied(Manifest.permission.READ_EXTERNAL_STORAGE) && !isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setMessage("缺少“文件存储”权限\n请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置")
                        .setPositiveButton("知道了", null)
                        .setCancelable(false)
                        .show();
            }
            if (isDenied(Manifest.permission.READ_PHONE_STATE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setMessage("缺少“电话”权限")
                        .setPositiveButton("知道了", null)
                        .setCancelable(false)
                        .show();
            } else if (isDenied(Manifest.permission.READ_PHONE_STATE)) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setMessage("缺少“电话”权限\n请到\"工具\"->\"应用\"->\"惠保天下\"->\"权限\"中进行设置")
                        .setPositiveButton("知道了", null)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * True when the permission is currently not granted for context, which initData sets.
     */
    private boolean isDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the update check to ApkDownUtils with the handler created in initData, before this is
     * called from there.
     */
    private void downloadAPK() {
        ApkDownUtils.checkUpdateStart(context, m_mainHandler);
    }
}
