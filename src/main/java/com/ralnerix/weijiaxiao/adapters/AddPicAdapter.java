/*
 * Shows a list of local image paths as fixed-size thumbnails built in code, with no layout XML,
 * and loads each file through Glide. The holder keeps a reference to the inner ImageView, so
 * binding needs no view lookups. The adapter keeps the caller's list as it is, so changes made to
 * that list appear after a notify call.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 待发送的本地图片：每格 50dp 的缩略图，左右各留 padding 像素。值为 "default" 的一项是"+"格。
 */
public class AddPicAdapter extends RecyclerView.Adapter<AddPicAdapter.PicHolder> {

    private ArrayList<String> mPaths;
    private Context mContext;
    private int mPadding;

    public AddPicAdapter(ArrayList<String> paths, Context context, int padding) {
        this.mPaths = paths;
        this.mContext = context;
        this.mPadding = padding;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 50dp to pixels, rounding to the nearest pixel: at density 2.0 this is 50*2+0.5
        // = 100.5, which is cast to 100 px.
        int size = (int) (50 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout frame = new FrameLayout(mContext);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding is on the frame, not the image, so the picture stays 50dp and each item
        // measures size plus twice the padding on each side.
        frame.setPadding(mPadding, mPadding, mPadding, mPadding);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(size, size));
        return new PicHolder(frame, imageView);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        String path = mPaths.get(position);
        if ("default".equals(path)) {
            // Cancels any Glide load still pending on a recycled view; otherwise a late file load
            // could replace the add icon.
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // The placeholder shows while the file loads, and a missing or unreadable file shows
            // the error image.
            Glide.with(mContext).load(new File(path))
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mPaths == null ? 0 : mPaths.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        PicHolder(FrameLayout itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
