/*
 * Lists comments in a RecyclerView, each showing sender, date, student, content and school, with a
 * red dot when flag_reply is "0". onBindViewHolder stores the row index in the holder, and the
 * click listener set once in the holder's constructor reports that index to the
 * OnItemClickListener given through setOnItemClickListener.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.StuComment_bean;
import com.ralnerix.weijiaxiao.util.OnItemClickListener;

import java.util.List;

public class StuCommentAdapter extends RecyclerView.Adapter<StuCommentAdapter.ViewHolder> {

    private List<StuComment_bean.StuComment> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public StuCommentAdapter(List<StuComment_bean.StuComment> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.stucomment_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        StuComment_bean.StuComment sc=list.get(i);
        // A null entry is skipped without binding, so a recycled holder keeps the previous row's
        // text and mPosition.
        if(sc==null){
            return;
        }
        // Must be set on every bind, because the click listener made once in the constructor reads
        // it when the row is tapped.
        viewHolder.mPosition=i;
        viewHolder.bindData2View(sc);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public  class ViewHolder extends  RecyclerView.ViewHolder   {
        private ImageView red_iv;
        private ImageView mStuHeadImage;
        private TextView mComment_sender;
        private TextView mComment_time;
        private TextView mCommentStu;
        private TextView mComment_content;
        private TextView mSchoolName;

        private LinearLayout mItemLayout;
        /**
         * Index of the last row bound into this holder; it is what a tap reports.
         */
        public int mPosition;


        public ViewHolder(View view) {
            super(view);
            red_iv = (ImageView) view.findViewById(R.id.red_iv);
            mItemLayout=(LinearLayout)view.findViewById(R.id.itemLayout);
            mStuHeadImage = (ImageView) view.findViewById(R.id.stuHeadImage);
            mComment_sender = (TextView) view.findViewById(R.id.comment_sender);
            mComment_time = (TextView) view.findViewById(R.id.comment_time);
            mCommentStu= (TextView) view.findViewById(R.id.commentStu);
            mComment_content = (TextView) view.findViewById(R.id.comment_content);
            mSchoolName = (TextView) view.findViewById(R.id.schoolName);

            // Installed once per holder; mListener is read at tap time, so setting the listener
            // later still takes effect.
            mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(mPosition);
                    }
                }
            });
        }


        public void bindData2View(StuComment_bean.StuComment sc) {
            try {
                // "0".equals handles a null flag, which, like any other value, hides the dot.
                if ("0".equals(sc.getFlag_reply())) {
                    red_iv.setVisibility(View.VISIBLE);
                } else {
                    red_iv.setVisibility(View.GONE);
                }
                mComment_sender.setText(sc.getSenduser());

                // Shows only the text before the first space, the date in a "date time" value; a
                // value with no space is shown whole.
                mComment_time.setText(sc.getCreate().split(" ")[0]);
                mCommentStu.setText(sc.getStudent_name());
                mComment_content.setText(sc.getContent());
                mSchoolName.setText(sc.getSchool());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Stays null until setOnItemClickListener is called; taps are ignored until then.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
