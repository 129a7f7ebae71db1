/*
 * Mutable contact entry for a pinyin-sorted list, holding a name, the letters used to sort and
 * group it, and a parent-or-teacher flag.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 按拼音排序的通讯录条目
 */
public class SortModel extends BaseBean {
    private String name;
    private String sortLetters;
    // 0 家长，1 老师
    private int isTeacher;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    /**
     * The setter accepts any int, but only 0 and 1 have the meanings noted on the field.
     */
    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }
}
