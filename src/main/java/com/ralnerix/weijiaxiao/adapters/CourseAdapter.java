/*
 * RecyclerView adapter that shows each course's name in a TextView built in code and reports
 * clicks through ItemClick. A click passes both the item and its current position, both read when
 * the click happens. Clicks are ignored while no listener is set. A null list shows as empty.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.databean.IdNameBean;

import java.util.List;

/**
 * 科目列表：每行一个科目名称，点击回调该科目和位置。
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {

    private List<IdNameBean.IdName> mList;
    private Context mContext;
    private ItemClick mItemClick;

    public CourseAdapter(List<IdNameBean.IdName> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setmItemClick(ItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 15dp padding in pixels: at density 2.0, 15*2+0.5 = 30.5, which is cast to 30 px.
        int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(16);
        return new CourseHolder(textView);
    }

    @Override
    public void onBindViewHolder(final CourseHolder holder, int position) {
        holder.textView.setText(mList.get(position).getName());
        // A new listener is attached on every bind so it captures this holder; the position itself
        // is read only at click time.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1) for a holder that has been removed
                // or is not yet laid out, and the check keeps mList.get(-1) from being called.
                if (mItemClick != null && pos != RecyclerView.NO_POSITION) {
                    mItemClick.itemClick(mList.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        TextView textView;

        CourseHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface ItemClick {
        void itemClick(IdNameBean.IdName idName, int position);
    }
}
