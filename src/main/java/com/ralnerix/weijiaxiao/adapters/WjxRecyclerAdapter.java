/*
 * Generic RecyclerView adapter. Every row inflates the one layout id given at construction into a
 * WjxRecyclerViewHolder. Binding passes the holder, the item at that position and the position to
 * the subclass's bindData2View.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，子类在 bindData2View 里把数据填进行视图。
 */
public abstract class WjxRecyclerAdapter<T> extends RecyclerView.Adapter<WjxRecyclerViewHolder> {

    protected List<T> mData;
    protected Context mContext;
    private int mLayoutId;

    public WjxRecyclerAdapter(List<T> data, Context context, int layoutId) {
        this.mData = data;
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    @Override
    public WjxRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new WjxRecyclerViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(WjxRecyclerViewHolder holder, int position) {
        // mData is read live, so changes to the list appear once the caller notifies the adapter.
        bindData2View(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Implementations should set every view they touch on each call, because holders are recycled
     * across positions.
     */
    public abstract void bindData2View(WjxRecyclerViewHolder holder, T data, int position);
}
