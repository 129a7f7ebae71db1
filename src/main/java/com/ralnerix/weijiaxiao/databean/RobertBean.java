/*
 * Groups the guide's response types: a category list and a per-category question list, both built
 * from the same QContentBean of id, title and detail. The outer class has no fields of its own and
 * only namespaces the nested types.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 操作指南：问题分类、问题列表
 */
public class RobertBean extends BaseBean {

    // 问题分类
    public static class QuestionTypeBean extends BaseBean {
        private int state;
        private List<QContentBean> typelist;

        public int getState() {
            return state;
        }

        public List<QContentBean> getTypelist() {
            return typelist;
        }
    }

    // 某分类下的问题及解答
    public static class QuestionAnswerBean extends BaseBean {
        private int state;
        private List<QContentBean> questionlist;

        public int getState() {
            return state;
        }

        public List<QContentBean> getQuestionlist() {
            return questionlist;
        }
    }

    /**
     * Shared by typelist and questionlist, so a change to its fields affects both responses.
     */
    public static class QContentBean {
        private String id;
        private String title;
        private String detail;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }
}
