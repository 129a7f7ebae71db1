/*
 * Plain stand-in for the IM service's core (JCore, cn.jiguang.api), which no registry serves: the service's
 * clock and the activity lifecycle hooks the app calls. There is no statistics server here to report to.
 */
package cn.jiguang.api;

import android.content.Context;

public final class JCoreInterface {

    private JCoreInterface() {
    }

    /** The screen came to the front; the real service reports the session to its statistics server. */
    public static void onResume(Context context) {
    }

    /** The screen left the front; see onResume. */
    public static void onPause(Context context) {
    }

    /** The service's current time in seconds since the epoch (here: this machine's clock). */
    public static int getReportTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
