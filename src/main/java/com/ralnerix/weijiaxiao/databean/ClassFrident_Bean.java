/*
 * Describes class circles as a list of entries, each with an id and two separate member lists, one
 * for parents and one for teachers. Every value is a string exposed through a getter only.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 班级好友（圈子）
 */
public class ClassFrident_Bean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Parents and teachers sit in separate lists, so code that needs every member must walk
         * both, and either list may be null if it was never filled.
         */
        private List<ParentsBean> parents;
        private List<TeacherBean> teacher;

        public String getId() {
            return id;
        }

        public List<ParentsBean> getParents() {
            return parents;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        /**
         * These fields match FriendsBean's parent constructor in the same order: mobile, name,
         * pname, classid, pid, sid.
         */
        public static class ParentsBean {
            private String mobile;
            private String name;
            private String pname;
            private String classid;
            private String pid;
            private String sid;

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public String getPname() {
                return pname;
            }

            public String getClassid() {
                return classid;
            }

            public String getPid() {
                return pid;
            }

            public String getSid() {
                return sid;
            }
        }

        /**
         * These fields match FriendsBean's teacher constructor in the same order: mobile, name,
         * teacherid, classid.
         */
        public static class TeacherBean {
            private String mobile;
            private String name;
            private String teacherid;
            private String classid;

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public String getTeacherid() {
                return teacherid;
            }

            public String getClassid() {
                return classid;
            }
        }
    }
}
