/*
 * A student's scores as a list of entries, each with exam and subject titles, the student's score,
 * the average and the highest score stored as strings, and a list of score images.
 */
package com.ralnerix.weijiaxiao.databean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生成绩
 */
public class ScoreData extends BaseBean {
    private List<ScoreBean> data;

    public List<ScoreBean> getData() {
        return data;
    }

    public static class ScoreBean {
        private String exam_title;
        private String subject_title;
        /**
         * Scores are strings, so comparing or averaging them needs parsing first, and a blank or
         * non-numeric value would fail that parsing.
         */
        private String student_score;
        private String average_score;
        private String highest_score;
        private ArrayList<ScorePicListBean> score_pic_list;

        public String getExam_title() {
            return exam_title;
        }

        public String getSubject_title() {
            return subject_title;
        }

        public String getStudent_score() {
            return student_score;
        }

        public String getAverage_score() {
            return average_score;
        }

        public String getHighest_score() {
            return highest_score;
        }

        public ArrayList<ScorePicListBean> getScore_pic_list() {
            return score_pic_list;
        }

        // 成绩图片
        public static class ScorePicListBean implements Serializable {
            /**
             * The entry is Serializable and the list is an ArrayList, so the picture list can go
             * into a Bundle as a Serializable.
             */
            private String image;

            public String getImage() {
                return image;
            }
        }
    }
}
