/*
 * Gson maps a class's student list for the teacher to choose from. Each StuInfo holds an id and a
 * name and is Parcelable, so chosen students can be passed in a Bundle.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 班级学生列表（老师选择学生）
 */
public class TeacherChoiceStu extends BaseBean {
    private List<StuInfo> data;

    public List<StuInfo> getData() {
        return data;
    }

    public static class StuInfo implements Parcelable {
        private String id;
        private String name;

        /**
         * Reads id and then name, the order writeToParcel writes them.
         */
        protected StuInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        /**
         * Android uses this to rebuild StuInfo objects from a Parcel, including lists of them
         * through createTypedArrayList.
         */
        public static final Creator<StuInfo> CREATOR = new Creator<StuInfo>() {
            @Override
            public StuInfo createFromParcel(Parcel in) {
                return new StuInfo(in);
            }

            @Override
            public StuInfo[] newArray(int size) {
                return new StuInfo[size];
            }
        };
    }
}
