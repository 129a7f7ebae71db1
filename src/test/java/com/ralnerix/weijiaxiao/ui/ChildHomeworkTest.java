/*
 * Exercises a child's homework list and details against the test servers. postHomework publishes a
 * class 101 homework and uploads a jpg and an aac to it. The tests then open StuHomeWork_Act for
 * child 1001 and check five things: the row, the cleared notification mark and the server-side
 * read flag; deleting through the swipe menu; pull to refresh; the details screen's picture viewer
 * and voice playback through ShadowMediaPlayer; and the hints for an empty list and a failing
 * request. The failure switch on homeworkFile is always turned off again in a finally block.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.widgets.zoomimage_view.ZoomImageView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A child's homework list (StuHomeWork_Act) and one homework in full (HomWorkDetails). */
@RunWith(RobolectricTestRunner.class)
public class ChildHomeworkTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    /** Wang Fang posts homework to class 101 with a picture and a voice, as MakeHomeWorkActivity does. */
    private static String postHomework(String title) throws IOException {
        JsonObject answer = ChildPages.post("webInterface/publish", "{\"homework\":{\"title\":\"" + title
                + "\",\"content\":\"背诵课文\",\"schoolid\":\"1\",\"classid\":\"101\",\"courseid\":\"1\",\"senduid\":\"11\","
                + "\"finishtime\":\"2026-12-20\",\"flag\":2}}");
        // The id from the publish answer links both uploads to this homework and is what the
        // caller later matches.
        String id = answer.get("id").getAsString();
        // The same map is reused: the second upload overwrites filetype with aac and adds
        // duration, while the jpg upload carries no duration.
        Map<String, String> f = new HashMap<>();
        f.put("id", id);
        f.put("teacherid", "11");
        f.put("type", "homework");
        f.put("filetype", "jpg");
        ChildPages.upload("webInterface/multimedia", f, "a.jpg", new byte[]{1, 2, 3});
        f.put("filetype", "aac");
        f.put("duration", "3");                  // whole seconds, as THomeWorkModelImp sends it
        ChildPages.upload("webInterface/multimedia", f, "a.aac", new byte[]{4, 5, 6});
        return id;
    }

    private static StuHomeWork_Act open(StudentBean child) {
        return Robolectric.buildActivity(StuHomeWork_Act.class, ChildPages.forChild(StuHomeWork_Act.class, child)).setup().get();
    }

    /**
     * Finds the child's entry whose homeworkid equals the posted id and returns its flag_reply, or
     * null when it is missing so the wait keeps polling.
     */
    private static String flagOf(String childId, String homeworkId) throws IOException {
        for (JsonElement e : ChildPages.get("webInterface/homeworkFile&schoolid=1&userid=" + childId + "&isteacher=0").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("homeworkid").getAsString().equals(homeworkId)) {
                return e.getAsJsonObject().get("flag_reply").getAsString();
            }
        }
        return null;
    }

    @Test
    public void listsTheChildsHomeworkMarksItReadAndOpensIt() throws Exception {
        final String title = ChildPages.unique("语文作业");
        final String id = postHomework(title);
        StudentBean child = TestServers.child("13900000001", "1001");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("1001", Context.MODE_PRIVATE).edit().putInt("homework_notif_mark", 3).commit();

        final StuHomeWork_Act screen = open(child);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.stuHomeworkList);
        // The wait also covers the banner becoming visible, unlike the comment page, where it
        // stays hidden.
        TestServers.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0
                && screen.findViewById(R.id.ret_advertisement).getVisibility() == View.VISIBLE);
        assertEquals(0, app.getSharedPreferences("1001", Context.MODE_PRIVATE).getInt("homework_notif_mark", -1));
        View row = list.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_iv).getVisibility());

        row.findViewById(R.id.homeContent_layout).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomWorkDetails.class.getName(), details.getComponent().getClassName());
        // The homework travels to the details screen as a Parcelable under
        // Globals.IntentKey.HOMEWORK, and its id must match the posted one.
        StuHomeBean.DataBean bean = details.getParcelableExtra(Globals.IntentKey.HOMEWORK);
        assertEquals(id, bean.getHomeworkid());
        // Opening the row is expected to set the server's flag_reply to "1", which may arrive
        // after the click.
        TestServers.waitFor(() -> "1".equals(flagOf("1001", id)));
    }

    @Test
    public void aRowsSwipeMenuDeletesTheRow() throws Exception {
        postHomework(ChildPages.unique("数学作业"));
        StuHomeWork_Act screen = open(TestServers.child("13900000001", "1001"));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.stuHomeworkList);
        TestServers.waitFor(() -> list.getChildCount() > 0);
        int before = list.getAdapter().getItemCount();

        // Opens the row's right swipe menu, takes child 2 of the row as that menu and clicks its
        // first item. The count is checked right away, with no wait, so the removal has to reach
        // the adapter synchronously.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        row.smoothOpenRightMenu();
        ViewGroup rightMenu = (ViewGroup) row.getChildAt(2);
        rightMenu.getChildAt(0).performClick();
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void pullingToRefreshShowsNewHomework() throws Exception {
        StuHomeWork_Act screen = open(TestServers.child("13900000001", "1001"));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.stuHomeworkList);
        TestServers.waitFor(() -> list.getAdapter() != null);
        // This homework is posted only after the list has loaded, so only a refresh can bring it
        // in.
        final String title = ChildPages.unique("英语作业");
        postHomework(title);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.activity_stu_home_work);
        // Calling setRefreshing alone does not notify SwipeRefreshLayout's listener, so the
        // listener is fetched by reflection and called directly.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Done once refreshing has stopped and the first row shows the newly posted title.
        TestServers.waitFor(() -> !refresh.isRefreshing() && list.getChildCount() > 0
                && title.equals(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void detailsShowThePicturesAndPlayTheVoice() throws Exception {
        final String title = ChildPages.unique("朗读作业");
        postHomework(title);
        StuHomeWork_Act screen = open(TestServers.child("13900000001", "1001"));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.stuHomeworkList);
        TestServers.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.homeContent_layout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        StuHomeBean.DataBean bean = intent.getParcelableExtra(Globals.IntentKey.HOMEWORK);
        assertEquals(title, bean.getTitle());

        HomWorkDetails details = Robolectric.buildActivity(HomWorkDetails.class, intent).setup().get();
        assertEquals(title, ((TextView) details.findViewById(R.id.homeworkTitle)).getText().toString());

        details.findViewById(R.id.picInfo).performClick();
        Intent photos = shadowOf(details).getNextStartedActivity();
        assertEquals(SeePhotoMachine.class.getName(), photos.getComponent().getClassName());
        String image = photos.getStringArrayListExtra("listData").get(0);
        assertTrue(image, image.startsWith(System.getProperty("wjx.server")));
        // Builds the viewer from the captured intent; its pager's first child must be a
        // ZoomImageView.
        SeePhotoMachine viewer = Robolectric.buildActivity(SeePhotoMachine.class, photos).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.zoomViewPager);
        assertTrue(pager.getChildAt(0) instanceof ZoomImageView);

        String voice = bean.getOrgaudio().get(0).getAudiourl();
        // Registers a 3000 ms media entry for the voice URL so the shadow player can accept that
        // data source. The create listener captures the shadow of the player the details screen
        // makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        details.findViewById(R.id.audioInfo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content has a ScrollView at index 1 that wraps the item list. The label's 3"
        // comes from the duration of 3 sent with the aac upload.
        LinearLayout items = (LinearLayout) ((ScrollView) ((ViewGroup) popup.getContentView()).getChildAt(1)).getChildAt(0);
        assertEquals("语音1  3\"", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        // Tapping the item must load the homework's voice URL into the player and leave it
        // started.
        assertEquals(DataSource.toDataSource(voice), player.get().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.get().getState());
    }

    @Test
    public void anEmptyListAndAFailedRequestShowTheirHints() throws Exception {
        StuHomeWork_Act screen = open(ChildPages.unknownChild());
        final TextView hint = (TextView) screen.findViewById(R.id.emptyHint);
        // For an unknown child, the hint appears with the no-homework string resource.
        TestServers.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.noHomeWorkData), hint.getText().toString());

        // With homeworkFile failing, the busy message appears both as the hint and as a toast.
        TestServers.start().fail("webInterface/homeworkFile", true);
        try {
            StuHomeWork_Act failed = open(TestServers.child("13900000001", "1001"));
            final TextView failedHint = (TextView) failed.findViewById(R.id.emptyHint);
            TestServers.waitFor(() -> failedHint.getVisibility() == View.VISIBLE);
            assertEquals("服务器繁忙请稍后再次尝试获取作业信息", failedHint.getText().toString());
            assertEquals("服务器繁忙请稍后再次尝试获取作业信息", ShadowToast.getTextOfLatestToast());
        } finally {
            // Turns the failure off even when an assertion fails, so later tests load homework
            // normally.
            TestServers.start().fail("webInterface/homeworkFile", false);
        }
    }
}
