/*
 * Orders SortModel entries by their sort letter: "@" always first, "#" always last, and all others
 * in String order.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import com.ralnerix.weijiaxiao.databean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
        // For example, "@" vs "A" gives -1, "A" vs "#" gives -1 and "#" vs "B" gives 1. Equal
        // letters, even two "#", give 0.
        int result = 0 ;
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            result = 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            result = -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            result = 1;
        } else {
            result = o1.getSortLetters().compareTo(o2.getSortLetters());
        }
		return result;
	}

}
