/*
 * Result of a parent login: a status code and message, two extra strings, the parent's own record,
 * and lists of students, carousel images and featured banners. The nested ParentsBean holds the
 * parent's id, mobile, name, school id and a token string.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.ArrayList;

/**
 * 家长登录返回
 */
public class ParentsLoginBean extends BaseBean {
    private int state;
    private String state_msg;
    private String aurora;
    private String qinqinghao;
    private ParentsBean parents;
    /**
     * Each of these lists is null if never filled, so callers must check before iterating.
     */
    private ArrayList<StudentBean> student;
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

    public String getQinqinghao() {
        return qinqinghao;
    }

    public ParentsBean getParents() {
        return parents;
    }

    public ArrayList<StudentBean> getStudent() {
        return student;
    }

    public ArrayList<LogoarrBean> getLogoarr() {
        return logoarr;
    }

    public ArrayList<HomeHotBanner> getRemenjingxuan() {
        return remenjingxuan;
    }

    /**
     * Every ParentsBean value is a string, including id and schoolid.
     */
    public static class ParentsBean {
        private String id;
        private String mobile;
        private String name;
        private String schoolid;
        private String rctoken;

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
    }
}
