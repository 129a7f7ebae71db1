/*
 * Holds a pending alert dialog together with the student id and message that raised it, and
 * defines equality by those two values.
 */
package com.ralnerix.weijiaxiao.databean;

import android.support.v7.app.AlertDialog;

/**
 * 首页待显示的提醒对话框；同一学生的同一条消息只保留一个
 */
public class HintData extends BaseBean {
    private int studentId;
    private String msg;
    private AlertDialog alertDialog;

    public HintData(int studentId, String msg, AlertDialog alertDialog) {
        this.studentId = studentId;
        this.msg = msg;
        this.alertDialog = alertDialog;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    /**
     * The dialog is ignored, so two hints for the same student and text are equal even when they
     * hold different dialogs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HintData)) return false;
        HintData other = (HintData) o;
        return studentId == other.studentId
                && (msg == null ? other.msg == null : msg.equals(other.msg));
    }

    @Override
    public int hashCode() {
        // Example: studentId 3 with msg "a" gives 31*3 + 97 = 190, and a null msg adds 0, matching
        // how equals treats null.
        return 31 * studentId + (msg == null ? 0 : msg.hashCode());
    }
}
