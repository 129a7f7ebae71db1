/*
 * RecyclerView adapter that inflates notice_item for each notice and fills the title, content,
 * class name and creation time. The holder looks up its five views once. Every row hides the
 * red_iv view. A null list shows as empty.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.TeacherNotice;

import java.util.List;

/**
 * 老师已发送的通知：每行标题、内容、班级和发送时间。
 */
public class NoticePostListAdapter extends RecyclerView.Adapter<NoticePostListAdapter.NoticeHolder> {

    private Context mContext;
    private List<TeacherNotice.TcNoticeBean> mList;

    public NoticePostListAdapter(Context context, List<TeacherNotice.TcNoticeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent but not attached, so the RecyclerView adds the row and the XML
        // layout parameters apply.
        return new NoticeHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        TeacherNotice.TcNoticeBean bean = mList.get(position);
        // A null entry skips binding, so a recycled row keeps its previous contents.
        if (bean == null) {
            return;
        }
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        // The view with id poster shows the class name, not a sender.
        holder.poster.setText(bean.getClassname());
        holder.creatTime.setText(bean.getCreate());
        // Hidden on every bind, so it never shows in this list whatever the layout's default is.
        holder.redIv.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView poster;
        TextView creatTime;
        View redIv;

        NoticeHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            poster = (TextView) itemView.findViewById(R.id.poster);
            creatTime = (TextView) itemView.findViewById(R.id.creatTime);
            redIv = itemView.findViewById(R.id.red_iv);
        }
    }
}
