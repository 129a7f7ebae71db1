/*
 * Stand-in for Umeng's common SDK UMUtils (com.umeng.commonsdk); the served AAR's classes fail bytecode
 * verification on the JVM (see UMConfigure). Tells whether this process is the app's main process, whose
 * name is the package name.
 */
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class UMUtils {
    private UMUtils() {
    }

    public static boolean isMainProgress(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
