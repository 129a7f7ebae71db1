/*
 * Draws a timetable in a RecyclerView. Each String[] in the list becomes one horizontal row of
 * equally weighted, centred text cells, built in code without a layout file. The first array sets
 * the column count for every row, so shorter rows are padded with empty cells and extra entries in
 * longer rows are dropped.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 课程表：每个 String[] 是一行，第 0 格是行名（日期、第几节、中午），其后是星期一起每天的课程。
 * 表头一行和"中午"一行用浅色底，空格子留空。
 */
public class StuSyllabusAdapter extends RecyclerView.Adapter<StuSyllabusAdapter.RowHolder> {

    private Context mContext;
    private List<String[]> mList;

    public StuSyllabusAdapter(Context context, List<String[]> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String[] cells = mList.get(position);
        int columns = mList.get(0).length;
        // Converts 8dp to pixels with rounding. At density 2.0 this is 8*2+0.5=16.5, cast to 16.
        // At 1.5 it is 12.5, cast to 12.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout row = holder.row;
        // A recycled row still holds its old cells, so they are removed first. Otherwise each
        // rebind would add another set of cells.
        row.removeAllViews();
        // The header row and any one-element row get the light tint, and all others get white. The
        // colour is set on every bind because rows are recycled.
        row.setBackgroundColor(cells.length == 1 || position == 0 ? Color.parseColor("#E8F5E9") : Color.WHITE);
        for (int i = 0; i < columns; i++) {
            TextView cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setTextSize(12);
            // A missing or null entry shows as an empty cell. For example, a one-element row under
            // an eight-column header gets seven blank cells.
            cell.setText(i < cells.length && cells[i] != null ? cells[i] : "");
            // Width 0 with weight 1 splits the row equally, so with 8 columns each cell gets an
            // eighth.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        LinearLayout row;

        RowHolder(LinearLayout itemView) {
            super(itemView);
            row = itemView;
        }
    }
}
