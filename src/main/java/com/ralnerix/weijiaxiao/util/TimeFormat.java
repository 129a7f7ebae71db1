/*
 * Turns a millisecond timestamp into a short, chat-style label relative to the current time
 * reported by the JPush core library. The detail form adds the hour and minute to the same label.
 * Both public methods format the stored timestamp and the current time with the same resource
 * pattern and cut the text into fields at fixed character offsets. They then walk the same branch
 * tree: different year, same month, previous month, or any other month. Across a month boundary,
 * yesterday and the day before are found by checking the last day of the stored month.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import com.ralnerix.weijiaxiao.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Each instance has its timestamp fixed at construction, while the current time is read fresh on
 * every call, so the same instance can give different labels over time.
 */
public class TimeFormat {
    /**
     * Epoch milliseconds of the event being labelled; it is never updated after construction.
     */
    private long mTimeStamp;
    private Context mContext;

    public TimeFormat(Context context, long timestamp){
        this.mContext = context;
        this.mTimeStamp = timestamp;
    }
    /**
     * Returns a date-only label: "HH:mm" for today, a yesterday or day-before word, a weekday name
     * for three to seven days back within the same month, "M-D" otherwise, or "YYYY-M-D" for
     * another year.
     */
    public  String getTime() {

        String result;
        Date date = new Date(mTimeStamp);
        // The substring offsets below require the pattern to put the year at characters 0–3, month
        // at 5–6, day at 8–9, hour at 11–12 and minute at 14–15; any other layout throws or reads
        // the wrong fields.
        String time = format(date, mContext.getString(R.string.jmui_time_format_accuracy));
        String otherYear = time.substring(0, 4);
        // Month and day are parsed to int, so leading zeros drop: month 03 and day 05 give "3-5".
        // Hour and minute stay strings, so "09:05" keeps its zero.
        int otherMonth = Integer.parseInt(time.substring(5, 7));
        int otherDay = Integer.parseInt(time.substring(8, 10));
        String otherHour = time.substring(11, 13);
        String otherMinute = time.substring(14, 16);
        // getReportTime is multiplied by 1000, so it is treated as seconds; the product is the
        // current time in milliseconds used for every comparison below.
        long timestamp = (long) JCoreInterface.getReportTime() * 1000;
        long current = timestamp;
        Date currDate = new Date(current);
        String time1 = format(currDate, mContext.getString(R.string.jmui_time_format_accuracy));
        String year = time1.substring(0, 4);
        int month = Integer.parseInt(time1.substring(5, 7));
        int day = Integer.parseInt(time1.substring(8, 10));
        String hour = time1.substring(11, 13);
        String minute = time1.substring(14, 16);
        long time2 = (timestamp - mTimeStamp);
        long daySpace = time2 / (1000 * 60 * 60 * 24);
        long hourSpace = (time2 / (1000 * 60 * 60));
        long miniteSpace = time2 / (1000 * 60);
        long secondSpace = time2 / 1000;
        // Year is compared first, so a December stamp seen in January never reaches the month
        // logic and always shows the full year.
        if (!otherYear.equals(year)) {      // 非今年
            result = otherYear + "-" + otherMonth + "-" + otherDay;
        } else if (otherMonth == month) {
            if (otherDay == day) {       // 今天
                result = otherHour + ":" + otherMinute;
            } else if ((day - otherDay) == 1) {  //昨天
                result = "昨天";

            } else if ((day - otherDay) == 2) { //前天
                result = "前天";

            } else if ((day - otherDay) > 2 && (day - otherDay) < 8) { //本周
                // A difference of 3 to 7 days shows the weekday of the stamp itself. getDay
                // returns 0 for Sunday through 6 for Saturday, so Sunday lands in default.
                // Example: now on day 10 and the stamp on day 5 gives 5, which is inside the
                // range.
                switch (date.getDay()) {
                    case 1:
                        result = mContext.getString(R.string.jmui_monday);
                        break;
                    case 2:
                        result = mContext.getString(R.string.jmui_tuesday);
                        break;
                    case 3:
                        result = mContext.getString(R.string.jmui_wednesday);
                        break;
                    case 4:
                        result = mContext.getString(R.string.jmui_thursday);
                        break;
                    case 5:
                        result = mContext.getString(R.string.jmui_friday);
                        break;
                    case 6:
                        result = mContext.getString(R.string.jmui_saturday);
                        break;
                    default:
                        result = mContext.getString(R.string.jmui_sunday);
                        break;
                }
            } else {
                result = (otherMonth) + "-" + otherDay;
            }
        } else if (month != otherMonth + 1) {     //非相邻月
            result = (otherMonth) + "-" + otherDay;
        } else {     //非本月
            // From here month equals otherMonth + 1, so only days 1 and 2 of the current month can
            // still be yesterday or the day before, depending on the stamp month's length.
            // Example: a stamp on day 31 of a 31-day month with now on day 1 gives yesterday,
            // while a stamp on day 30 gives the day before.
            if (otherMonth == 1 || otherMonth == 3 || otherMonth == 5 || otherMonth == 7  // 大月
                    || otherMonth == 8 || otherMonth == 10 || otherMonth == 12) {

                if (day == 1 && otherDay == 30) {       //31号跨月
                    result = "前天";
                } else if (day == 1 && otherDay == 31) {
                    result = "昨天";
                } else if (day == 2 && otherDay == 31) {
                    result = "前天";
                } else {
                    result = (otherMonth) + "-" + otherDay;
                }
            } else if (otherMonth == 2) {       // 按闰年平年区分二月天数
                // February's length follows the stamp's year. With 29 days, a stamp on day 28 and
                // now on day 1 gives the day before, while a stamp on day 29 gives yesterday.
                int febEnd = febLastDay(Integer.parseInt(otherYear));
                if (day == 1 && otherDay == febEnd - 1) {
                    result = "前天";
                } else if (day == 1 && otherDay == febEnd) {
                    result = "昨天";
                } else if (day == 2 && otherDay == febEnd) {
                    result = "前天";
                } else {
                    result = (otherMonth) + "-" + otherDay;
                }
            } else if (otherMonth == 4 || otherMonth == 6 || otherMonth == 9 || otherMonth == 11) {
                if (day == 1 && otherDay == 29) {
                    result = "前天";
                } else if (day == 1 && otherDay == 30) {
                    result = "昨天";
                } else if (day == 2 && otherDay == 30) {
                    result = "前天";
                } else {
                    result = (otherMonth) + "-" + otherDay;
                }
            } else {
                // Only reached if the parsed month lies outside 1 to 12.
                result = "";
            }
        }
        return result;
    }
    /**
     * Uses the same branch tree as getTime, but every label except today's gets " HH:mm", and
     * another year shows "YYYY-M-D HH:mm". The logic is repeated, so a branch changed in one
     * method must be changed in both to keep the two labels consistent.
     */
    public  String getDetailTime(){
        String result;
        Date date = new Date(mTimeStamp);
        String time = format(date, mContext.getString(R.string.jmui_time_format_accuracy));
        String otherYear = time.substring(0, 4);
        int otherMonth = Integer.parseInt(time.substring(5, 7));
        int otherDay = Integer.parseInt(time.substring(8, 10));
        String otherHour = time.substring(11, 13);
        String otherMinute = time.substring(14, 16);
        long timestamp = (long) JCoreInterface.getReportTime() * 1000;
        long current = timestamp;
        Date currDate = new Date(current);
        String time1 = format(currDate, mContext.getString(R.string.jmui_time_format_accuracy));
        String year = time1.substring(0, 4);
        int month = Integer.parseInt(time1.substring(5, 7));
        int day = Integer.parseInt(time1.substring(8, 10));
        String hour = time1.substring(11, 13);
        String minute = time1.substring(14, 16);
        long time2 = (timestamp - mTimeStamp);
        long daySpace = time2 / (1000 * 60 * 60 * 24);
        long hourSpace = (time2 / (1000 * 60 * 60));
        long miniteSpace = time2 / (1000 * 60);
        long secondSpace = time2 / 1000;
        if (!otherYear.equals(year)) {      // 非今年
            result = otherYear + "-" + otherMonth + "-" + otherDay + " " + otherHour +":"+ otherMinute;
        } else if (otherMonth == month) {
            if (otherDay == day) {       // 今天
                result = otherHour + ":" + otherMinute;
            } else if ((day - otherDay) == 1) {  //昨天
                result = "昨天 " + otherHour + ":" + otherMinute;

            } else if ((day - otherDay) == 2) { //前天
                result = "前天 " + otherHour + ":" + otherMinute;

            } else if ((day - otherDay) > 2 && (day - otherDay) < 8) { //本周
                switch (date.getDay()) {
                    case 1:
                        result = mContext.getString(R.string.jmui_monday) + " " + otherHour + ":" + otherMinute;
                        break;
                    case 2:
                        result = mContext.getString(R.string.jmui_tuesday) + " " + otherHour + ":" + otherMinute;
                        break;
                    case 3:
                        result = mContext.getString(R.string.jmui_wednesday) + " " + otherHour + ":" + otherMinute;
                        break;
                    case 4:
                        result = mContext.getString(R.string.jmui_thursday) + " " + otherHour + ":" + otherMinute;
                        break;
                    case 5:
                        result = mContext.getString(R.string.jmui_friday) + " " + otherHour + ":" + otherMinute;
                        break;
                    case 6:
                        result = mContext.getString(R.string.jmui_saturday) + " " + otherHour + ":" + otherMinute;
                        break;
                    default:
                        result = mContext.getString(R.string.jmui_sunday) + " " + otherHour + ":" + otherMinute;
                        break;
                }
            } else {
                result = (otherMonth) + "-" + otherDay + " " + otherHour + ":" + otherMinute;
            }
        } else if (month != otherMonth + 1) {     //非相邻月
            result = (otherMonth) + "-" + otherDay + " " + otherHour + ":" + otherMinute;
        } else {     //非本月
            if (otherMonth == 1 || otherMonth == 3 || otherMonth == 5 || otherMonth == 7  // 大月
                    || otherMonth == 8 || otherMonth == 10 || otherMonth == 12) {

                if (day == 1 && otherDay == 30) {       //31号跨月
                    result = "前天 " + otherHour + ":" + otherMinute;
                } else if (day == 1 && otherDay == 31) {
                    result = "昨天 " + otherHour + ":" + otherMinute;
                } else if (day == 2 && otherDay == 31) {
                    result = "前天 " + otherHour + ":" + otherMinute;
                } else {
                    result = (otherMonth) + "-" + otherDay + " " + otherHour + ":" + otherMinute;
                }
            } else if (otherMonth == 2) {       // 按闰年平年区分二月天数
                int febEnd = febLastDay(Integer.parseInt(otherYear));
                if (day == 1 && otherDay == febEnd - 1) {
                    result = "前天 " + otherHour + ":" + otherMinute;
                } else if (day == 1 && otherDay == febEnd) {
                    result = "昨天 " + otherHour + ":" + otherMinute;
                } else if (day == 2 && otherDay == febEnd) {
                    result = "前天 " + otherHour + ":" + otherMinute;
                } else {
                    result = (otherMonth) + "-" + otherDay + " " + otherHour + ":" + otherMinute;
                }
            } else if (otherMonth == 4 || otherMonth == 6 || otherMonth == 9 || otherMonth == 11) {
                if (day == 1 && otherDay == 29) {
                    result = "前天 " + otherHour + ":" + otherMinute;
                } else if (day == 1 && otherDay == 30) {
                    result = "昨天 " + otherHour + ":" + otherMinute;
                } else if (day == 2 && otherDay == 30) {
                    result = "前天 " + otherHour + ":" + otherMinute;
                } else {
                    result = (otherMonth) + "-" + otherDay + " " + otherHour + ":" + otherMinute;
                }
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Gregorian leap-year rule: divisible by 4 and not by 100, or divisible by 400. Example: 1900
     * gives 28 and 2000 gives 29.
     */
    private static int febLastDay(int year) {
        return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone, so the
     * output follows device settings and no formatter is shared between calls.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
