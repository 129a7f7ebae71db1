/*
 * RecyclerView adapter that shows each video's name in a TextView built in code, with the platform
 * play icon on the left. A click reports the clicked view and its current position through
 * OnVideoItemClickListener. Clicks are ignored while no listener is set or while the holder has no
 * adapter position.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.ui.VideoActivity;

import java.util.List;

/**
 * 功能视频列表：每行一个视频名称，点击回调行视图和位置。
 */
public class GongNengVideoAdapter extends RecyclerView.Adapter<GongNengVideoAdapter.VideoHolder> {

    private List<VideoActivity.VideoBean> mList;
    private Context mContext;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public GongNengVideoAdapter(List<VideoActivity.VideoBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setmOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.mOnVideoItemClickListener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 15dp converted to pixels and rounded: 15*3+0.5 = 45.5, which is cast to 45 px at density
        // 3.0.
        int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(16);
        // The icon is drawn at its intrinsic size to the left of the text; 0 means no drawable on
        // the other sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);
        return new VideoHolder(textView);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        holder.textView.setText(mList.get(position).getName());
        // Position is read on each click rather than captured at bind time, so it stays correct
        // after the list changes.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION (-1) means the holder is no longer in the adapter, so the click is
                // dropped.
                if (mOnVideoItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // Passes the clicked row itself, so the listener can use the view, for example
                    // to get a position on screen.
                    mOnVideoItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        TextView textView;

        VideoHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface OnVideoItemClickListener {
        void onItemClick(View view, int position);
    }
}
