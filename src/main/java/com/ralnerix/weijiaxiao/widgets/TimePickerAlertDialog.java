/*
 * Stacks a DatePicker above a 24-hour TimePicker inside a scroll view, and getOutTime formats
 * their current values as one date and time string.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 选择日期和时间的对话框，getOutTime() 返回 "yyyy-MM-dd HH:mm"。
 */
public class TimePickerAlertDialog extends AlertDialog {

    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerAlertDialog(Context context) {
        super(context);
        setTitle("选择完成时间");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The scroll view lets the user reach both pickers on screens too short to show them
        // together.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);
    }

    @SuppressWarnings("deprecation")
    public String getOutTime() {
        // DatePicker months count from 0, hence the +1. Locale.CHINA fixes the digits, and each
        // field is zero-padded: picker month 2 prints as 03, and hour 9, minute 7 as 09:07.
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
