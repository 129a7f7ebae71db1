/*
 * Holder for WjxRecyclerAdapter rows. It looks child views up by id once and caches them. Its
 * setters for text, text colour, Glide-loaded images and click listeners each return the holder,
 * so calls can be chained.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;

/**
 * WjxRecyclerAdapter 的行：按 id 缓存子视图，提供填文字、颜色、图片和点击的方法。
 */
public class WjxRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();
    private Context mContext;

    public WjxRecyclerViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public WjxRecyclerViewHolder setViewText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    /**
     * colorRes must be a colour resource id, not a colour value. It is resolved through the
     * context, so an id that is not a resource fails to resolve.
     */
    public WjxRecyclerViewHolder setViewTextColor(int id, int colorRes) {
        TextView textView = getView(id);
        textView.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public WjxRecyclerViewHolder setImageView(int id, String url) {
        ImageView imageView = getView(id);
        // Glide shows placeholderimage while loading and ic_error if the load fails. A new into on
        // the same ImageView replaces the request made for the row's earlier position.
        Glide.with(mContext).load(url)
                .placeholder(R.mipmap.placeholderimage)
                .error(R.mipmap.ic_error)
                .into(imageView);
        return this;
    }

    public WjxRecyclerViewHolder setImageView(int id, String url, View.OnClickListener listener) {
        // Loads the image first, then attaches the listener to the same view.
        setImageView(id, url);
        getView(id).setOnClickListener(listener);
        return this;
    }

    public WjxRecyclerViewHolder setHolderViewListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public View getItemView() {
        return itemView;
    }
}
