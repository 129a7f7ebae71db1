/*
 * Runs UpdateVersionUtil's version check by posting it to the given handler, so it runs on that
 * handler's thread. With a null handler it runs at once on the calling thread.
 */
package com.ralnerix.weijiaxiao.ui.util;

import android.content.Context;
import android.os.Handler;

import com.ralnerix.weijiaxiao.util.UpdateVersionUtil;

/**
 * 首页的升级检查：在主线程的 handler 上交给 UpdateVersionUtil 去查询新版本并提示下载。
 */
public class ApkDownUtils {

    public static void checkUpdateStart(final Context context, Handler handler) {
        Runnable check = new Runnable() {
            @Override
            public void run() {
                UpdateVersionUtil.getInstance().updateVersion(context);
            }
        };
        if (handler != null) {
            handler.post(check);
        } else {
            check.run();
        }
    }
}
