/*
 * Fills a list with attendance rows from a list of AttendanceTypesBean. Each row shows the weekday
 * and the in and out names and times. Each photo is loaded with Glide from Globals.DOMAIN plus the
 * bean's image path, and the photo's layout is hidden when that path is null. Tapping a photo
 * opens SeePhotoMachine with that single URL. Row views are recycled through a ViewHolder stored
 * in the view's tag.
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

public class StuTercherAttendmp extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<AttendanceBean> mDatas;
    /**
     * Replaced by the list passed to the constructor. The count and every row read that list
     * directly.
     */
    private List<AttendanceTypesBean> databean = new ArrayList<>();
    private Context context;
    private List<String> name = new ArrayList<>();

    public StuTercherAttendmp(Context context, List<AttendanceTypesBean> databean) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.databean = databean;
    }

    @Override
    public int getCount() {
        return databean.size();
    }

    @Override
    public Object getItem(int position) {
        return databean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only when there is no recycled row. A recycled row
        // already carries its holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_listview_item, parent,
                    false);
            holder = new ViewHolder();
            holder.week_day = (TextView) convertView.findViewById(R.id.week_day);
            holder.into_name = (TextView) convertView.findViewById(R.id.into_name);
            holder.into_time = (TextView) convertView.findViewById(R.id.into_time);
            holder.out_name = (TextView) convertView.findViewById(R.id.out_name);
            holder.out_time = (TextView) convertView.findViewById(R.id.out_time);
            holder.inPicLayout = (RelativeLayout)convertView.findViewById(R.id.inPicLayout);
            holder.outPicLayout = (RelativeLayout)convertView.findViewById(R.id.outPicLayout);
            holder.inPic = (ImageView)convertView.findViewById(R.id.inPic);
            holder.outPic = (ImageView)convertView.findViewById(R.id.outPic);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
            // Every field is rewritten on each bind, because a recycled row still shows the data
            // of its previous position.
            holder.into_name.setText(databean.get(position).getIntoName());
            holder.out_name.setText(databean.get(position).getOutName());
            holder.into_time.setText(databean.get(position).getIntoTime());
            holder.out_time.setText(databean.get(position).getOutTime());
            holder.week_day.setText(databean.get(position).getWeek());
            // With a null path this concatenation gives a string ending in "null". Each use below
            // is guarded by a null check on the path.
            final String intourl = Globals.DOMAIN+databean.get(position).getIntoImgurl();
            final String outurl = Globals.DOMAIN+databean.get(position).getOutImgurl();
           if (databean.get(position).getIntoImgurl() != null) {
               // The in photo uses the placeholder and error images as loaded. The out photo is
               // center-cropped and cross-faded, and it shows the error image as its placeholder.
               Glide.with(context).load(intourl)
                       .placeholder(R.mipmap.placeholderimage)
                       .error(R.mipmap.ic_error)
                       .into(holder.inPic);
                       holder.inPicLayout.setVisibility(View.VISIBLE);
           } else {
               holder.inPicLayout.setVisibility(View.GONE);
           }
           if (databean.get(position).getOutImgurl() != null) {
               Glide.with(context).load(outurl)
                       .centerCrop()
                       .placeholder(R.mipmap.ic_error)
                       .crossFade()
                       .into(holder.outPic);
               holder.outPicLayout.setVisibility(View.VISIBLE);
           } else {
               holder.outPicLayout.setVisibility(View.GONE);
           }

           // The listeners are set again on every bind so that a recycled row points at its
           // current position. The out click is on the image, and the in click is on its whole
           // layout.
           holder.outPic.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (databean.get(position).getOutImgurl() != null) {
                       toSeePic(outurl);
                   }
               }
           });
           holder.inPicLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (databean.get(position).getIntoImgurl() != null) {
                        toSeePic(intourl);
                   }
               }
           });
        return convertView;
    }

    private class ViewHolder{

        TextView into_name,out_name,into_time,out_time,week_day;
        RelativeLayout inPicLayout,outPicLayout;
        ImageView inPic,outPic;
    }
    /**
     * Opens the viewer with a one-element list, starting at index 0. isLocalFile is false because
     * the URL is a network address.
     */
    private void toSeePic(String url){
        Intent intent = new Intent(context,SeePhotoMachine.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(url);
        intent.putStringArrayListExtra("listData",arrayList);
        intent.putExtra("position",0);
        intent.putExtra("isLocalFile",false);
        context.startActivity(intent);
    }
}
