/*
 * Pop-up for push-to-talk voice recording: holding the mic image records AAC audio into an MPEG-4
 * file through a MediaRecorder, and releasing it stops, measures the length and closes the window.
 * The recorder is prepared when the window is built. After a release it is freed and set to null,
 * so initRecorderFile must run before another recording. After the window closes, the caller reads
 * getVoicePath, getVoiceTime in milliseconds, isTimeEnough and isSuccess. Each initRecorder resets
 * the last two.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import android.content.Context;
import android.media.MediaRecorder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.util.FileUtils;
import com.ralnerix.weijiaxiao.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 语音输入popupwindow
 */
public class VideoPopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    private ImageView imageVoice ;
    private TextView cancelVoice ;
    private MediaRecorder mediaRecorder;
    private long startTime ;
    private long endTime ;
    private long voiceTime ;
    private boolean canRecorder = true ;
    private String voicePath ;
    private File file ;
    /**
     * Set false when a recording lasts under one second.
     */
    private boolean isTimeEnough = true ;
    /**
     * Set true only after stop completes without an exception.
     */
    private boolean success = false ;
    public VideoPopupWindow(Context mContext,int width,int height) {
        super(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.voice_popuplayout,null);
        setContentView(view);
        setAnimationStyle(R.style.popupWindowAnimation);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(width);
        setHeight(height);
        initView(view);
        initRecorder();
    }

    private void initRecorder() {
        // Resets the result flags before each new recording.
        isTimeEnough = true ;
        success = false ;
        // 初始化录音器与音频文件
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, output format, encoder, output file, then
        // prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        file = FileUtils.checkOrCreateRadioFile() ;
        if (file == null) {
            // Without a file the recorder stays unprepared, so a later start throws and is caught
            // in handlerDownAction.
            canRecorder = false ;
            return ;
        }
        mediaRecorder.setOutputFile(file.getPath());
        try {
            // A failed prepare is only printed. The later start then fails and is caught.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void initRecorderFile(){
        // The last recording is already handed on; a prepared recorder takes no new file.
        voicePath = null ;
        if(mediaRecorder != null){
            mediaRecorder.release();
        }
        initRecorder();
    }
    private void initView(View view) {
        cancelVoice = (TextView) view.findViewById(R.id.cancelVoice);
        imageVoice = (ImageView) view.findViewById(R.id.imageVoice);
        cancelVoice.setOnClickListener(this);
        imageVoice.setOnTouchListener(this);
        // The mic image gets touch, click and long-click listeners: touch drives recording, and
        // click closes the window.
        imageVoice.setOnClickListener(this);
        imageVoice.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click, on the cancel text or after a press on the mic image, closes the window.
        dismiss() ;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.printDataLog(event.getAction() + "," + MotionEvent.ACTION_DOWN + "," + MotionEvent.ACTION_UP + "," + (R.id.imageVoice == v.getId()));
        if(R.id.imageVoice == v.getId()){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN :
                    handlerDownAction() ;
                    break ;
                case MotionEvent.ACTION_UP :
                    handlerUpAction() ;
                    break ;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs.
        return false;
    }

    private void handlerDownAction() {
        try {
            // The start time is taken just before recording begins and is the base for the length
            // measured on release.
            startTime = System.currentTimeMillis() ;
            mediaRecorder.start();
            imageVoice.setImageResource(R.mipmap.press_the_icon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handlerUpAction() {
        try {
            imageVoice.setImageResource(R.mipmap.un_press_the_icon);
            endTime = System.currentTimeMillis() ;
            // stop throws when too little audio was captured. The catch then skips the result
            // fields, leaving success false and the window open, and the finally still frees the
            // recorder.
            mediaRecorder.stop();
            long time = endTime - startTime ;
            // Integer division: 850 ms gives 0 and counts as too short, so the file is deleted;
            // 1500 ms gives 1 and the file is kept.
            if((time / 1000) < 1){ // 说话时间太短。
                isTimeEnough = false ;
                FileUtils.deleteFile(file.getPath()) ;
            }
            // The length is stored in milliseconds, not seconds.
            voiceTime = time ;
            setVoicePath(file.getPath());
            LogUtil.printDataLog(file.getPath());
            success = true ;
            dismiss();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The recorder is released in every case, so the next recording needs initRecorderFile
            // to build a new one.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null ;
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Leaving the long press unconsumed lets the view still perform its click when the finger
        // lifts.
        return false;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isTimeEnough() {
        return isTimeEnough;
    }

    public void setTimeEnough(boolean timeEnough) {
        isTimeEnough = timeEnough;
    }
}
