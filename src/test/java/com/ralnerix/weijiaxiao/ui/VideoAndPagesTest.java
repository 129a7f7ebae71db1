/*
 * Checks the video list, the video player and two web-page screens against the stub server,
 * without logging in. loadedUrl waits until a screen's WebView has loaded a URL and returns it.
 * The tests use it to confirm that the player loads the URL its intent carries, and that the two
 * pages load from the server base in the "wjx.server" system property. A lifecycle test checks
 * that leaving and returning to the player does not destroy its WebView.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoAndPagesTest {

    @Before
    public void setUp() {
        // Only the servers are started here; these screens are opened without a logged-in user.
        TestServers.start();
    }

    private static String loadedUrl(Activity activity, int webViewId) {
        final WebView webView = activity.findViewById(webViewId);
        // Loading can start after setup returns, so the helper polls until a URL has been
        // recorded.
        TestServers.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void videoListPlaysTheChosenVideo() {
        Activity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        final RecyclerView list = videos.findViewById(R.id.videoList);
        TestServers.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring with zero specs means unspecified; the following layout at 480 × 800 creates a
        // view holder for position 0 so its row can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("url");
        // The chosen video's URL must point at the stub server's base address.
        assertTrue(url.startsWith(System.getProperty("wjx.server")));
        Activity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals(url, loadedUrl(player, R.id.videoWebView));
    }

    @Test
    public void theVideoStaysAfterLeavingAndComingBack() {
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("url", System.getProperty("wjx.server") + "video/1")).setup();
        // A full leave-and-return round trip; the WebView must survive it without destroy being
        // called.
        player.pause().stop().restart().start().resume();
        assertFalse(shadowOf((WebView) player.get().findViewById(R.id.videoWebView)).wasDestroyCalled());
    }

    @Test
    public void happySchoolAndParentHelperLoadTheServersPages() {
        Activity happy = Robolectric.buildActivity(HappySchool.class).setup().get();
        assertTrue(loadedUrl(happy, R.id.happySchoolWebView).startsWith(System.getProperty("wjx.server")));
        Activity helper = Robolectric.buildActivity(HelperParent_Ac.class).setup().get();
        assertTrue(loadedUrl(helper, R.id.webView).startsWith(System.getProperty("wjx.server")));
    }
}
