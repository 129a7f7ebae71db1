/*
 * Stand-in for recyclerview-swipe 1.0.x's SwipeMenuCreator (com.yanzhenjie.recyclerview.swipe), which no
 * registry serves: fills the left and right menus of each new row.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
