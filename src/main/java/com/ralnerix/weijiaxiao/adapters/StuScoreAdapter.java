/*
 * Fills a ListView of exam results for a parent. Each row shows the exam title, the subject, and
 * the student's, average and highest scores with fixed labels. When a result has score pictures,
 * the picInfo view is shown, and tapping it starts SeeScorePhoto_Ac with the picture list under
 * the "listData" extra. Otherwise picInfo is hidden.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.ScoreData;
import com.ralnerix.weijiaxiao.ui.SeeScorePhoto_Ac;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长看成绩：每行考试名称、科目、分数、平均分和最高分；有试卷图片时显示"查看试卷"，点它打开图片列表。
 */
public class StuScoreAdapter extends BaseAdapter {

    private List<ScoreData.ScoreBean> mList;
    private Context mContext;

    public StuScoreAdapter(List<ScoreData.ScoreBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ScoreData.ScoreBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its inflated views. Every field, including picInfo's
            // visibility, is set again below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stuscore_item, parent, false);
        }
        final ScoreData.ScoreBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(bean.getExam_title());
        ((TextView) convertView.findViewById(R.id.itemSubject)).setText(bean.getSubject_title());
        ((TextView) convertView.findViewById(R.id.itemScore)).setText("成绩：" + bean.getStudent_score());
        ((TextView) convertView.findViewById(R.id.itemAvg)).setText("平均分：" + bean.getAverage_score());
        ((TextView) convertView.findViewById(R.id.itemTop)).setText("最高分：" + bean.getHighest_score());
        TextView seePic = (TextView) convertView.findViewById(R.id.picInfo);
        final ArrayList<ScoreData.ScoreBean.ScorePicListBean> pics = bean.getScore_pic_list();
        // An empty picture list is treated like null, so the link is hidden.
        if (pics != null && pics.size() > 0) {
            seePic.setVisibility(View.VISIBLE);
            seePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SeeScorePhoto_Ac.class);
                    // An ArrayList passed to putExtra goes through the Serializable overload, so
                    // its elements must be serializable for the intent to be sent. The activity
                    // must read the list back under the key "listData".
                    intent.putExtra("listData", pics);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Hiding must happen on every bind, because a recycled row may have shown the link for
            // an earlier result. A gone view cannot be clicked, so its old listener has no effect.
            seePic.setVisibility(View.GONE);
        }
        return convertView;
    }
}
