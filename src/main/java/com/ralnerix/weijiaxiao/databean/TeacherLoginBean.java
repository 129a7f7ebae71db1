/*
 * Gson maps the teacher login response onto this read-only, Serializable object. state and
 * state_msg are read from the response alongside the teacher's identity, school and banner lists.
 */
package com.ralnerix.weijiaxiao.databean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师登录返回
 */
public class TeacherLoginBean extends BaseBean implements Serializable {
    /**
     * state is an int, so a response without the key reads as 0.
     */
    private int state;
    private String state_msg;
    private String aurora;
    private String id;
    private String mobile;
    private String name;
    private String schoolid;
    private String rctoken;
    private String siteurl;
    private String schoolname;
    /**
     * Java serialization of this object also serializes both lists. LogoarrBean and HomeHotBanner
     * elements must be Serializable, or writing throws NotSerializableException.
     */
    private ArrayList<LogoarrBean> logoarr;
    private ArrayList<HomeHotBanner> remenjingxuan;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public String getAurora() {
        return aurora;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getRctoken() {
        return rctoken;
    }

    public String getSiteurl() {
        return siteurl;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public ArrayList<LogoarrBean> getLogoarr() {
        return logoarr;
    }

    public ArrayList<HomeHotBanner> getRemenjingxuan() {
        return remenjingxuan;
    }
}
