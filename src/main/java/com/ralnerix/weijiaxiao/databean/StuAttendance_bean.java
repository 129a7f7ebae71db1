/*
 * Attendance records for a student, where each DataBean holds an in/out code, a weekday, the
 * record time and an image URL, all as strings.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 学生考勤记录
 */
public class StuAttendance_bean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        // "0" 进校，"1" 出校，"3" 上车，"4" 下车
        private String inout;
        // "1".."7"
        private String weekday;
        private String recordtime;
        private String imgurl;

        /**
         * Codes are strings, so compare them with equals and not with ==; codes other than those
         * listed on the field get no meaning here.
         */
        public String getInout() {
            return inout;
        }

        public String getWeekday() {
            return weekday;
        }

        public String getRecordtime() {
            return recordtime;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
