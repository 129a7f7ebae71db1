/*
 * Helpers shared by the teacher-screen tests: login as the seed teacher, a plain HTTP GET against
 * the stub server, and the gestures a user makes. These gestures include clicking the toolbar's
 * right action, choosing a class in ClassSelectActivity, clicking or tapping list rows, and
 * writing a gallery picture. The class picker reads the chooser intent the caller started for a
 * result, builds the chooser, and expands every group. It clicks the grid cell with the given name
 * and then hands the chooser's result back through the same path that handBack uses for other
 * choosers. Row helpers first force a full layout so list children exist before they are searched.
 */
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The seed teacher 王芳 logged in on LoginActivity, and the moves a user makes on the teacher's screens. */
final class TeacherSession {
    /**
     * The seed teacher's mobile number used for login.
     */
    static final String MOBILE = "13800000001";

    private TeacherSession() {
    }

    static void login() {
        TestServers.login(MOBILE, "123456", true);
    }

    /** A GET on the stub server, as a second client would send it; the answer's body. */
    static String get(String url) {
        // Reads the body in 4 KB chunks until read returns -1 and decodes it as UTF-8. Any
        // failure, including a connection or HTTP error, becomes an AssertionError carrying the
        // cause.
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
        // Fails unless the caller's next started-for-result intent targets ClassSelectActivity.
        assertEquals(ClassSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        ClassSelectActivity select = Robolectric.buildActivity(ClassSelectActivity.class, started.intent).setup().get();
        ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expandListView);
        // Every group is expanded so that each group's grid of classes is created.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        // A layout pass is needed before searching, because expanded children exist as views only
        // after layout.
        layout(select);
        GridView grid = findGrid(list, className);
        assertNotNull("class " + className + " listed", grid);
        // Item views are rebuilt from the adapter to find the matching position. The click uses
        // that position as the id too, so listeners keyed on either value see the same number.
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
        // The chooser must already have called finish. Its result code and intent are passed to
        // the caller unchanged and then returned.
        assertEquals(true, chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        shadowOf(caller).receiveResult(started.intent, shadowOf(chooser).getResultCode(), result);
        return result;
    }

    /** Clicks the row of a RecyclerView whose text is the given one. */
    static void clickRow(Activity activity, RecyclerView list, String text) {
        // Only rows attached as children after layout are searched. A row that lies beyond the
        // 4000-pixel layout height is not found and leads to the AssertionError.
        layout(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View hit = findText(row, text);
            if (hit != null) {
                (hit.hasOnClickListeners() ? hit : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 × 4000 pixel size is tall enough for many rows to be laid out at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        TestServers.waitFor(() -> true);
    }

    private static View findText(View v, String text) {
        // Matches the whole text exactly, depth first, and returns the first hit.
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
        // A GridView counts as a match when any adapter item's text equals the class name. Because
        // a GridView is also a ViewGroup, the search continues into its children when it does not
        // match.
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

    /** A finger's tap on a RecyclerView row (the screens' RecyclerViewItemListener reads gestures). */
    static void tapRow(Activity activity, RecyclerView list, int position) {
        layout(activity);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        // Touches the row's centre, in the list's coordinates, since left and top are relative to
        // the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap for gesture-based item
        // listeners, which a plain performClick would not reach.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestServers.waitFor(() -> true);
    }

    /** Does the view or one of its descendants show the text? */
    static boolean shows(View v, String text) {
        return findText(v, text) != null;
    }

    /** A small picture file in the app's files dir, as the gallery would give it. */
    static android.net.Uri picture(Activity activity, String name) {
        // Any earlier file with this name is overwritten by a 20 × 20 PNG.
        java.io.File pic = new java.io.File(activity.getFilesDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return android.net.Uri.fromFile(pic);
    }
}
