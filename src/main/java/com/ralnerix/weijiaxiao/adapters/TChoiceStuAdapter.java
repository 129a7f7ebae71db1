/*
 * Lists students for a teacher to pick. Each row is a single check box built in code, with the
 * student's name as its text. Checked states are kept by adapter position in a SparseBooleanArray,
 * so they survive view recycling. Each change is also passed to the optional StuSelectListener
 * with the new state and the position.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralnerix.weijiaxiao.databean.TeacherChoiceStu;

import java.util.List;

/**
 * 老师选择学生：每行一个带学生姓名的勾选框，勾选或取消时回调是否选中和位置。
 */
public class TChoiceStuAdapter extends RecyclerView.Adapter<TChoiceStuAdapter.StuHolder> {

    private Context mContext;
    private List<TeacherChoiceStu.StuInfo> mList;
    private StuSelectListener mStuSelectListener;
    /**
     * States are keyed by position, not by student id, so inserting or reordering items leaves the
     * states with the old positions. A position never set reads as false.
     */
    private SparseBooleanArray mCheckedStates = new SparseBooleanArray();

    public TChoiceStuAdapter(Context context, List<TeacherChoiceStu.StuInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setmStuSelectListener(StuSelectListener stuSelectListener) {
        this.mStuSelectListener = stuSelectListener;
    }

    @Override
    public StuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 12dp to pixels with rounding. At density 3.0 this is 36.5, cast to 36.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBox.setPadding(padding, padding, padding, padding);
        checkBox.setTextSize(16);
        return new StuHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(final StuHolder holder, int position) {
        // The old listener is detached before the restored state is set. Otherwise setChecked
        // would fire it and write this state under the position the holder showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mCheckedStates.get(position));
        holder.checkBox.setText(mList.get(position).getName());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the box changes, not captured at bind, so it stays
                // correct after items move. NO_POSITION, as for a holder being removed, skips both
                // the store and the callback.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mCheckedStates.put(pos, isChecked);
                }
                if (mStuSelectListener != null && pos != RecyclerView.NO_POSITION) {
                    mStuSelectListener.selectListener(isChecked, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class StuHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        StuHolder(CheckBox itemView) {
            super(itemView);
            checkBox = itemView;
        }
    }

    public interface StuSelectListener {
        void selectListener(boolean isSelect, int position);
    }
}
