/*
 * Binds a teacher's attendance list. Each row shows a student's name, with in and out times or
 * "未入校"/"未离校" when a time is empty. While the static TAttendancePresenterImp.selectMany flag is
 * false, a student with no in-time gets a confirm view that sends a one-element id list through
 * attendanceListener. While the flag is true, such a student gets a check box instead; each tick
 * is tracked in mCheckedIds and reported through addAttendanceID. Students already in show neither
 * control. The flag is read on every bind, so changing it takes effect only after the rows rebind.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.TAttendanceItem;
import com.ralnerix.weijiaxiao.mvp.presenter.TAttendancePresenterImp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 老师考勤列表：每行学生姓名、入校和离校时间。未入校的学生有"签到"按钮；
 * 多选模式（TAttendancePresenterImp.selectMany）下改为勾选框，勾选结果交给 addAttendanceID。
 */
public class TAttendanceAdapter extends RecyclerView.Adapter<TAttendanceAdapter.AttendanceHolder> {

    private List<TAttendanceItem> mList;
    private Context mContext;
    private AttendanceListener mAttendanceListener;
    /**
     * Ids ticked in multi-select mode. The set outlives recycling, so a row scrolled back into
     * view shows its earlier tick.
     */
    private Set<String> mCheckedIds = new HashSet<>();

    public TAttendanceAdapter(List<TAttendanceItem> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * The listener may stay null. Each callback site below checks for null before calling it.
     */
    public void setmAttendanceListener(AttendanceListener attendanceListener) {
        this.mAttendanceListener = attendanceListener;
    }

    @Override
    public AttendanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttendanceHolder(LayoutInflater.from(mContext).inflate(R.layout.tattendance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AttendanceHolder holder, int position) {
        final TAttendanceItem item = mList.get(position);
        holder.name.setText(item.getName());
        // TextUtils.isEmpty treats both null and "" as not yet in.
        holder.inTime.setText(TextUtils.isEmpty(item.getInTime()) ? "未入校" : "入校 " + item.getInTime());
        holder.outTime.setText(TextUtils.isEmpty(item.getOutTime()) ? "未离校" : "离校 " + item.getOutTime());

        boolean notIn = TextUtils.isEmpty(item.getInTime());
        // Any bind done while the flag is false empties the set. A later switch back to
        // multi-select therefore starts with nothing ticked.
        if (!TAttendancePresenterImp.selectMany) {
            mCheckedIds.clear();
        }
        // The old listener is removed before setChecked. Otherwise the programmatic change would
        // fire it, changing the set and reporting the id of the student this holder showed before.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(mCheckedIds.contains(item.getId()));
        // Only students without an in-time can be ticked. A student already in shows no check box
        // even in multi-select mode.
        if (notIn && TAttendancePresenterImp.selectMany) {
            holder.check.setVisibility(View.VISIBLE);
            holder.attend.setVisibility(View.GONE);
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckedIds.add(item.getId());
                    } else {
                        mCheckedIds.remove(item.getId());
                    }
                    if (mAttendanceListener != null) {
                        mAttendanceListener.addAttendanceID(item.getId(), isChecked);
                    }
                }
            });
        } else {
            holder.check.setVisibility(View.GONE);
            // The confirm view shows only for students not yet in. Its click listener below is set
            // for every row, but a gone view cannot be clicked.
            holder.attend.setVisibility(notIn ? View.VISIBLE : View.GONE);
            holder.attend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAttendanceListener != null) {
                        // A single tap confirms one student. The id is wrapped in a list so the
                        // same callback can also take many ids.
                        List<String> ids = new ArrayList<>();
                        ids.add(item.getId());
                        mAttendanceListener.attendanceListener(ids);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class AttendanceHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView inTime;
        TextView outTime;
        TextView attend;
        CheckBox check;

        AttendanceHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.stuName);
            inTime = (TextView) itemView.findViewById(R.id.tv_in);
            outTime = (TextView) itemView.findViewById(R.id.tv_out);
            attend = (TextView) itemView.findViewById(R.id.confirm);
            check = (CheckBox) itemView.findViewById(R.id.select_list_checkbox);
        }
    }

    /**
     * Screen callbacks. attendanceListener receives the ids to mark present now. addAttendanceID
     * receives each multi-select tick (true) or untick (false) one id at a time.
     */
    public interface AttendanceListener {
        void attendanceListener(List<String> selectedIDs);

        void addAttendanceID(String id, boolean add);
    }
}
