/*
 * Groups students under a period title for an attendance list. The outer bean pairs a title with
 * its students, and StudentModel holds each student's id, name, image address and time strings
 * through plain getters and setters.
 */
package com.ralnerix.weijiaxiao.im.even;

import java.util.List;

/**
 * 校门考勤列表中的一个时段（上午/下午/晚上）及其学生
 */
public class AppXmKqBean {
    private String title;
    /**
     * The list given to the constructor is stored as-is and returned by the getter, so changes
     * made through either reference are seen by both.
     */
    private List<StudentModel> studentModelList;

    public AppXmKqBean(String title, List<StudentModel> studentModelList) {
        this.title = title;
        this.studentModelList = studentModelList;
    }

    public String getTitle() {
        return title;
    }

    public List<StudentModel> getStudentModelList() {
        return studentModelList;
    }

    /**
     * A plain mutable record built with the default constructor. Every field is a String,
     * including the times, so no parsing or format checks happen here.
     */
    public static class StudentModel {
        private String id;
        private String name;
        private String imgurl;
        private String time;
        // 进校时间
        private String recordtime;
        // 出校时间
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

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRecordtime() {
            return recordtime;
        }

        public void setRecordtime(String recordtime) {
            this.recordtime = recordtime;
        }

        public String getOutTime() {
            return outTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }
    }
}
