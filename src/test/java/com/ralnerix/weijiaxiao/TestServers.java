package com.ralnerix.weijiaxiao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.ui.LoginActivity;
import com.ralnerix.weijiaxiao.ui.ParentsAndTeacherActivity;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;
import wjx.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub servers once per JVM and points the app's wjx.server setting at them. */
public final class TestServers {
    private static SchoolServer server;
    private static GpsPlatform gps;

    private TestServers() {
    }

    /**
     * Starts the servers once per JVM. Each call also lets the app's AsyncTasks run side by side: the
     * serial executor is one per JVM here, and a task a finished test left polling would hold up the next.
     */
    public static synchronized SchoolServer start() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (server == null) {
            server = SchoolServer.start(0);
            gps = server.gps();
            System.setProperty("wjx.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }

    /** The GPS platform stand-in, mounted on the same server with the seed's devices. */
    public static GpsPlatform gps() {
        start();
        return gps;
    }

    /**
     * Logs in on LoginActivity as a user does (agreement ticked); returns the intent with which the login
     * started the home screen (for a teacher, once the class list has come too).
     */
    public static Intent login(String mobile, String password, boolean teacher) {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RadioGroup) login.findViewById(R.id.login_switch1)).check(teacher ? R.id.login_teacher : R.id.login_parents);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.psw)).setText(password);
        login.findViewById(R.id.imCheck).performClick();
        login.findViewById(R.id.login).performClick();
        Intent[] home = new Intent[1];
        waitFor(() -> {
            Intent i;
            while (home[0] == null && (i = shadowOf(login).getNextStartedActivity()) != null) {
                if (i.getComponent() != null
                        && ParentsAndTeacherActivity.class.getName().equals(i.getComponent().getClassName())) {
                    home[0] = i;
                }
            }
            return home[0] != null && (!teacher || WjxApp.getWjxApp().getClassListArray() != null);
        });
        // what the login screen started besides (its permission request) is not the caller's
        shadowOf(login).clearNextStartedActivities();
        return home[0];
    }

    /** Logs the parent in (password 123456) as above; the child with this id from the app's list. */
    public static StudentBean child(String mobile, String childId) {
        login(mobile, "123456", false);
        for (StudentBean s : WjxApp.getWjxApp().getStudentBeanArrayList()) {
            if (s.getId().equals(childId)) {
                return s;
            }
        }
        throw new AssertionError("no child " + childId);
    }

    /** Runs the main looper (background work runs on real threads) until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }
}
