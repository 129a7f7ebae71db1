/*
 * Three parallel nested lists group gate attendance records by part of the day, and every field is
 * reached only through getters, so the holder is filled from outside and then only read.
 */
package com.ralnerix.weijiaxiao.im.even;

import java.util.List;

/**
 * 校门考勤：上午、下午、晚上，每名学生一组记录
 */
public class XmKqBean {
    /**
     * Outer index picks the student; the inner list holds that student's rows for the morning.
     */
    private List<List<AppMyBean>> morning;
    private List<List<AppMyBean>> afternoon;
    private List<List<AppMyBean>> night;

    public List<List<AppMyBean>> getMorning() {
        return morning;
    }

    public List<List<AppMyBean>> getAfternoon() {
        return afternoon;
    }

    public List<List<AppMyBean>> getNight() {
        return night;
    }

    /**
     * One gate record; every field, including both times, stays a raw string with no parsing here,
     * and inout is compared as text.
     */
    public static class AppMyBean {
        private String id;
        private String name;
        // "0" 进
        private String inout;
        private String recordtime;
        private String imgurl;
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

        public String getRecordtime() {
            return recordtime;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTime() {
            return time;
        }
    }
}
