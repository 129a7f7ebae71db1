/*
 * A dialog with no title bar, built in code: a white padded column with title, hint and content
 * texts above a row of two equal-width text buttons, cancel and confirm. The setters return the
 * dialog, so calls can be chained before show. Both buttons go to onClick, which passes the dialog
 * to the AlertOnClick listener's sure or cancel method, and with no listener set either button
 * just dismisses it.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、提示语、内容和"取消"/确认两个按钮，按钮点击交给 AlertOnClick。
 */
public class WjxAlertDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private TextView hintText;
    private TextView contentText;
    private TextView cancelText;
    private TextView sureText;
    private AlertOnClick mAlertOnClick;

    public WjxAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12dp in pixels, rounded, and reused for the panel padding and for the gaps between the
        // rows.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        root.addView(titleText);
        hintText = new TextView(context);
        hintText.setPadding(0, padding, 0, 0);
        root.addView(hintText);
        contentText = new TextView(context);
        contentText.setPadding(0, padding, 0, padding);
        root.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelText = new TextView(context);
        cancelText.setText("取消");
        sureText = new TextView(context);
        sureText.setText("确定");
        // Each button gets zero width and weight 1, so the row's width is split evenly between the
        // two.
        for (TextView button : new TextView[]{cancelText, sureText}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(this);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    public WjxAlertDialog setAlertTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public WjxAlertDialog setAlertHintText(String text) {
        hintText.setText(text);
        return this;
    }

    public WjxAlertDialog setAlertContentText(String text) {
        contentText.setText(text);
        return this;
    }

    /**
     * Only the confirm label has a setter; the cancel label keeps its fixed text.
     */
    public WjxAlertDialog setAlertSureText(String text) {
        sureText.setText(text);
        return this;
    }

    public WjxAlertDialog setmAlertOnClick(AlertOnClick alertOnClick) {
        this.mAlertOnClick = alertOnClick;
        return this;
    }

    /**
     * With a listener set, the dialog stays open after a click; closing it is up to the listener,
     * using the dialog it receives.
     */
    @Override
    public void onClick(View v) {
        if (mAlertOnClick == null) {
            dismiss();
            return;
        }
        // Buttons are told apart by identity, so any view other than sureText that routes here
        // counts as cancel.
        if (v == sureText) {
            mAlertOnClick.sureListener(this);
        } else {
            mAlertOnClick.cancelListener(this);
        }
    }

    /**
     * Both callbacks receive the dialog, so they can dismiss it themselves.
     */
    public interface AlertOnClick {
        void sureListener(Dialog dialog);

        void cancelListener(Dialog dialog);
    }
}
