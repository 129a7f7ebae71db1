/*
 * Stores the badge number as an int under "badgeNumber" in the private "badge" preferences. Each
 * from call makes a new, short-lived instance.
 */
package com.ralnerix.weijiaxiao.badge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用图标角标上的未读数。桌面角标是各厂商桌面的功能，这里只记下数字（存在 "badge" 偏好里），
 * 没有桌面去显示它。
 */
public class BadgeNumberManager {

    private static final String PREFS = "badge";
    private static final String KEY_NUMBER = "badgeNumber";

    private Context mContext;

    private BadgeNumberManager(Context context) {
        // The application context is kept when there is one, so the instance does not hold on to
        // an Activity. Otherwise the given context is used as it is.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply returns at once and writes to disk in the background. Readers of the same
        // preferences see the new value right away.
        preferences.edit().putInt(KEY_NUMBER, number).apply();
    }
}
