package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;

import com.ralnerix.weijiaxiao.TestServers;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Logs in on LoginActivity as a user does, and opens the home screen that the login starts. */
final class HomeLogin {
    private HomeLogin() {
    }

    /** Logs in and opens the home screen; its first requests have been answered. */
    static ParentsAndTeacherActivity home(String mobile, boolean teacher) {
        ParentsAndTeacherActivity home = Robolectric.buildActivity(ParentsAndTeacherActivity.class,
                TestServers.login(mobile, "123456", teacher)).setup().get();
        settle();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Pops the activities started by a until one of class c; null when there is none. */
    static Intent next(Activity a, Class<?> c) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits until the intent of class c is started by a. */
    static Intent waitNext(Activity a, Class<?> c) {
        Intent[] found = new Intent[1];
        TestServers.waitFor(() -> (found[0] = next(a, c)) != null);
        return found[0];
    }

    /** Lets the requests in flight be answered (the loopback server answers in a few ms). */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        TestServers.waitFor(() -> System.currentTimeMillis() > end);
    }
}
