/*
 * Helpers shared by the pay screen tests, all stateless and static. One finds a view by its text
 * with a depth-first search, another waits for an activity to start and takes its intent, and a
 * third reads a TextView's text. The rest make blocking GET and POST calls to paths under
 * Globals.DOMAIN and parse each reply as a JSON object.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.util.Globals;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Logs a parent in through the app's login model and reads/writes the stub server's pay routes. */
final class ShopTestSupport {
    private ShopTestSupport() {
    }

    /** The first view under root whose text is the given text. */
    static android.view.View viewWithText(android.view.View root, String text) {
        // contentEquals compares characters, so styled CharSequence text matches as well. Views
        // are searched parent first, then children in order; null means no match, so a caller's
        // performClick then throws NullPointerException.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits until a starts an activity, and returns its intent. */
    static android.content.Intent waitNext(android.app.Activity a) {
        // peek leaves the intent in place, so getNextStartedActivity can still take it once the
        // wait ends.
        com.ralnerix.weijiaxiao.TestServers.waitFor(
                () -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }

    static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static JsonObject get(String path) {
        return call(new Request.Builder().url(Globals.DOMAIN + path).build());
    }

    static JsonObject post(String path, String json) {
        return call(new Request.Builder().url(Globals.DOMAIN + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build());
    }

    private static JsonObject call(Request request) {
        // execute blocks the calling thread, and try-with-resources closes the response. Any
        // failure, whether network, a missing body or a reply that is not a JSON object, becomes
        // an AssertionError, so tests need not declare checked exceptions.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
