/*
 * Serializable bundle that the push handler puts in an Intent extra for the lock-screen page:
 * title and text, the page class to open, the viewer's role and, for parents, the student.
 */
package com.ralnerix.weijiaxiao.push;

import com.ralnerix.weijiaxiao.databean.StudentBean;

import java.io.Serializable;

/**
 * 锁屏时显示的推送消息，点击后打开 aClass 页面
 */
public class LockMessage implements Serializable {
    private String title;
    private String content;
    /**
     * Class objects are serializable, so the target page travels inside the message.
     */
    private Class<?> aClass;
    // 0 家长，1 老师
    private int isTeacher;
    /**
     * Null when the message was built for a teacher.
     */
    private StudentBean studentBean;

    public LockMessage(String title, String content, Class<?> aClass, int isTeacher, StudentBean studentBean) {
        this.title = title;
        this.content = content;
        this.aClass = aClass;
        this.isTeacher = isTeacher;
        this.studentBean = studentBean;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Class<?> getaClass() {
        return aClass;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public StudentBean getStudentBean() {
        return studentBean;
    }
}
