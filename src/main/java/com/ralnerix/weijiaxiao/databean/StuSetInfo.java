/*
 * Gson fills this read-only student profile from the response, and every field is a plain string
 * with a getter.
 */
package com.ralnerix.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

/**
 * 学生资料
 */
public class StuSetInfo extends BaseBean {
    private String name;
    private String idcard;
    private String schoolname;
    private String class_grade;
    /**
     * Maps the JSON key class, which is a Java keyword, onto classX.
     */
    @SerializedName("class")
    private String classX;
    // "0" 男，"1" 女
    private String gender;

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getClass_grade() {
        return class_grade;
    }

    public String getClassX() {
        return classX;
    }

    public String getGender() {
        return gender;
    }
}
