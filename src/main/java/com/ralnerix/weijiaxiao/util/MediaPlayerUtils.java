/*
 * Keeps one shared MediaPlayer for the whole app, so starting a recording always stops and
 * releases the previous one first. The complete flag is false only between a successful start and
 * the next stop or setComplete call.
 */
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

    /** 停止上一段，播放这一段；播放失败时返回false */
    public boolean play(String path, MediaPlayer.OnCompletionListener listener) {
        try {
            stop();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            // prepare blocks until the source is ready, so a remote path holds up this call.
            mediaPlayer.prepare();
            mediaPlayer.start();
            complete = false;
            return true;
        } catch (Exception e) {
            LogUtil.printErrorLog("play:" + e);
            // Releases a player that was created but failed to prepare or start, so no half-built
            // player remains.
            stop();
            return false;
        }
    }

    /** 停止并释放正在播放的录音 */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                // stop can throw if the player never reached a playable state; the exception is
                // caught so release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
                LogUtil.printErrorLog("stop:" + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        complete = true;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
