/*
 * RecyclerView adapter that shows each message's title and content as white text on a dark, partly
 * transparent row built entirely in code. The holder keeps both TextViews, so binding only sets
 * text. The adapter sets no click handling, and a null list shows as empty.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.push.LockMessage;

import java.util.List;

/**
 * 锁屏消息列表：每行显示一条推送的标题和内容，点击由列表的触摸监听处理。
 */
public class LockMessageAdapter extends RecyclerView.Adapter<LockMessageAdapter.MessageHolder> {

    private List<LockMessage> mList;
    private Context mContext;

    public LockMessageAdapter(List<LockMessage> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 12dp in pixels, rounded: 12*2+0.5 = 24.5, which is cast to 24 px at density 2.0.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setPadding(padding, padding, padding, padding);
        // ARGB black with alpha 0x99 = 153, which is 153/255 = 60% opaque, so whatever lies behind
        // the list stays partly visible.
        layout.setBackgroundColor(0x99000000);
        TextView title = new TextView(mContext);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        // Only the title gets an explicit size; the content keeps the default text size.
        TextView content = new TextView(mContext);
        content.setTextColor(Color.WHITE);
        layout.addView(title);
        layout.addView(content);
        return new MessageHolder(layout, title, content);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        LockMessage message = mList.get(position);
        // A null entry skips binding, so the row keeps the text it already shows.
        if (message == null) {
            return;
        }
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        MessageHolder(LinearLayout itemView, TextView title, TextView content) {
            super(itemView);
            this.title = title;
            this.content = content;
        }
    }
}
