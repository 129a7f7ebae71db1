/*
 * Binds attendance sections: each item sets its title, then builds one row per student under it. A
 * row shows photo, name, entry and leave times. Student rows are inflated and added by hand into a
 * LinearLayout rather than through a nested adapter.
 */
package com.ralnerix.weijiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.im.even.AppXmKqBean;

/**
 * 考勤记录：每段（上午、下午、晚上）一个标题，下面逐个学生显示照片、姓名、进校和离校记录。
 */
public class XmKqAdapter extends BaseQuickAdapter<AppXmKqBean, BaseViewHolder> {

    public XmKqAdapter() {
        super(R.layout.im_xmkq_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppXmKqBean item) {
        ((TextView) helper.getView(R.id.title)).setText(item.getTitle());
        LinearLayout students = helper.getView(R.id.listview);
        // Recycled holders still carry the rows from their last binding. Clearing first stops
        // student rows from piling up.
        students.removeAllViews();
        // A section with no student list shows only its title.
        if (item.getStudentModelList() == null) {
            return;
        }
        Context context = helper.itemView.getContext();
        for (AppXmKqBean.StudentModel student : item.getStudentModelList()) {
            // Inflating with the parent but not attaching gives the row correct layout params.
            // addView attaches it below.
            View row = LayoutInflater.from(context).inflate(R.layout.im_xmkq_student_item, students, false);
            ((TextView) row.findViewById(R.id.name)).setText(student.getName());
            ((TextView) row.findViewById(R.id.into_time)).setText("进校：" + student.getRecordtime());
            ((TextView) row.findViewById(R.id.out_time)).setText("离校：" + student.getOutTime());
            // Glide shows the placeholder while loading and the error image if the photo fails.
            Glide.with(context).load(student.getImgurl())
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into((ImageView) row.findViewById(R.id.image));
            students.addView(row);
        }
    }
}
