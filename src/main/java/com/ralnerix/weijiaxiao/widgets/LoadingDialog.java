/*
 * Builds a progress dialog in code, with no layout file: a centred, padded panel with a
 * translucent black background holding a spinning ProgressBar above a white message line. The
 * window's own background is made transparent so only the panel shows. A touch outside never
 * closes it, and the back key closes it only when cancelable is true.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转圈进度条和一行提示文字。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable) {
        // The one-argument form shows the fixed loading text.
        this(context, "加载中...", cancelable);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        // Must run before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp in pixels, rounded to the nearest pixel: at density 3, 20 * 3 + 0.5 = 60.5, which
        // the cast turns into 60.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(message);
        layout.addView(textView);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
