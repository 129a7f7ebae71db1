/*
 * Gson maps the teacher's sent-notice list. Each TcNoticeBean is a read-only notice with its class
 * name and image list.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师已发送的通知列表
 */
public class TeacherNotice extends BaseBean {
    private List<TcNoticeBean> data;

    public List<TcNoticeBean> getData() {
        return data;
    }

    public static class TcNoticeBean {
        private String id;
        private String title;
        private String content;
        private String classname;
        private String create;
        /**
         * Null when the JSON omits orgimg, so check it before iterating.
         */
        private ArrayList<String> orgimg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getClassname() {
            return classname;
        }

        public String getCreate() {
            return create;
        }

        public ArrayList<String> getOrgimg() {
            return orgimg;
        }
    }
}
