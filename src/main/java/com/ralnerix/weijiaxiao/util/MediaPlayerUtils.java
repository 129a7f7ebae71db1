package com.ralnerix.weijiaxiao.util;

import android.media.MediaPlayer;

/**
 * 播放录音
 */
public class MediaPlayerUtils {
    private static final MediaPlayerUtils INSTANCE = new MediaPlayerUtils();
    private MediaPlayer mediaPlayer;
    private boolean complete = true;

    public static MediaPlayerUtils getInstance() {
        return INSTANCE;
    }

    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.prepare();
            mediaPlayer.start();
            complete = false;
        } catch (Exception e) {
            LogUtil.printErrorLog("play:" + e);
            complete = true;
        }
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
