/*
 * Holds the student record returned at parent login, filled by Gson and Serializable so it can be
 * kept or passed as one object. Most fields are read-only. imei, devicetel and myDeviceType have
 * setters so the app can change them after parsing.
 */
package com.ralnerix.weijiaxiao.databean;

import java.io.Serializable;

/**
 * 学生信息（家长登录时返回）
 */
public class StudentBean extends BaseBean implements Serializable {
    private String id;
    private String name;
    private String imei;
    private String devicetel;
    private String schoolid;
    private String schoolname;
    private String siteurl;
    private String school_grade;
    private String classid;
    private String classname;
    private String appurl_ios;
    private String apppackage;
    // 本地记录的设备类型，不由服务器返回
    private int myDeviceType;

    /**
     * Plain getters return whatever Gson parsed, or null for any key the response lacked.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Overwrites the value Gson parsed, and nothing in this class stores the change anywhere else.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDevicetel() {
        return devicetel;
    }

    public void setDevicetel(String devicetel) {
        this.devicetel = devicetel;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getSiteurl() {
        return siteurl;
    }

    public String getSchool_grade() {
        return school_grade;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getAppurl_ios() {
        return appurl_ios;
    }

    public String getApppackage() {
        return apppackage;
    }

    /**
     * Being an int, this reads 0 until setMyDeviceType assigns a value.
     */
    public int getMyDeviceType() {
        return myDeviceType;
    }

    public void setMyDeviceType(int myDeviceType) {
        this.myDeviceType = myDeviceType;
    }
}
