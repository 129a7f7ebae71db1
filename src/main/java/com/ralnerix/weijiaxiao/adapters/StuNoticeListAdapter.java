/*
 * Binds a parent's notice rows: title, content, sender and creation time. A red dot appears for a
 * notice whose flag_reply is "0" and whose id is not yet in the local replied set. Tapping such a
 * row sends a GET receipt request built from the student id and the notice id. On success the id
 * joins mReplied and every row rebinds, which hides the dot and removes that row's click listener.
 * The bean list is never changed, so the replied state lives only in this adapter instance.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.StuNotice_Bean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 家长收到的通知：每行标题、内容、发送人和时间。未回执（flag_reply 为 "0"）的通知显示红点，
 * 点击该行向服务器回执（notice_reply，带上学生 id），成功后红点消失。
 */
public class StuNoticeListAdapter extends RecyclerView.Adapter<StuNoticeListAdapter.NoticeHolder> {

    private List<StuNotice_Bean.StuNotice> mList;
    private Context mContext;
    /**
     * Student id sent with every receipt request. It is fixed at construction.
     */
    private String mStuId;
    /** 本次已回执成功的通知 id。 */
    private Set<String> mReplied = new HashSet<>();

    public StuNoticeListAdapter(List<StuNotice_Bean.StuNotice> list, Context context, String stuId) {
        this.mList = list;
        this.mContext = context;
        this.mStuId = stuId;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        final StuNotice_Bean.StuNotice bean = mList.get(position);
        // A null entry returns early, and the holder's views are not touched.
        if (bean == null) {
            return;
        }
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        holder.poster.setText(bean.getSenduser());
        holder.creatTime.setText(bean.getCreate());
        // Both checks must hold. A flag of "0" whose id was already replied this session goes to
        // the else branch, and so does any flag other than "0".
        if ("0".equals(bean.getFlag_reply()) && !mReplied.contains(bean.getId())) {
            holder.redIv.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(bean);
                }
            });
        } else {
            holder.redIv.setVisibility(View.GONE);
            // Holders are recycled, so the listener must be cleared here. Otherwise a row first
            // bound to an unreplied notice would keep sending receipts for whatever it shows now.
            holder.itemView.setOnClickListener(null);
        }
    }

    private void reply(final StuNotice_Bean.StuNotice bean) {
        // The listener stays until a success arrives, so each tap before then issues its own
        // request.
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.getReplyUrl(mStuId, bean.getId()), false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                mReplied.add(bean.getId());
                // notifyDataSetChanged rebinds every row, so onBindViewHolder now finds the id in
                // mReplied and hides the dot.
                notifyDataSetChanged();
                ToastUtil.toastString("已回执");
            }

            @Override
            public void onError(Call call, Response response) {
                // An HTTP error response and a transport failure (onFailure below) both leave the
                // notice unreplied. The dot and the click stay, so the user can tap again.
                ToastUtil.toastString("回执失败");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString("回执失败");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Finds the five row views once per inflated row, so binding does no lookups.
     */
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
