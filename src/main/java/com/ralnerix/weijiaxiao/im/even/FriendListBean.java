/*
 * Read-only holder for a response: state is kept as text, so callers compare it with the string
 * "200" rather than a number, and data lists the classes.
 */
package com.ralnerix.weijiaxiao.im.even;

import java.util.List;

/**
 * 当前用户所在的班级（群组）列表，state 为字符串 "200" 表示成功
 */
public class FriendListBean {
    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One class entry; both its id and its name are plain strings.
     */
    public static class DataBean {
        private String classid;
        private String classname;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }
    }
}
