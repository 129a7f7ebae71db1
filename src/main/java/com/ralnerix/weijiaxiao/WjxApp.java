/*
 * Keeps process-wide state for the logged-in user and starts the HTTP, IM and push libraries when
 * the process is created. onCreate puts the instance in a static field, so getApp() and
 * getWjxApp() return the same object, and both return null until the platform has created the
 * Application. The token and the pending pay order are static, while the profile, school, class,
 * course and teacher data are instance fields. Every field has a plain setter or getter with no
 * checks, so each value stays null, 0 or false until a caller sets it. getImei and getVersionName
 * query the system and return "" instead of throwing when the lookup fails.
 */
package com.ralnerix.weijiaxiao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralnerix.weijiaxiao.databean.GroupFriend;
import com.ralnerix.weijiaxiao.databean.HomeHotBanner;
import com.ralnerix.weijiaxiao.databean.LogoarrBean;
import com.ralnerix.weijiaxiao.databean.PayOrderBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.json.JSONArray;

import com.ralnerix.weijiaxiao.push.helper.PushHelper;
import com.ralnerix.weijiaxiao.util.ShareUtilM;
import com.zhouyou.http.EasyHttp;

import cn.jpush.im.android.api.JMessageClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存登录用户的信息，供各页面使用
 */
public class WjxApp extends Application {
    /**
     * Assigned once in onCreate and never cleared; both static getters read it.
     */
    private static WjxApp wjxApp;
    /**
     * Static, so setToken and getToken work without an instance; null until setToken is first
     * called.
     */
    private static String token;
    private static String qingQinHao;
    /**
     * Static like the token; null until setPayOrderBean is called, and it keeps the last value
     * set.
     */
    private static PayOrderBean payOrderBean;

    /** IM登录失败的提示，登录成功后为"" */
    public String loginImErrorMsg = "";

    private int isTeacher;
    private String phoneNum;
    private String userID;
    private String userName;
    private String passWord;
    private String aurora;
    private String schoolID;
    private String schoolname;
    private String siteurl;
    /**
     * The lists and JSONArrays below are stored by reference and returned as stored, so a caller
     * that changes a returned list changes the shared one for every page.
     */
    private List<LogoarrBean> logoarrBeanList;
    private List<HomeHotBanner> remenjingxuan;
    private ArrayList<StudentBean> studentBeanArrayList;
    private JSONArray classListArray;
    private JSONArray courseListArray;
    private JSONArray teacherListArray;
    private JSONArray teacherCourseArray;
    private int openall_class;
    private int openall_course;
    private ArrayList<GroupFriend> groupFriends;
    /**
     * Defaults to false until setbIsShowUpdate is called.
     */
    private boolean bIsShowUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library set-up below, so getApp() already returns this instance
        // while those calls run.
        wjxApp = this;
        // These calls run on every process start and before any activity is created, so later HTTP
        // and IM calls find the libraries ready.
        EasyHttp.init(this);
        JMessageClient.init(this);
        PushHelper.preInit(this);
        // Until the user has agreed to the privacy agreement only preInit runs; the full push
        // set-up is skipped on this start.
        if (ShareUtilM.hasAgreePrivacyAgreement(this)) {
            PushHelper.init(this);
        }
    }

    public static WjxApp getWjxApp() {
        return wjxApp;
    }

    public static WjxApp getApp() {
        return wjxApp;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        WjxApp.token = token;
    }

    public static void setQingQinHao(String qingQinHao) {
        WjxApp.qingQinHao = qingQinHao;
    }

    public static PayOrderBean getPayOrderBean() {
        return payOrderBean;
    }

    public static void setPayOrderBean(PayOrderBean payOrderBean) {
        WjxApp.payOrderBean = payOrderBean;
    }

    /** 手机的设备号，取不到时用ANDROID_ID */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        String imei = null;
        // Any failure in the telephony lookup, such as a null TelephonyManager or a refused
        // permission, is caught and leaves imei null, so the ANDROID_ID fallback is used.
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = null;
        }
        // Also reached when getDeviceId itself returns null, as it does on devices that have no
        // telephony.
        if (imei == null) {
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Returns "" when both sources give null, so callers get a String rather than null.
        return imei == null ? "" : imei;
    }

    public String getVersionName() {
        try {
            // Flag 0 asks for no extra package details because only versionName is read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setAurora(String aurora) {
        this.aurora = aurora;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSiteurl() {
        return siteurl;
    }

    public void setSiteurl(String siteurl) {
        this.siteurl = siteurl;
    }

    public List<LogoarrBean> getLogoarrBeanList() {
        return logoarrBeanList;
    }

    public void setLogoarrBeanList(List<LogoarrBean> logoarrBeanList) {
        this.logoarrBeanList = logoarrBeanList;
    }

    public List<HomeHotBanner> getRemenjingxuan() {
        return remenjingxuan;
    }

    public void setRemenjingxuan(List<HomeHotBanner> remenjingxuan) {
        this.remenjingxuan = remenjingxuan;
    }

    public ArrayList<StudentBean> getStudentBeanArrayList() {
        return studentBeanArrayList;
    }

    public void setStudentBeanArrayList(ArrayList<StudentBean> studentBeanArrayList) {
        this.studentBeanArrayList = studentBeanArrayList;
    }

    public JSONArray getClassListArray() {
        return classListArray;
    }

    public void setClassListArray(JSONArray classListArray) {
        this.classListArray = classListArray;
    }

    public JSONArray getCourseListArray() {
        return courseListArray;
    }

    public void setCourseListArray(JSONArray courseListArray) {
        this.courseListArray = courseListArray;
    }

    public JSONArray getTeacherListArray() {
        return teacherListArray;
    }

    public void setTeacherListArray(JSONArray teacherListArray) {
        this.teacherListArray = teacherListArray;
    }

    public JSONArray getTeacherCourseArray() {
        return teacherCourseArray;
    }

    public void setTeacherCourseArray(JSONArray teacherCourseArray) {
        this.teacherCourseArray = teacherCourseArray;
    }

    public int getOpenall_class() {
        return openall_class;
    }

    public void setOpenall_class(int openall_class) {
        this.openall_class = openall_class;
    }

    public int getOpenall_course() {
        return openall_course;
    }

    public void setOpenall_course(int openall_course) {
        this.openall_course = openall_course;
    }

    public ArrayList<GroupFriend> getGroupFriends() {
        return groupFriends;
    }

    public void setGroupFriends(ArrayList<GroupFriend> groupFriends) {
        this.groupFriends = groupFriends;
    }

    public boolean isbIsShowUpdate() {
        return bIsShowUpdate;
    }

    public void setbIsShowUpdate(boolean bIsShowUpdate) {
        this.bIsShowUpdate = bIsShowUpdate;
    }
}
