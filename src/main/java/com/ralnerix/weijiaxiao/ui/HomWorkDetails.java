/*
 * Shows one homework item that arrives as a Parcelable under Globals.IntentKey.HOMEWORK.
 * bindDataToView writes the title, content, class, sender and times into the labels, and hides the
 * picture or audio marker when that list is null or empty. A tap on the picture row opens
 * SeePhotoMachine at the first image, and a tap on the audio row opens a player popup at the
 * bottom of the screen. Each step catches its own exceptions, so a missing bean only prints a
 * stack trace and leaves the views as the layout set them.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.HomeworkDetailRPlayerPopupWindow;
import com.ralnerix.weijiaxiao.widgets.LinedTextView;

public class HomWorkDetails extends ImageAndTextBaseActivity implements View.OnClickListener{
    private TextView                homeworkDownload;
    private ImageView               imageView1;
    private LinearLayout            picInfo;
    private ImageView               imagePicMark;
    private LinearLayout            audioInfo;
    private ImageView               imageAudioMark;
    private LinearLayout            banner;
    private TextView                homeworkTitle;
    private TextView                postName;
    private TextView                postTime;
    private TextView                className;
    private TextView                finishTime;
    private LinedTextView         homeWorkContent;
    private StuHomeBean.DataBean    dataBean;
    private RelativeLayout          homework_detail_container;

    @Override
    public int getLayoutID() {
        return R.layout.activity_hom_work_details;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // This is null if the extra is absent; the methods that read it catch the resulting
        // exception.
        dataBean = intent.getParcelableExtra(Globals.IntentKey.HOMEWORK);
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        homeworkDownload = (TextView) findViewById(R.id.homeworkDownload);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        picInfo = (LinearLayout) findViewById(R.id.picInfo);
        imagePicMark = (ImageView) findViewById(R.id.imagePicMark);
        audioInfo = (LinearLayout) findViewById(R.id.audioInfo);
        imageAudioMark = (ImageView) findViewById(R.id.imageAudioMark);
        banner = (LinearLayout) findViewById(R.id.banner);
        homeworkTitle = (TextView) findViewById(R.id.homeworkTitle);
        postName = (TextView) findViewById(R.id.postName);
        postTime = (TextView) findViewById(R.id.postTime);
        className = (TextView) findViewById(R.id.className);
        finishTime = (TextView) findViewById(R.id.finishTime);
        homework_detail_container = (RelativeLayout) findViewById(R.id.homework_detail_container);
        homeWorkContent = (LinedTextView) findViewById(R.id.homeworkContent);
    }

    @Override
    public void bindDataToView() {
        // The markers are checked before the labels are filled, so a failure on the bean stops the
        // method before any text is set.
        try {
            // A null list and an empty list are treated alike here and in showAudio.
            if (dataBean.getOrgaudio() == null || dataBean.getOrgaudio().isEmpty()){
                imageAudioMark.setVisibility(View.GONE);
            }
            if (dataBean.getOrgimg() == null || dataBean.getOrgimg().isEmpty()){
                imagePicMark.setVisibility(View.GONE);
            }
            homeworkTitle.setText(dataBean.getTitle());
            homeWorkContent.setText(dataBean.getContent());
            className.setText("班    级："+dataBean.getClassX());
            postName.setText("发布人："+dataBean.getSenduser());
            postTime.setText("发布时间："+dataBean.getCreate());
            finishTime.setText("完成时间："+dataBean.getFinish());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // The rows stay clickable even when their markers are hidden; showImage and showAudio
        // repeat the empty check and show a toast instead.
        picInfo.setOnClickListener(this);
        audioInfo.setOnClickListener(this);
    }

    @Override
    public void onLeftAction(View leftLayout) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.picInfo:
                showImage();
                break;
            case R.id.audioInfo:
                showAudio();
                break;
        }
    }
    private void showAudio() {
        try {
            if (dataBean.getOrgaudio() == null || dataBean.getOrgaudio().isEmpty()) {
                ToastUtil.toastString("作业无音频内容");
            }else {
                // The popup gets the audio data and the homework title as its heading.
                HomeworkDetailRPlayerPopupWindow popupWindow = new HomeworkDetailRPlayerPopupWindow(this,dataBean.getOrgaudio(), dataBean.getTitle());
                // The popup is anchored to the root container, centred at the bottom with no
                // offset.
                popupWindow.showAtLocation(homework_detail_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImage() {
        try {
            if (dataBean.getOrgimg() == null || dataBean.getOrgimg().isEmpty()){
                ToastUtil.toastString("作业无图片内容");
            }else {
                // The full image list is passed along, and viewing starts at index 0.
                Intent intent = new Intent(this, SeePhotoMachine.class);
                intent.putStringArrayListExtra("listData", dataBean.getOrgimg());
                intent.putExtra("position",0);
                startActivity(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
