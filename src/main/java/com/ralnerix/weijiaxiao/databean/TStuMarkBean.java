/*
 * Gson maps the teacher's exam list. Each ExamDataBean carries the subjects with entered scores
 * and the score images, and all three nested types implement Parcelable so an exam can be passed
 * in a Bundle. SubjectsListBean compares by subject_id only and can be built from a
 * ScorePicListBean. A subject known only from an image can therefore be merged with the listed
 * subjects without creating duplicates.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的考试列表，每场考试含科目和成绩图片
 */
public class TStuMarkBean extends BaseBean {
    private List<ExamDataBean> data;

    public List<ExamDataBean> getData() {
        return data;
    }

    public static class ExamDataBean implements Parcelable {
        private String examid;
        private String title;
        private ArrayList<SubjectsListBean> subjects_list;
        private ArrayList<ScorePicListBean> score_pic_list;

        /**
         * Reads examid, title, the subject list and then the image list, matching writeToParcel.
         * Each list is rebuilt with its element type's CREATOR.
         */
        protected ExamDataBean(Parcel in) {
            examid = in.readString();
            title = in.readString();
            subjects_list = in.createTypedArrayList(SubjectsListBean.CREATOR);
            score_pic_list = in.createTypedArrayList(ScorePicListBean.CREATOR);
        }

        public String getExamid() {
            return examid;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<SubjectsListBean> getSubjects_list() {
            return subjects_list;
        }

        public ArrayList<ScorePicListBean> getScore_pic_list() {
            return score_pic_list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(examid);
            dest.writeString(title);
            // writeTypedList calls each element's writeToParcel. A null list is written as a
            // marker and read back as null.
            dest.writeTypedList(subjects_list);
            dest.writeTypedList(score_pic_list);
        }

        /**
         * Required by Parcelable so Android can rebuild ExamDataBean objects and arrays.
         */
        public static final Creator<ExamDataBean> CREATOR = new Creator<ExamDataBean>() {
            @Override
            public ExamDataBean createFromParcel(Parcel in) {
                return new ExamDataBean(in);
            }

            @Override
            public ExamDataBean[] newArray(int size) {
                return new ExamDataBean[size];
            }
        };

        // 已录入成绩的科目，按科目 id 判断相同
        public static class SubjectsListBean implements Parcelable {
            private String subject_id;
            private String subject_title;

            // 只上传了成绩图片的科目
            public SubjectsListBean(ScorePicListBean picListBean) {
                // Copies the id and title from the image entry, and the image itself is not
                // carried over.
                this.subject_id = picListBean.getSubject_id();
                this.subject_title = picListBean.getSubject_title();
            }

            protected SubjectsListBean(Parcel in) {
                subject_id = in.readString();
                subject_title = in.readString();
            }

            public String getSubject_id() {
                return subject_id;
            }

            public String getSubject_title() {
                return subject_title;
            }

            /**
             * Equality uses subject_id alone. Beans with id "3" and titles "Math" and "Maths" are
             * equal, and two beans with null ids are also equal. This lets a list contains check
             * or a HashSet skip a subject that is already present.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof SubjectsListBean)) return false;
                SubjectsListBean other = (SubjectsListBean) o;
                return subject_id == null ? other.subject_id == null : subject_id.equals(other.subject_id);
            }

            /**
             * Hashes the same field that equals compares, and returns 0 for a null id, so equal
             * beans produce equal hash codes.
             */
            @Override
            public int hashCode() {
                return subject_id == null ? 0 : subject_id.hashCode();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(subject_id);
                dest.writeString(subject_title);
            }

            public static final Creator<SubjectsListBean> CREATOR = new Creator<SubjectsListBean>() {
                @Override
                public SubjectsListBean createFromParcel(Parcel in) {
                    return new SubjectsListBean(in);
                }

                @Override
                public SubjectsListBean[] newArray(int size) {
                    return new SubjectsListBean[size];
                }
            };
        }

        // 成绩图片（所属科目）
        public static class ScorePicListBean implements Parcelable {
            private String subject_id;
            private String subject_title;
            private String image;

            /**
             * The only declared constructor, used by CREATOR, while Gson builds instances from
             * JSON without it. It reads the three strings in writeToParcel order.
             */
            protected ScorePicListBean(Parcel in) {
                subject_id = in.readString();
                subject_title = in.readString();
                image = in.readString();
            }

            public String getSubject_id() {
                return subject_id;
            }

            public String getSubject_title() {
                return subject_title;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(subject_id);
                dest.writeString(subject_title);
                dest.writeString(image);
            }

            /**
             * Used for standalone unparcelling and by ExamDataBean's createTypedArrayList.
             */
            public static final Creator<ScorePicListBean> CREATOR = new Creator<ScorePicListBean>() {
                @Override
                public ScorePicListBean createFromParcel(Parcel in) {
                    return new ScorePicListBean(in);
                }

                @Override
                public ScorePicListBean[] newArray(int size) {
                    return new ScorePicListBean[size];
                }
            };
        }
    }
}
