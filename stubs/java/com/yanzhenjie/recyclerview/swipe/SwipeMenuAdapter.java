/*
 * Stand-in for recyclerview-swipe 1.0.x's SwipeMenuAdapter (com.yanzhenjie.recyclerview.swipe), which no
 * registry serves: the subclass makes each row's content view; when the list is a SwipeMenuRecyclerView with a
 * SwipeMenuCreator, the content is wrapped in a SwipeMenuLayout holding the row's menus, and the view holder is
 * made over that.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuCreator creator = ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator();
            if (creator != null) {
                SwipeMenu leftMenu = new SwipeMenu();
                SwipeMenu rightMenu = new SwipeMenu();
                creator.onCreateMenu(leftMenu, rightMenu, viewType);
                if (!leftMenu.getMenuItems().isEmpty() || !rightMenu.getMenuItems().isEmpty()) {
                    contentView = new SwipeMenuLayout(parent.getContext(), contentView, leftMenu, rightMenu);
                }
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
