/*
 * Popup whose layout is built in code: a title, a scrolling list with one entry per recording, and
 * a close entry. Tapping an entry plays its recording through the shared MediaPlayerUtils and
 * colours the entry blue. Tapping it again, tapping another entry, playback ending, or dismissing
 * the window all go through stop, which releases the player and restores black text. playingView
 * is the only state and holds the entry that is currently playing.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.util.MediaPlayerUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.List;

/**
 * 作业详情里的语音播放窗：标题下列出作业的每段语音，点一段播放它，再点停止；关闭窗口时停止播放。
 */
public class HomeworkDetailRPlayerPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private TextView playingView;

    public HomeworkDetailRPlayerPopupWindow(Activity activity, List<StuHomeBean.DataBean.OrgaudioBean> audios, String title) {
        super(activity);
        // 12dp is converted to pixels with rounding, e.g. 24px at density 2.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < audios.size(); i++) {
            final StuHomeBean.DataBean.OrgaudioBean audio = audios.get(i);
            // A null entry is skipped but the index still advances, so labels keep their list
            // positions: with the second entry null, the list shows 语音1 and 语音3.
            if (audio == null) {
                continue;
            }
            final TextView item = new TextView(activity);
            item.setPadding(0, padding, 0, padding);
            item.setText("语音" + (i + 1) + "  " + seconds(audio.getDuration()) + "\"");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(item, audio.getAudiourl());
                }
            });
            list.addView(item);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);
        root.addView(scrollView);

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, padding, 0, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, with a background set, lets a tap outside or the
        // back key dismiss the window, which then calls onDismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(this);
    }

    /** 时长以整秒保存（布置作业时上传的就是秒），原样显示。 */
    private static String seconds(String duration) {
        try {
            // Parsing accepts only a whole number, so "15" shows 15, while "15.5", a blank or null
            // show 0.
            return String.valueOf(Long.parseLong(duration));
        } catch (Exception e) {
            return "0";
        }
    }

    private void play(final TextView item, String url) {
        // Compared before stop because stop clears playingView; tapping the playing entry
        // therefore only stops it.
        boolean same = item == playingView;
        stop();
        if (same) {
            return;
        }
        // On completion the shared player is marked complete and stopped, which also resets the
        // entry's colour.
        if (!MediaPlayerUtils.getInstance().play(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaPlayerUtils.getInstance().setComplete(true);
                stop();
            }
        })) {
            // After a failed start no entry is highlighted, because stop already cleared
            // playingView.
            ToastUtil.toastString("语音播放失败");
            return;
        }
        playingView = item;
        item.setTextColor(Color.parseColor("#3399ff"));
    }

    private void stop() {
        MediaPlayerUtils.getInstance().stop();
        if (playingView != null) {
            playingView.setTextColor(Color.BLACK);
            playingView = null;
        }
    }

    @Override
    public void onDismiss() {
        // Closing by any route also stops playback, so the audio does not continue after the
        // window is gone.
        stop();
    }
}
