/*
 * Shows a list of audio clips. Each row has a speaker icon and the clip length in whole seconds
 * followed by a double-quote mark.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;

import java.util.ArrayList;

/**
 * 待发送的作业语音：每行一个喇叭图标（volumeImage，播放时由调用方换成动画）和时长（秒）。
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VoiceHolder> {

    private ArrayList<StuHomeBean.DataBean.OrgaudioBean> mList;
    private Context mContext;

    public VideoAdapter(ArrayList<StuHomeBean.DataBean.OrgaudioBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public VoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.voice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VoiceHolder holder, int position) {
        StuHomeBean.DataBean.OrgaudioBean bean = mList.get(position);
        // The still speaker image is set on every bind, so a recycled row whose icon was changed
        // elsewhere goes back to it.
        holder.volumeImage.setImageResource(R.mipmap.volume_on);
        long seconds = 0;
        // The duration is read as milliseconds and cut down by integer division, so "4500" gives
        // 4. A null, empty or non-numeric value is caught and shows 0.
        try {
            seconds = Long.parseLong(bean.getDuration()) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the seconds followed by a double-quote mark, e.g. 4".
        holder.duration.setText(seconds + "\"");
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class VoiceHolder extends RecyclerView.ViewHolder {
        ImageView volumeImage;
        TextView duration;

        VoiceHolder(View itemView) {
            super(itemView);
            volumeImage = (ImageView) itemView.findViewById(R.id.volumeImage);
            duration = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
