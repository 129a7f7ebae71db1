/*
 * Extends BaseBean with week, access, picture name, snap time and image url strings, all read-only
 * through getters.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 人脸考勤记录
 */
public class AttendanceBean extends BaseBean {
    private String week;
    // "1" 进，其他为出
    private String access;
    private String picName;
    /**
     * Kept as a string, so the reader must handle any parsing or ordering by time.
     */
    private String snapTime;
    private String img_url;

    public String getWeek() {
        return week;
    }

    public String getAccess() {
        return access;
    }

    public String getPicName() {
        return picName;
    }

    public String getSnapTime() {
        return snapTime;
    }

    public String getImg_url() {
        return img_url;
    }
}
