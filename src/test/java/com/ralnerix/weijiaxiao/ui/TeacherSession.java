package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.TeacherLoginBean;
import com.ralnerix.weijiaxiao.mvp.contract.LoginContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.LoginModelImp;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs the seed teacher 王芳 in through the app's login model and fills the app the way
 * LoginPresenterImp does on a teacher's login (user, school, preferences, class and course lists).
 */
final class TeacherSession {
    static final String MOBILE = "13800000001";

    private TeacherSession() {
    }

    static void login() {
        TestServers.start();
        final WjxApp app = WjxApp.getWjxApp();
        final TeacherLoginBean[] bean = new TeacherLoginBean[1];
        new LoginModelImp(new LoginContract.LoginListener() {
            @Override
            public void loginSuccess(BaseBean baseBean) {
                bean[0] = (TeacherLoginBean) baseBean;
            }

            @Override
            public void loginFailure(String s) {
                throw new AssertionError(s);
            }
        }).login(UrlUtil.getLoginUrl(MOBILE, "123456", 1, 0, ""), 1, MOBILE);
        TestServers.waitFor(() -> bean[0] != null);
        TeacherLoginBean t = bean[0];
        app.setIsTeacher(1);
        app.setPhoneNum(t.getMobile());
        app.setUserID(t.getId());
        app.setUserName(t.getName());
        app.setAurora(t.getAurora());
        app.setSchoolID(t.getSchoolid());
        ShareUtil.putData2Share(app, "phone", MOBILE);
        ShareUtil.putData2Share(app, "isTeacher", 1);
        ShareUtil.putData2Share(app, "isLogin", true);
        try {
            JSONObject object = new JSONObject(get(UrlUtil.getClassAndCourseInfo(t.getId(), 0)));
            app.setClassListArray(object.getJSONArray("classlist"));
            app.setCourseListArray(object.getJSONArray("courselist"));
            app.setTeacherListArray(object.getJSONArray("teacherlist"));
            app.setTeacherCourseArray(object.getJSONArray("teachercourse"));
            if (object.has("openall_class")) {
                app.setOpenall_class(object.getInt("openall_class"));
            }
            if (object.has("openall_course")) {
                app.setOpenall_course(object.getInt("openall_course"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A plain GET on the stub server (e.g. a parent's list route), answering the body. */
    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The toolbar's right action (发布/完成...), clicked. */
    static void clickRight(Activity activity) {
        activity.findViewById(R.id.toolBarRightLayout).performClick();
    }

    /** Opens the screen the caller started for a result and hands its answer back to the caller. */
    static Intent pickClass(Activity caller, String className) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(ClassSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        ClassSelectActivity select = Robolectric.buildActivity(ClassSelectActivity.class, started.intent).setup().get();
        ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expandListView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        layout(select);
        GridView grid = findGrid(list, className);
        assertNotNull("class " + className + " listed", grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (className.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
                grid.performItemClick(item, i, i);
                break;
            }
        }
        return handBack(caller, started, select);
    }

    /** Hands the finished chooser's result to the caller's onActivityResult. */
    static Intent handBack(Activity caller, ShadowActivity.IntentForResult started, Activity chooser) {
        assertEquals(true, chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        shadowOf(caller).receiveResult(started.intent, shadowOf(chooser).getResultCode(), result);
        return result;
    }

    /** Clicks the row of a RecyclerView whose text is the given one. */
    static void clickRow(Activity activity, RecyclerView list, String text) {
        layout(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View hit = findText(row, text);
            if (hit != null) {
                hit.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        TestServers.waitFor(() -> true);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static GridView findGrid(View v, String className) {
        if (v instanceof GridView) {
            GridView grid = (GridView) v;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                if (className.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
                    return grid;
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView f = findGrid(g.getChildAt(i), className);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
