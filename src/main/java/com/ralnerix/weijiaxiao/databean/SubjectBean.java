/*
 * Gson maps one subject's results for an exam: per-student scores, score images, an average and a
 * highest score.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.ArrayList;

/**
 * 某次考试某科目的成绩
 */
public class SubjectBean extends BaseBean {
    private ArrayList<ScoreListBean> score_list;
    private ArrayList<ScorePicListBean> score_pic_list;
    /**
     * Parsed as a double while highest_score stays a string. Gson reads a JSON number such as 92
     * into either one, giving 92.0 here and "92" in highest_score.
     */
    private double average_score;
    private String highest_score;

    public ArrayList<ScoreListBean> getScore_list() {
        return score_list;
    }

    public ArrayList<ScorePicListBean> getScore_pic_list() {
        return score_pic_list;
    }

    public double getAverage_score() {
        return average_score;
    }

    public String getHighest_score() {
        return highest_score;
    }

    public static class ScoreListBean {
        private String student_name;
        /**
         * The score stays the string the server sent, so comparing scores needs a numeric parse
         * first.
         */
        private String student_score;

        public String getStudent_name() {
            return student_name;
        }

        public String getStudent_score() {
            return student_score;
        }
    }

    public static class ScorePicListBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
