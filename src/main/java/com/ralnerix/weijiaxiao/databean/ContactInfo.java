/*
 * Immutable pair of a combined name-and-mobile display string and an int teacher flag, both set
 * only through the constructor.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 通讯录条目："姓名      手机号"，是否为老师
 */
public class ContactInfo extends BaseBean {
    private String nameMobile;
    private int isTeacher;

    public ContactInfo(String nameMobile, int isTeacher) {
        this.nameMobile = nameMobile;
        this.isTeacher = isTeacher;
    }

    public String getNameMobile() {
        return nameMobile;
    }

    public int getIsTeacher() {
        return isTeacher;
    }
}
