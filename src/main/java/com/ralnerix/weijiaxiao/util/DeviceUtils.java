/*
 * Tells whether the keyguard currently restricts input, and lets an activity appear over the lock
 * screen with the screen switched on.
 */
package com.ralnerix.weijiaxiao.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.WindowManager;

/**
 * 锁屏相关
 */
public class DeviceUtils {

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    /** 在锁屏上显示页面并点亮屏幕 */
    public static void openLock(Activity activity) {
        // addFlags combines these flags with any already set on the window rather than replacing
        // them.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
