/*
 * Holds one Date, set at construction and exposed read-only; this class itself does no comparing
 * or ordering.
 */
package com.ralnerix.weijiaxiao.im.even;

import java.util.Date;

/**
 * 聊天记录里的一个文件，按日期排序
 */
public class FileItem {
    private Date date;

    public FileItem(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
