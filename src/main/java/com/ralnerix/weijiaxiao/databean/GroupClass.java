/*
 * Groups classes under a grade label: a GroupClass holds the grade and an ArrayList of ClassData,
 * each with id, grade and class name. Only ClassData is Parcelable, so a single class can be
 * passed as a Parcelable while the group itself cannot be parcelled.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 按年级分组的班级
 */
public class GroupClass extends BaseBean {
    private String grade;
    private ArrayList<ClassData> classDatas;

    public GroupClass(String grade, ArrayList<ClassData> classDatas) {
        this.grade = grade;
        // The list is stored by reference, so later changes made through the caller's list show
        // through getClassDatas.
        this.classDatas = classDatas;
    }

    public String getGrade() {
        return grade;
    }

    public ArrayList<ClassData> getClassDatas() {
        return classDatas;
    }

    public static class ClassData implements Parcelable {
        private String id;
        private String grade;
        private String className;

        /**
         * All three values are fixed here; ClassData has no setters.
         */
        public ClassData(String id, String grade, String className) {
            this.id = id;
            this.grade = grade;
            this.className = className;
        }

        /**
         * Reads id, grade and className in the same order writeToParcel writes them, so the two
         * methods must change together.
         */
        protected ClassData(Parcel in) {
            id = in.readString();
            grade = in.readString();
            className = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getClassName() {
            return className;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(grade);
            dest.writeString(className);
        }

        /**
         * Android looks up this CREATOR to rebuild ClassData; newArray leaves every slot null.
         */
        public static final Creator<ClassData> CREATOR = new Creator<ClassData>() {
            @Override
            public ClassData createFromParcel(Parcel in) {
                return new ClassData(in);
            }

            @Override
            public ClassData[] newArray(int size) {
                return new ClassData[size];
            }
        };
    }
}
