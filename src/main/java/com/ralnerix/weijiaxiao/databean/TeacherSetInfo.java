/*
 * Gson maps the teacher profile, including a list of the class and course pairs the teacher is
 * assigned to.
 */
package com.ralnerix.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 老师资料
 */
public class TeacherSetInfo extends BaseBean {
    private String name;
    // "0" 男，"1" 女
    private String gender;
    private String schoolname;
    /**
     * Null if the key is absent. Each entry is one combination of grade, class and course.
     */
    private List<ClassTeacherCourseBean> class_teacher_course;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public List<ClassTeacherCourseBean> getClass_teacher_course() {
        return class_teacher_course;
    }

    // 任教的班级和科目
    public static class ClassTeacherCourseBean {
        private String class_grade;
        /**
         * Maps the JSON key class, which is a Java keyword, onto classX.
         */
        @SerializedName("class")
        private String classX;
        private String course;

        public String getClass_grade() {
            return class_grade;
        }

        public String getClassX() {
            return classX;
        }

        public String getCourse() {
            return course;
        }
    }
}
