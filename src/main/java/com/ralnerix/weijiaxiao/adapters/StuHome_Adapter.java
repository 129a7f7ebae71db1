/*
 * Shows home items in a swipe-menu RecyclerView, each with poster, title, content, class, creation
 * time, a red dot when flag_reply is "0" and a thumbnail. The caller supplies the row layout id.
 * Taps on the content area or the thumbnail pass this adapter and the row's current position to
 * the onStuHomeItemClickListener set through setmOnItemClickListener.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.widgets.RoundImageView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class StuHome_Adapter extends SwipeMenuAdapter<StuHome_Adapter.ViewHolder> {
    private List<StuHomeBean.DataBean> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The same layout is inflated for both view types.
     */
    private int layoutID;

    public StuHome_Adapter(int layoutID, Context mContext, List<StuHomeBean.DataBean> list) {
        this.layoutID = layoutID;
        this.mContext = mContext;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public View onCreateContentView(ViewGroup viewGroup, int i) {
        // The swipe-menu base adapter asks for the row content here and passes the view built from
        // it to onCompatCreateViewHolder.
        return mLayoutInflater.inflate(layoutID, viewGroup, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View view, int i) {
        return new ViewHolder(view, i);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        StuHomeBean.DataBean b = list.get(i);
        viewHolder.bindDataToView(b, i);
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd ones type 1; position 5 gives 1. RecyclerView keeps a
        // separate recycling pool for each type, even though both use layoutID.
        return position % 2;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemView;
        private TextView mPoster;
        private RoundImageView mShow_image;
        private TextView mTitle;
        private TextView mContent;
        private TextView mStuClass;
        private TextView mCreatTime;
        private LinearLayout homeContent_layout;
        private ImageView red_iv;

        /**
         * The view type is passed in from onCompatCreateViewHolder along with the row view.
         */
        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            this.itemView = itemView;
            mShow_image = (RoundImageView) itemView.findViewById(R.id.show_image);
            mPoster = (TextView) itemView.findViewById(R.id.poster);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mStuClass = (TextView) itemView.findViewById(R.id.stuClass);
            mCreatTime = (TextView) itemView.findViewById(R.id.creatTime);
            red_iv = (ImageView) itemView.findViewById(R.id.red_iv);
            homeContent_layout = (LinearLayout) itemView.findViewById(R.id.homeContent_layout);

            // Both the content area and the thumbnail use this holder as listener, so either tap
            // reports the same row.
            homeContent_layout.setOnClickListener(this);
            mShow_image.setOnClickListener(this);
        }


        public void bindDataToView(StuHomeBean.DataBean b, int position) {
            try {
                mPoster.setText(b.getSenduser());
                mTitle.setText(b.getTitle());
                mContent.setText(b.getContent());
                mStuClass.setText(b.getClassX());
                mCreatTime.setText(b.getCreate());

                if ("0".equals(b.getFlag_reply())) {
                    red_iv.setVisibility(View.VISIBLE);
                } else {
                    red_iv.setVisibility(View.GONE);
                }

                // A null or empty thumbnail URL shows the default image directly; otherwise Glide
                // uses that same image as placeholder and on error.
                if(TextUtils.isEmpty(b.getThumb())){
                    mShow_image.setImageResource(R.mipmap.default_homework);
                }else{
                    Glide.with(mContext)
                            .load(b.getThumb())
                            .placeholder(R.mipmap.default_homework)
                            .error(R.mipmap.default_homework)
                            .into(mShow_image);
                }

            } catch (Exception e) {
                // Any exception is only logged, leaving fields after the failing one as the
                // recycled view last showed them.
                e.printStackTrace();
            }
        }


        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition is read at tap time so it matches the row's current place;
                // RecyclerView returns NO_POSITION (-1) while the row is not bound to a position.
                mOnItemClickListener.onClickListener(StuHome_Adapter.this,getAdapterPosition());
            }
        }
    }


    /**
     * Stays null until setmOnItemClickListener is called, and taps are ignored until then.
     */
    private onStuHomeItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(onStuHomeItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Receives the adapter and the tapped row's adapter position.
     */
    public interface onStuHomeItemClickListener {
        void onClickListener(RecyclerView.Adapter mAdapter, int position);
    }

}
