/*
 * Base adapter for lists of single text rows built in code; subclasses set each row's text in
 * bindAnyData from its position. A row view is reused only when it is already a TextView. A null
 * list shows as empty.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 选择对话框里的列表：每行一个文本，文字由子类在 bindAnyData 里填。
 */
public abstract class ContactClassListAdapter<T> extends BaseAdapter {

    private List<T> list;
    private Context context;

    public ContactClassListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any recycled view that is not a TextView is ignored and a new row is built.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            // 12dp converted to pixels and rounded, e.g. 12*2+0.5 = 24.5, which is cast to 24 px
            // at density 2.0.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
            textView = new TextView(context);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(16);
        }
        // Called for new and reused rows alike, so the subclass must set the text every time.
        bindAnyData(textView, position);
        return textView;
    }

    public abstract void bindAnyData(TextView tv, int position);
}
