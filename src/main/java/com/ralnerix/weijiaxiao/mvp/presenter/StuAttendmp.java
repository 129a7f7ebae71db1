/*
 * List adapter that turns raw AttendanceBean records into one row per weekday label from the
 * attendanceWeek array. Each row holds an entry side and an exit side. The constructor groups the
 * records once by matching their week text to each label, so later changes to mDatas are not
 * reflected. getView binds a row through a cached ViewHolder and loads each side's photo with
 * Glide from Globals.DOMAIN plus the stored path. A photo tap opens SeePhotoMachine with that
 * single URL.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.AttendanceBean;
import com.ralnerix.weijiaxiao.databean.AttendanceTypesBean;
import com.ralnerix.weijiaxiao.ui.SeePhotoMachine;
import com.ralnerix.weijiaxiao.util.Globals;

import java.util.ArrayList;
import java.util.List;

public class StuAttendmp extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<AttendanceBean> mDatas;
    /**
     * Derived display rows, one per weekday label, in label order; getCount and getView read only
     * this list.
     */
    private List<AttendanceTypesBean> databean=new ArrayList<>();
    private String[] stringArray;


    public StuAttendmp(Context context, List<AttendanceBean> mDatas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        stringArray=context.getResources().getStringArray(R.array.attendanceWeek);
        // Every label yields a row even if no record matches it, so a day with no records shows
        // blank text and hidden photo areas.
        for (int i=0;i<stringArray.length;i++){
            AttendanceTypesBean attendanceTypesBean=new AttendanceTypesBean();
            attendanceTypesBean.setWeek(stringArray[i]);
            // Scans every record for every label. For example, records for one label with access
            // "1" and then "2" fill both the entry and exit fields and leave type "2". A second
            // record with the same access overwrites the first.
            for (int j=0;j<mDatas.size();j++){
                // getWeek and getAccess are called with equals, so each record must have non-null
                // week and access values.
                if(mDatas.get(j).getWeek().equals(stringArray[i])){
                    if(mDatas.get(j).getAccess().equals("1")){
                        attendanceTypesBean.setIntoName(mDatas.get(j).getPicName());
                        attendanceTypesBean.setIntoTime(mDatas.get(j).getSnapTime());
                        attendanceTypesBean.setIntoImgurl(mDatas.get(j).getImg_url());
                        attendanceTypesBean.setType("1");
                    }else {
                        attendanceTypesBean.setOutName(mDatas.get(j).getPicName());
                        attendanceTypesBean.setOutTime(mDatas.get(j).getSnapTime());
                        attendanceTypesBean.setOutImgurl(mDatas.get(j).getImg_url());
                        attendanceTypesBean.setType("2");
                    }
                }
            }
            databean.add(attendanceTypesBean);
        }
    }

    @Override
    public int getCount() {
        // The row count is the number of labels, not the number of records.
        return databean.size();
    }

    @Override
    public Object getItem(int position) {
        return databean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflates and looks up the views only when there is no recycled view; otherwise the
        // holder is read back from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_listview_item, viewGroup, false);
            holder=new ViewHolder();
            holder.week_day=(TextView) convertView.findViewById(R.id.week_day);
            holder.into_name = (TextView) convertView.findViewById(R.id.into_name);
            holder.into_time=(TextView) convertView.findViewById(R.id.into_time);
            holder.out_name=(TextView) convertView.findViewById(R.id.out_name);
            holder.out_time=(TextView)convertView.findViewById(R.id.out_time);
            holder.inPicLayout=(RelativeLayout) convertView.findViewById(R.id.inPicLayout);
            holder.outPicLayout=(RelativeLayout)convertView.findViewById(R.id.outPicLayout);
            holder.inPic=(ImageView)convertView.findViewById(R.id.inPic);
            holder.outPic=(ImageView)convertView.findViewById(R.id.outPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each bind because a recycled view still shows the previous row's
        // values.
        holder.into_name.setText(databean.get(position).getIntoName());
        holder.out_name.setText(databean.get(position).getOutName());
        holder.into_time.setText(databean.get(position).getIntoTime());
        holder.out_time.setText(databean.get(position).getOutTime());
        holder.week_day.setText(databean.get(position).getWeek());
        // Built before the null checks; string concatenation turns a null path into the text
        // "null", but the URL is only loaded or opened when the path is non-null.
        final String intourl =Globals.DOMAIN+databean.get(position).getIntoImgurl();
        final String outurl =Globals.DOMAIN+databean.get(position).getOutImgurl();
        // Visibility is set in both branches so a recycled row that showed a photo does not keep
        // it when this row has none.
        if(databean.get(position).getIntoImgurl()!=null){
            Glide.with(context).load(intourl).placeholder(R.mipmap.placeholderimage).error(R.mipmap.ic_error).into(holder.inPic);
            holder.inPicLayout.setVisibility(View.VISIBLE);
        }else{
            holder.inPicLayout.setVisibility(View.GONE);
        }
        if(databean.get(position).getOutImgurl()!=null){
            // The exit photo uses centerCrop and a cross-fade, and ic_error as its placeholder;
            // the entry photo uses placeholderimage with ic_error only on error.
            Glide.with(context).load(outurl).centerCrop().placeholder(R.mipmap.ic_error).crossFade().into(holder.outPic);
            holder.outPicLayout.setVisibility(View.VISIBLE);
        }else{
            holder.outPicLayout.setVisibility(View.GONE);
        }

        // Listeners are attached again on each bind, so they capture this row's position and URL
        // rather than those of the view's previous row.
        holder.outPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(databean.get(position).getOutImgurl()!=null){
                    toSeePic(outurl);
                }
            }
        });
        holder.inPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(databean.get(position).getIntoImgurl()!=null){
                    toSeePic(intourl);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's view lookups, stored as the view's tag.
     */
    private class ViewHolder {
        private TextView week_day;
        private TextView into_name;
        private TextView into_time;
        private TextView out_name;
        private TextView out_time;
        private ImageView inPic;
        private ImageView outPic;
        private RelativeLayout inPicLayout;
        private RelativeLayout outPicLayout;
    }
    /**
     * Opens the viewer on a one-item list at index 0 and marks the path as remote (isLocalFile
     * false); the cast holds because picList is created as an ArrayList.
     */
    private void toSeePic(String path) {
        Intent intent = new Intent(context, SeePhotoMachine.class);
        List<String> picList = new ArrayList<>();
        picList.add(path);
        intent.putStringArrayListExtra("listData", (ArrayList<String>) picList);
        intent.putExtra("position", 0);
        intent.putExtra("isLocalFile", false);
        context.startActivity(intent);
    }
}
