/*
 * Plain mutable holder for one weekday's entry and exit. For each direction it keeps a name, a
 * time and an image URL, plus a separate type string, and every field stays null until its setter
 * runs.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 一周中某天的进出记录（本地）
 */
public class AttendanceTypesBean extends BaseBean {
    /**
     * The week is stored exactly as given; the class does no parsing or checking of any of its
     * strings.
     */
    private String week;
    private String intoName;
    private String intoTime;
    private String intoImgurl;
    private String outName;
    private String outTime;
    private String outImgurl;
    /**
     * Nothing here ties the type to either the into or the out group.
     */
    private String type;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getIntoName() {
        return intoName;
    }

    public void setIntoName(String intoName) {
        this.intoName = intoName;
    }

    public String getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(String intoTime) {
        this.intoTime = intoTime;
    }

    public String getIntoImgurl() {
        return intoImgurl;
    }

    public void setIntoImgurl(String intoImgurl) {
        this.intoImgurl = intoImgurl;
    }

    public String getOutName() {
        return outName;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getOutImgurl() {
        return outImgurl;
    }

    public void setOutImgurl(String outImgurl) {
        this.outImgurl = outImgurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
