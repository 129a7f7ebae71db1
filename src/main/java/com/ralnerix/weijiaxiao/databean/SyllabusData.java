/*
 * Gson maps the timetable response. Each SyllabusBean places one course at a lesson number on a
 * weekday.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 课程表
 */
public class SyllabusData extends BaseBean {
    private List<SyllabusBean> data;

    public List<SyllabusBean> getData() {
        return data;
    }

    /**
     * lesson and week are strings, so sorting them as text puts "10" before "2".
     */
    public static class SyllabusBean {
        // 第几节
        private String lesson;
        // 星期几
        private String week;
        private String course;

        public String getLesson() {
            return lesson;
        }

        public String getWeek() {
            return week;
        }

        public String getCourse() {
            return course;
        }
    }
}
