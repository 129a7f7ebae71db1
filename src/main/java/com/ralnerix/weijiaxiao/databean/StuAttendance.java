/*
 * Mutable record of one day's attendance built locally. The constructor fixes the week label, and
 * setters add the type, the in and out times, and their image URLs, which stay null until set.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 学生某天的考勤（本地）
 */
public class StuAttendance extends BaseBean {
    private String week;
    private String mType;
    /**
     * The in and out times are plain strings, and no format is enforced here.
     */
    private String inSchool;
    private String outSchool;
    private String inImageUrl;
    private String outImageUrl;

    /**
     * Only the week is required up front; every other field may be filled later or left null.
     */
    public StuAttendance(String week) {
        this.week = week;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getInSchool() {
        return inSchool;
    }

    public void setInSchool(String inSchool) {
        this.inSchool = inSchool;
    }

    public String getOutSchool() {
        return outSchool;
    }

    public void setOutSchool(String outSchool) {
        this.outSchool = outSchool;
    }

    public String getInImageUrl() {
        return inImageUrl;
    }

    public void setInImageUrl(String inImageUrl) {
        this.inImageUrl = inImageUrl;
    }

    public String getOutImageUrl() {
        return outImageUrl;
    }

    public void setOutImageUrl(String outImageUrl) {
        this.outImageUrl = outImageUrl;
    }
}
