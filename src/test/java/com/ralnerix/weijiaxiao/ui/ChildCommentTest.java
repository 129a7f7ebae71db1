/*
 * Tests StuComment_Ac and StuCommentDetails_Ac. The first test publishes a comment for child 1001,
 * opens the list, and checks the row text, the unread dot and that the notification mark resets.
 * Tapping the row must start the details screen and set the comment's flag_reply to "1" on the
 * server; the details screen is then built from that same intent. The second test covers an empty
 * list for an unknown child, and a toast when the comment interface is made to fail, with the
 * failure switched off again in a finally block.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teachers' comments on a child (StuComment_Ac) and one comment in full (StuCommentDetails_Ac). */
@RunWith(RobolectricTestRunner.class)
public class ChildCommentTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    /**
     * Builds the list screen with the child placed in the intent by ChildPages.forChild, then runs
     * it through setup.
     */
    private static StuComment_Ac open(StudentBean child) {
        return Robolectric.buildActivity(StuComment_Ac.class, ChildPages.forChild(StuComment_Ac.class, child)).setup().get();
    }

    /**
     * Scans the child's comment data for the entry whose typeid equals the posted id and returns
     * its flag_reply. It returns null when the entry is missing, which the caller's wait treats as
     * not yet read.
     */
    private static String flagOf(String childId, String commentId) throws IOException {
        for (JsonElement e : ChildPages.get("webInterface/comment&schoolid=1&userid=" + childId + "&isteacher=0").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("typeid").getAsString().equals(commentId)) {
                return e.getAsJsonObject().get("flag_reply").getAsString();
            }
        }
        return null;
    }

    @Test
    public void listsTheChildsCommentsAndOpensOne() throws Exception {
        String content = ChildPages.unique("上课积极发言");
        // The id returned by the publish call is what flagOf matches against typeid.
        final String id = ChildPages.post("webInterface/publish", "{\"comment\":{\"content\":\"" + content
                + "\",\"schoolid\":\"1\",\"classid\":\"101\",\"studentid\":[1001],\"senduid\":\"11\",\"flag\":\"1\"}}")
                .get("id").getAsString();
        StudentBean child = TestServers.child("13900000001", "1001");
        Context app = RuntimeEnvironment.getApplication();
        // Starting the mark at 4 lets the later 0 assertion show that opening the list cleared it.
        app.getSharedPreferences("1001", Context.MODE_PRIVATE).edit().putInt("comment_notif_mark", 4).commit();

        final StuComment_Ac screen = open(child);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.commentList);
        TestServers.waitFor(() -> list.getChildCount() > 0);
        assertEquals(0, app.getSharedPreferences("1001", Context.MODE_PRIVATE).getInt("comment_notif_mark", -1));
        // the seed gives the comment page's banner no picture: it stays hidden
        assertEquals(View.GONE, screen.findViewById(R.id.ret_advertisement).getVisibility());
        View row = list.getChildAt(0);
        assertEquals(content, ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        // The unread dot shows before the row has been tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_iv).getVisibility());

        row.findViewById(R.id.itemLayout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(StuCommentDetails_Ac.class.getName(), intent.getComponent().getClassName());
        // Tapping the row is expected to mark the comment read on the server, so the test waits
        // for flag_reply to become "1" instead of checking once.
        TestServers.waitFor(() -> "1".equals(flagOf("1001", id)));

        // The details screen is built from the exact intent the list started, so it gets the same
        // extras.
        StuCommentDetails_Ac details = Robolectric.buildActivity(StuCommentDetails_Ac.class, intent).setup().get();
        assertEquals(content, ((TextView) details.findViewById(R.id.commentContent)).getText().toString());
        assertEquals("王芳", ((TextView) details.findViewById(R.id.comment_detail_sender)).getText().toString());
        assertEquals("张小明", ((TextView) details.findViewById(R.id.commentStu)).getText().toString());
    }

    @Test
    public void anEmptyListShowsNoRowsAndAFailedRequestATip() throws Exception {
        StuComment_Ac screen = open(ChildPages.unknownChild());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.commentList);
        // An empty list never gets child views, so the wait is on the adapter being set rather
        // than on rows.
        TestServers.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        // The failure switch is turned on through the object start() returns, and turned off again
        // in finally so later tests get normal responses.
        TestServers.start().fail("webInterface/comment", true);
        try {
            ShadowToast.reset();
            open(TestServers.child("13900000001", "1001"));
            // Waits for this exact text rather than any toast, because a toast from another source
            // would not satisfy it.
            TestServers.waitFor(() -> "获取点评信息失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestServers.start().fail("webInterface/comment", false);
        }
    }
}
