/*
 * Stand-in for recyclerview-swipe 1.0.x's SwipeMenu (com.yanzhenjie.recyclerview.swipe), which no registry
 * serves: the items of one side's menu of a row, in order.
 */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
