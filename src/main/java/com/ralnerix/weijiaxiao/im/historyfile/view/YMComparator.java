/*
 * Orders FileItem objects ascending by date, delegating the comparison entirely to the date's own
 * compareTo.
 */
package com.ralnerix.weijiaxiao.im.historyfile.view;

import com.ralnerix.weijiaxiao.im.even.FileItem;

import java.util.Comparator;

public class YMComparator implements Comparator<FileItem> {
    public int compare(FileItem item, FileItem otherItem) {
        return item.getDate().compareTo(otherItem.getDate());
    }
}
