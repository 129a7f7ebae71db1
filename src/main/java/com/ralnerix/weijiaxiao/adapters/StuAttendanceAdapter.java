/*
 * Shows a student's attendance records in a RecyclerView. Each row has the day, entry and exit
 * times, labels chosen by record type, and optional entry and exit photos. Photo paths from the
 * record are appended to a fixed server base address, loaded with Glide, and a tap opens
 * SeePhotoMachine with that single photo.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.StuAttendance;
import com.ralnerix.weijiaxiao.ui.SeePhotoMachine;

import java.util.ArrayList;
import java.util.List;

public class StuAttendanceAdapter extends RecyclerView.Adapter<StuAttendanceAdapter.ViewHolder> {
    /**
     * A null list shows zero rows, but onBindViewHolder indexes it directly.
     */
    private List<StuAttendance> list;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public StuAttendanceAdapter(List<StuAttendance> list, Context context) {
        this.list = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.stuattendance_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindData2View(list.get(i));
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mWeek_day;
        private TextView mInto_school;
        private TextView mOut_school;
        private ImageView inPic;
        private ImageView outPic;
        private TextView tvIn;
        private TextView tvOut;

        public ViewHolder(View view) {
            super(view);
            tvIn = (TextView) view.findViewById(R.id.tv_in);
            tvOut = (TextView) view.findViewById(R.id.tv_out);
            mWeek_day = (TextView) view.findViewById(R.id.week_day);
            mInto_school = (TextView) view.findViewById(R.id.into_school);
            mOut_school = (TextView) view.findViewById(R.id.out_school);
            inPic=(ImageView)view.findViewById(R.id.inPic);
            outPic=(ImageView)view.findViewById(R.id.outPic);
        }


        public void bindData2View(StuAttendance stuAttendance) {
            String color = stuAttendance.getmType();
            // Types "2", "3" and "5" use room entry and exit labels (入室, 出室); every other type
            // uses school entry and exit labels (入校, 出校). A null type throws NullPointerException
            // from the string switch.
            switch (color){
                case "2":
                case "3":
                case "5":
                    tvIn.setText("入室");
                    tvOut.setText("出室");
                    break;
                default:
                    tvIn.setText("入校");
                    tvOut.setText("出校");
            }
            mWeek_day.setText(stuAttendance.getWeek());
            mInto_school.setText(stuAttendance.getInSchool());
            mOut_school.setText(stuAttendance.getOutSchool());
            final String inImage= stuAttendance.getInImageUrl();
            final String outImage = stuAttendance.getOutImageUrl();
            // A null or empty path hides the photo. Setting GONE matters for recycled holders that
            // showed a photo for an earlier record.
            if(TextUtils.isEmpty(inImage)){
                inPic.setVisibility(View.GONE);
            }else{
                inPic.setVisibility(View.VISIBLE);
                // The record holds a relative path, which is appended to the base address; a path
                // "a/b.jpg" loads from the base followed by "a/b.jpg".
                final String url="http://api.school-app.example/"+inImage;
                setImage(url,inPic);
                // The listener is replaced on every bind so a recycled view opens the photo of the
                // record it now shows.
                inPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toSeePic(url);
                    }
                });
            }
            if(TextUtils.isEmpty(outImage)){
                outPic.setVisibility(View.GONE);
            }else{
                outPic.setVisibility(View.VISIBLE);
                final String url="http://api.school-app.example/"+outImage;
                setImage(url,outPic);
                outPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toSeePic(url);
                    }
                });
            }
        }

        private void setImage(String url, ImageView imageView){
            // Shows a placeholder while loading and an error icon if the load fails; centre crop
            // fills the thumbnail frame.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.placeholderimage)
                    .centerCrop()
                    .error(R.mipmap.ic_error)
                    .into(imageView);
        }


        private void toSeePic(String url) {
            // The viewer gets a one-element list, starting index 0, and isLocalFile false because
            // the URL is a network address.
            Intent intent=new Intent(context,SeePhotoMachine.class);
            ArrayList<String> listPic=new ArrayList<>();
            listPic.add(url);
            intent.putStringArrayListExtra("listData",listPic);
            intent.putExtra("position",0);
            intent.putExtra("isLocalFile",false);
            context.startActivity(intent);
        }
    }
}
