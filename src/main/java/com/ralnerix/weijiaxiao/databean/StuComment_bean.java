/*
 * List of teacher comments, each a Parcelable StuComment with a type id, reply flag, sender,
 * creation time, student name, content and school, so a single comment can be handed to another
 * screen intact.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 老师评语列表
 */
public class StuComment_bean extends BaseBean {
    private List<StuComment> data;

    public List<StuComment> getData() {
        return data;
    }

    public static class StuComment implements Parcelable {
        private String typeid;
        // "0" 未读
        private String flag_reply;
        private String senduser;
        // "日期 时间"
        private String create;
        private String student_name;
        private String content;
        private String school;

        /**
         * This is the only constructor. It reads the seven strings in the order writeToParcel
         * writes them, so both must change together, or each later field takes its neighbour's
         * value.
         */
        protected StuComment(Parcel in) {
            typeid = in.readString();
            flag_reply = in.readString();
            senduser = in.readString();
            create = in.readString();
            student_name = in.readString();
            content = in.readString();
            school = in.readString();
        }

        public String getTypeid() {
            return typeid;
        }

        /**
         * The flag is a string, so an unread check compares against "0" with equals, and other
         * values are not defined here.
         */
        public String getFlag_reply() {
            return flag_reply;
        }

        public String getSenduser() {
            return senduser;
        }

        /**
         * Date and time share one string separated by a space, so splitting on the first space
         * yields the two parts.
         */
        public String getCreate() {
            return create;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getContent() {
            return content;
        }

        public String getSchool() {
            return school;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(typeid);
            dest.writeString(flag_reply);
            dest.writeString(senduser);
            dest.writeString(create);
            dest.writeString(student_name);
            dest.writeString(content);
            dest.writeString(school);
        }

        /**
         * createFromParcel delegates to the Parcel constructor, and newArray allocates null slots.
         */
        public static final Creator<StuComment> CREATOR = new Creator<StuComment>() {
            @Override
            public StuComment createFromParcel(Parcel in) {
                return new StuComment(in);
            }

            @Override
            public StuComment[] newArray(int size) {
                return new StuComment[size];
            }
        };
    }
}
