/*
 * Mutable holder for one student row in the teacher's attendance list, filled through setters
 * instead of from JSON.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 老师考勤列表中的一名学生（本地）
 */
public class TAttendanceItem extends BaseBean {
    /**
     * All five fields start null. Nothing here ties time to inTime or outTime, so callers must set
     * each field they display.
     */
    private String id;
    private String name;
    private String time;
    private String inTime;
    private String outTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }
}
