/*
 * Gson maps the teacher's attendance response, and each TAttendanceInfo is one in or out event for
 * one student.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 老师查看的学生考勤记录
 */
public class TAttendanceBean extends BaseBean {
    private List<TAttendanceInfo> data;

    public List<TAttendanceInfo> getData() {
        return data;
    }

    public static class TAttendanceInfo {
        private String id;
        private String name;
        // "0" 进，"1" 出
        private String inout;
        /**
         * The time stays the server's string and is not parsed here.
         */
        private String time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getInout() {
            return inout;
        }

        public String getTime() {
            return time;
        }
    }
}
