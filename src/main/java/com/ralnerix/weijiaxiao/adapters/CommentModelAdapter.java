/*
 * RecyclerView adapter for a mixed list in which each item's type field selects both its style and
 * whether it reacts to clicks. Rows are plain TextViews built in code. The click callback receives
 * only an adapter position, and the listener must look up the item in its own copy of the list.
 * The listener can be set at any time, because it is read when the click happens.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.ui.CommentModelAct;

import java.util.List;

/**
 * 评语模板：类型 0 的是分类标题（灰底，不可点），类型 1 的是模板内容，点击回调其位置。
 */
public class CommentModelAdapter extends RecyclerView.Adapter<CommentModelAdapter.ModelHolder> {

    private List<CommentModelAct.CModel> mList;
    private Context mContext;
    private ContentClickListener mContentClickListener;

    public CommentModelAdapter(List<CommentModelAct.CModel> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setmContentClickListener(ContentClickListener contentClickListener) {
        this.mContentClickListener = contentClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used directly as the view type. Type 0 gets header styling in
        // onCreateViewHolder, and every other value gets content styling.
        return mList.get(position).getType();
    }

    @Override
    public ModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding of 12dp converted to pixels: at density 3.0, 12*3+0.5 = 36.5, which is cast to
        // 36 px.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(padding, padding, padding, padding);
        // Styling is fixed when the holder is created, which is safe because RecyclerView only
        // reuses a holder for items of the same view type.
        if (viewType == 0) {
            textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            textView.setTextSize(16);
        } else {
            textView.setTextSize(14);
        }
        return new ModelHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ModelHolder holder, int position) {
        CommentModelAct.CModel model = mList.get(position);
        holder.textView.setText(model.getContent());
        // Only type 1 is clickable; any other non-zero type is styled as content but gets no
        // handler.
        if (model.getType() == 1) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContentClickListener != null) {
                        // Reads the position when the click happens rather than using the bound
                        // one, so it stays correct after items are inserted or removed.
                        mContentClickListener.contentListener(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            // Clearing the handler keeps a holder from carrying over a listener from earlier
            // binding.
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ModelHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ModelHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface ContentClickListener {
        void contentListener(int position);
    }
}
