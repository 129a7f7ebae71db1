/*
 * Caches a parent view's children by id in a SparseArray kept as the parent's tag, so findViewById
 * runs once per id rather than on every lookup.
 */
package com.ralnerix.weijiaxiao.im;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The parent's tag must be unset or already hold this cache; any other tag object fails
        // this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
