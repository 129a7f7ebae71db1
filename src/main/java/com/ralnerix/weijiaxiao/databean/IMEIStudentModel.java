/*
 * Mutable pair of a student's name and that student's device phone number, both null until set.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 学生及其设备号码
 */
public class IMEIStudentModel extends BaseBean {
    private String studentName;
    private String deviceTel;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getDeviceTel() {
        return deviceTel;
    }

    public void setDeviceTel(String deviceTel) {
        this.deviceTel = deviceTel;
    }
}
