/*
 * Gson maps the class device-order response onto this class. classes holds ClassesBean groups, and
 * each group lists its students with their isbuy flags.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级学生的设备订购情况
 */
public class StudentOrderBean extends BaseBean {
    /**
     * state is an int, so a response without the key reads as 0.
     */
    private int state;
    private String state_msg;
    private List<ClassesBean> classes;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public static class ClassesBean {
        /**
         * Null when a class entry carries no students key.
         */
        private ArrayList<StudentsBean> students;

        public ArrayList<StudentsBean> getStudents() {
            return students;
        }

        public static class StudentsBean {
            private String name;
            // 1 已订购
            private int isbuy;

            public String getName() {
                return name;
            }

            public int getIsbuy() {
                return isbuy;
            }
        }
    }
}
