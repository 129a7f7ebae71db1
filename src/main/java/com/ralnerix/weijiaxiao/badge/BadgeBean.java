/*
 * Holds a state string and a data block of five int counts. The fields have getters only, and a
 * count absent from the data stays at Java's default of 0.
 */
package com.ralnerix.weijiaxiao.badge;

/**
 * 首页各功能的未读数
 */
public class BadgeBean {
    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int homework;
        private int attence;
        private int notice;
        private int comment;
        private int warn;

        public int getHomework() {
            return homework;
        }

        public int getAttence() {
            return attence;
        }

        public int getNotice() {
            return notice;
        }

        public int getComment() {
            return comment;
        }

        public int getWarn() {
            return warn;
        }
    }
}
