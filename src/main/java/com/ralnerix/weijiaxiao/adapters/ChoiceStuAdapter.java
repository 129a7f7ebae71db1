/*
 * RecyclerView adapter that inflates the given layout for each child and fills in three text
 * fields. The layout must contain TextViews with the ids stuName, className and schoolName, which
 * the holder looks up once when it is created. The adapter sets no click listeners.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import java.util.ArrayList;

/**
 * 选择孩子：每行显示孩子的姓名、班级和学校，点击由列表的触摸监听处理。
 */
public class ChoiceStuAdapter extends RecyclerView.Adapter<ChoiceStuAdapter.StuHolder> {

    private ArrayList<StudentBean> mList;
    private Context mContext;
    private int mLayoutId;

    public ChoiceStuAdapter(ArrayList<StudentBean> list, Context context, int layoutId) {
        this.mList = list;
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    @Override
    public StuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent but not attached, so the RecyclerView can add the row itself and
        // the layout parameters from the XML still apply.
        return new StuHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(StuHolder holder, int position) {
        StudentBean bean = mList.get(position);
        // A null entry skips binding, so the row keeps whatever text the holder already shows.
        if (bean == null) {
            return;
        }
        holder.stuName.setText(bean.getName());
        holder.className.setText(bean.getClassname());
        holder.schoolName.setText(bean.getSchoolname());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class StuHolder extends RecyclerView.ViewHolder {
        TextView stuName;
        TextView className;
        TextView schoolName;

        StuHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding does no findViewById calls.
            stuName = (TextView) itemView.findViewById(R.id.stuName);
            className = (TextView) itemView.findViewById(R.id.className);
            schoolName = (TextView) itemView.findViewById(R.id.schoolName);
        }
    }
}
