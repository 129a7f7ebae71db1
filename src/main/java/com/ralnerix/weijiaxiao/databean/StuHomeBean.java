/*
 * Gson maps the homework list response onto this class and fills data with DataBean items. Each
 * DataBean, and each OrgaudioBean in its audio list, implements Parcelable, so a homework item can
 * be put in a Bundle or Intent and rebuilt on the other side. The Parcel stores no field names, so
 * writeToParcel and the Parcel constructor must agree field for field on order and type.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表
 */
public class StuHomeBean extends BaseBean {
    /**
     * Filled by Gson from the JSON key data and stays null if the response omits it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * There is no no-arg constructor. Gson still builds instances from JSON without running a
     * constructor, so each field holds the JSON value or null.
     */
    public static class DataBean implements Parcelable {
        private String homeworkid;
        private String senduser;
        private String title;
        private String content;
        /**
         * class is a Java keyword, so the JSON key class is mapped onto classX.
         */
        @SerializedName("class")
        private String classX;
        private String create;
        private String finish;
        // "0" 未读
        private String flag_reply;
        private String thumb;
        private ArrayList<String> orgimg;
        private ArrayList<OrgaudioBean> orgaudio;

        /**
         * Reads nine strings, then the image list, then the audio list, in the same order
         * writeToParcel writes them. A new field must go at the same position in both methods, or
         * every later field is read shifted.
         */
        protected DataBean(Parcel in) {
            homeworkid = in.readString();
            senduser = in.readString();
            title = in.readString();
            content = in.readString();
            classX = in.readString();
            create = in.readString();
            finish = in.readString();
            flag_reply = in.readString();
            thumb = in.readString();
            // Pairs with writeStringList, so a null list written there comes back as null, not as
            // an empty list.
            orgimg = in.createStringArrayList();
            // Each audio element is rebuilt through OrgaudioBean.CREATOR, which matches
            // writeTypedList on the write side.
            orgaudio = in.createTypedArrayList(OrgaudioBean.CREATOR);
        }

        public String getHomeworkid() {
            return homeworkid;
        }

        public String getSenduser() {
            return senduser;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getClassX() {
            return classX;
        }

        public String getCreate() {
            return create;
        }

        public String getFinish() {
            return finish;
        }

        public String getFlag_reply() {
            return flag_reply;
        }

        public String getThumb() {
            return thumb;
        }

        public ArrayList<String> getOrgimg() {
            return orgimg;
        }

        public ArrayList<OrgaudioBean> getOrgaudio() {
            return orgaudio;
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(homeworkid);
            dest.writeString(senduser);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(classX);
            dest.writeString(create);
            dest.writeString(finish);
            dest.writeString(flag_reply);
            dest.writeString(thumb);
            dest.writeStringList(orgimg);
            dest.writeTypedList(orgaudio);
        }

        /**
         * Android looks up this static CREATOR field to rebuild DataBean objects and arrays from a
         * Parcel.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        // 语音：地址和时长（毫秒）
        public static class OrgaudioBean implements Parcelable {
            private String audiourl;
            private String duration;

            /**
             * Lets code build an audio entry directly from a URL and a duration string, without
             * going through Gson or a Parcel.
             */
            public OrgaudioBean(String audiourl, String duration) {
                this.audiourl = audiourl;
                this.duration = duration;
            }

            /**
             * Reads audiourl and then duration, the order writeToParcel uses.
             */
            protected OrgaudioBean(Parcel in) {
                audiourl = in.readString();
                duration = in.readString();
            }

            public String getAudiourl() {
                return audiourl;
            }

            public String getDuration() {
                return duration;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(audiourl);
                dest.writeString(duration);
            }

            public static final Creator<OrgaudioBean> CREATOR = new Creator<OrgaudioBean>() {
                @Override
                public OrgaudioBean createFromParcel(Parcel in) {
                    return new OrgaudioBean(in);
                }

                @Override
                public OrgaudioBean[] newArray(int size) {
                    return new OrgaudioBean[size];
                }
            };
        }
    }
}
