/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. Each callback
 * carries the item's view holder, its adapter position and the matching element from a list the
 * caller supplies. Every touch the RecyclerView passes in goes to a gesture detector, whose
 * listener maps the touch point to the child under it and then to that child's adapter position.
 * The list must follow the adapter's order, because that position is used directly as the list
 * index.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralnerix.weijiaxiao.util.LogUtil;

import java.util.List;

public abstract class RecyclerViewItemListener<T> implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetectorCompat ;
    /**
     * Captured from the first intercepted event, since the constructor receives no RecyclerView.
     * Until then a gesture cannot resolve a child.
     */
    private RecyclerView recyclerView = null ;
    private List<T> list ;
    public RecyclerViewItemListener(Context context,List<T> list) {
        this.list = list ;
        mGestureDetectorCompat = new GestureDetectorCompat(context, new WjxGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView == null) {
            recyclerView = rv ;
        }
        mGestureDetectorCompat.onTouchEvent(e);
        // Returning false never takes over the gesture, so children and scrolling still get the
        // events the detector also sees.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, int position, T t);

    public abstract void onLongItemClick(RecyclerView.ViewHolder viewHolder, int position, T t);

    public class WjxGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {

                // The event coordinates are relative to the RecyclerView, which is what
                // findChildViewUnder expects.
                View modelViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (modelViewUnder != null) {
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(modelViewUnder);
                    RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(modelViewUnder);
                    // NO_POSITION (-1), as during a pending layout, or a list shorter than the
                    // adapter throws here. The catch below logs it and no callback runs.
                    T t = list.get(childAdapterPosition);
                    onItemClick(childViewHolder, childAdapterPosition, t);
                }
            } catch (Exception ex){
                ex.printStackTrace();
                LogUtil.printDataLog(ex.toString());
            }
            // Returning true marks the tap as used by the detector. It does not change the false
            // returned to the RecyclerView.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            try {
                // Same child lookup as the tap, but it reports a long press.
                View modelViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (modelViewUnder != null) {
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(modelViewUnder);
                    RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(modelViewUnder);
                    T t = list.get(childAdapterPosition);
                    onLongItemClick(childViewHolder, childAdapterPosition, t);
                }
            } catch (Exception ex){
                ex.printStackTrace();
                LogUtil.printDataLog(ex.toString());
            }
        }
    }

}
