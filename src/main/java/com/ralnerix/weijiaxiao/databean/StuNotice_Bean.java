/*
 * Gson maps the parent's notice list response onto this class. Each StuNotice is a read-only
 * record with getters only, and unlike the homework items it does not implement Parcelable.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长收到的通知列表
 */
public class StuNotice_Bean extends BaseBean {
    private List<StuNotice> data;

    public List<StuNotice> getData() {
        return data;
    }

    public static class StuNotice {
        private String id;
        private String title;
        private String content;
        private String senduser;
        private String create;
        // "0" 未读
        private String flag_reply;
        /**
         * Image list from the JSON key orgimg. It is null when the response omits the key, so
         * check it before iterating.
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

        public String getSenduser() {
            return senduser;
        }

        public String getCreate() {
            return create;
        }

        public String getFlag_reply() {
            return flag_reply;
        }

        public ArrayList<String> getOrgimg() {
            return orgimg;
        }
    }
}
