/*
 * Base ListView adapter whose subclasses fill each row in convert. getView obtains a holder for
 * the recycled or new row through ViewHolder.get, using the single layout id given at
 * construction. It passes the holder and the item to convert, then returns the holder's row view.
 * A null data list shows as empty.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 通用适配器：每行用同一个布局，子类在 convert 里填数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView and the layout id are passed to ViewHolder.get, and the row view returned
        // below comes from that holder.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Called on every getView, including for recycled rows, so it must set every view in the row
     * each time.
     */
    public abstract void convert(ViewHolder helper, T item);
}
